/*
 * Lists SearchAddressModle entries in a ListView, with each row showing the entry's name and
 * address in two TextViews. setList supplies a raw list that getCount and getView read directly.
 * The row's views are cached in a ListViewItem tag for reuse.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.SearchAddressModle;

import java.util.List;

public class ChooseAddressAdapter extends BaseAdapter {

	private List list;
	
	/**
	 * Used only to inflate new rows.
	 */
	Context mycontext;
	
	public  ChooseAddressAdapter(Context mContext){
		mycontext=mContext;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// A null list yields no rows.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListViewItem _tag;
		View pView = null;
		// Build a new row and cache its two TextViews only when no recycled view is offered.
		if (convertView == null) {
			// 创建一个ViewItem 成员变量封装器,用于将一行的子项view缓存到view中，方便getTag
			pView = LayoutInflater.from(mycontext).inflate(R.layout.mychooseaddressitem, parent, false);
			_tag = new ListViewItem();
			_tag.Name = (TextView) pView.findViewById(R.id.jm);
			_tag.Address = (TextView) pView.findViewById(R.id.qm);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}

		// 当前行的地址数据
		final SearchAddressModle model = (SearchAddressModle) list.get(position);
		// The item was cast to SearchAddressModle just above, so the raw list must hold only that
		// type or the cast throws.
		_tag.Name.setText(model.name);
		_tag.Address.setText(model.address);
			
		return pView;
	}
	class ListViewItem{
		public TextView Address;
		public TextView Name;

	}
}
