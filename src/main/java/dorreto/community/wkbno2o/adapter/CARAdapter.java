/*
 * Shows CarModel entries in a ListView, one row each, with six TextViews that each get a fixed
 * label followed by a field value. setList supplies the list, and getCount and getView read it
 * directly without copying. Each row keeps its TextViews in a ListViewItem tag, so recycled rows
 * skip the findViewById lookups.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.CarModel;

import java.util.List;

public class CARAdapter extends BaseAdapter {

	/**
	 * 数据源集合
	 */

	private List<CarModel> list;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * Used only to get a LayoutInflater for new rows.
	 */
	Context mycontext;

	public CARAdapter(Context mContext) {
		mycontext = mContext;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter may be attached before any data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListViewItem _tag;
		View pView = null;
		// Inflate and cache the child views only for a brand-new row; a recycled row already
		// carries its ListViewItem tag.
		if (convertView == null) {
			// 创建一个ViewItem 成员变量封装器,用于将一行的子项view缓存到view中，方便getTag
			pView = LayoutInflater.from(mycontext).inflate(R.layout.item_clnima, parent, false);

			_tag = new ListViewItem();

			_tag.tv_fw = (TextView) pView.findViewById(R.id.tv_fw);
			_tag.tv_cph = (TextView) pView.findViewById(R.id.tv_cph);
			_tag.tv_tckh = (TextView) pView.findViewById(R.id.tv_tckh);
			_tag.tv_name = (TextView) pView.findViewById(R.id.tv_name);
			_tag.tv_phone = (TextView) pView.findViewById(R.id.tv_phone);
			_tag.tv_pl = (TextView) pView.findViewById(R.id.tv_pl);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}

		// 当前行的车辆数据
		final CarModel car = list.get(position);

		_tag.tv_fw.setText("车位：" + car.position_num);
		// Province and car number are joined with no separator, so province "A" and number "123"
		// show as "A123" after the label.
		_tag.tv_cph.setText("车牌号：" + car.province + car.car_number);
		_tag.tv_tckh.setText("停车卡号：" + car.car_stop_num);
		_tag.tv_name.setText("车主姓名：" + car.car_user_name);
		_tag.tv_phone.setText("车主手机号：" + car.car_user_phone);
		_tag.tv_pl.setText("车辆排量：" + car.car_displacement);

		// The same view object is returned whether it was new or recycled, with every field
		// overwritten so no old row data remains.
		return pView;
	}

	class ListViewItem {
		public TextView tv_fw, tv_cph, tv_tckh, tv_name, tv_phone, tv_pl;
	}

}
