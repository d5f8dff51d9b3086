/*
 * Lists VillageModel entries in a ListView, each row showing one village_name. The list comes from
 * setList and is read directly on every call, with no copy. Each row's TextView is cached in a
 * ListViewItem tag so recycled rows skip the lookup.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.VillageModel;

import java.util.List;

public class ChooseAccountAdapter extends BaseAdapter {
	/**
	 * 数据源集合
	 */
	private List<VillageModel> list;
	public List<VillageModel> getList() {
		return list;
	}
	public void setList(List<VillageModel> list) {
		this.list = list;
	}
	/**
	 * Used only for the LayoutInflater when a new row is built.
	 */
	Context mycontext;
	
	public ChooseAccountAdapter(Context mContext){
		mycontext=mContext;
	}
	
	@Override
	public int getCount() {
		// A null list means zero rows.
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
		// Inflate and cache only when there is no old view to reuse.
		if (convertView == null) {
			// 创建一个ViewItem 成员变量封装器,用于将一行的子项view缓存到view中，方便getTag
			pView = LayoutInflater.from(mycontext).inflate(R.layout.choose_account, parent, false);
			_tag = new ListViewItem();
			_tag.name = (TextView) pView.findViewById(R.id.name);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}

		// 当前行的小区数据
		final VillageModel village = list.get(position);
		_tag.name.setText(village.village_name);
			
		return pView;
	}
	class ListViewItem{
		public TextView name;

	}
	/**
	 * Parses text to a double, returning 0 for null, empty or unparsable input; "3.5" gives 3.5
	 * and "x" gives 0.
	 */
	private double getDouble(String price){
		double d = 0;
		if(price != null && !price.equals("")){
			try{
				
				 d = Double.parseDouble(price);
			}catch(Exception ex){}
		}
		return d;
	}

	
	
}
