/*
 * Lists CityAreaModel entries in a ListView, each row showing one area_name. setList supplies the
 * list, which getCount and getView read directly. Each row caches its TextView in a ListViewItem
 * tag.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.CityAreaModel;

import java.util.List;

public class CityAreaAdapter extends BaseAdapter {
	/**
	 * 数据源集合
	 */
	private List list;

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
	
	public CityAreaAdapter(Context mContext){
		mycontext=mContext;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter is usable before data is set.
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
		// A new row is inflated and tagged only when there is no old view to reuse.
		if (convertView == null) {
			// 创建一个ViewItem 成员变量封装器,用于将一行的子项view缓存到view中，方便getTag
			pView = LayoutInflater.from(mycontext).inflate(R.layout.listitem_cityarea, parent, false);
			_tag = new ListViewItem();
			_tag.Name = (TextView) pView.findViewById(R.id.name);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}

		// 当前行的区域数据
		final CityAreaModel area = (CityAreaModel) list.get(position);
		// Items are cast to CityAreaModel above, so the list must hold only that type.
		_tag.Name.setText(area.area_name);
			
		return pView;
	}
	class ListViewItem{
		public TextView Count,Name;

	}

	
}
