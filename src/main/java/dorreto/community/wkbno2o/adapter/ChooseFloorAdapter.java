/*
 * Lists FloorModel entries in a ListView, each row showing floor_name and floor_layer. setList
 * replaces the data, and setMoreList appends further items to the same list object. Rows cache
 * their TextViews in a ListViewItem tag so recycled views skip the lookups.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.FloorModel;

import java.util.List;

public class ChooseFloorAdapter extends BaseAdapter {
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
	Context mycontext;
	
	public ChooseFloorAdapter(Context mContext){
		mycontext=mContext;
	}

	/**
	 * Appends each item of li to the current list, in order, and does nothing for null or empty
	 * input. setList must already have set a modifiable list. This method does not call
	 * notifyDataSetChanged, so the caller must refresh the view after appending.
	 */
	public void setMoreList(List li){
		if(li == null || li.size() == 0){
			return;
		}
		int len = li.size();
		for(int i = 0;i<len;i++){
			list.add(li.get(i));
		}
		
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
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
		// Inflate and cache the views only for a new row; a recycled row brings its own tag.
		if (convertView == null) {
			// 创建一个ViewItem 成员变量封装器,用于将一行的子项view缓存到view中，方便getTag
			pView = LayoutInflater.from(mycontext).inflate(R.layout.listitem_choosefloor, parent, false);
			_tag = new ListViewItem();
			_tag.floor_name = (TextView) pView.findViewById(R.id.floor_name);
			_tag.floor_layer = (TextView) pView.findViewById(R.id.floor_layer);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}

		// 当前行的楼层数据
		final FloorModel floor = (FloorModel) list.get(position);
		// Items are cast to FloorModel, so the list must hold only that type.
		_tag.floor_name.setText(floor.floor_name);
		_tag.floor_layer.setText(floor.floor_layer);
			
		return pView;
	}
	class ListViewItem{
		public TextView Count,floor_name,floor_layer;

	}
}
