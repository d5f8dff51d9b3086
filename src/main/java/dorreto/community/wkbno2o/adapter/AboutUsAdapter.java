/*
 * Feeds a ListView with one text row per AboutUsModel, showing its title plus a divider image that
 * is hidden on the last row. The caller hands in a list through setList. The adapter keeps no copy
 * and reads that list on every getCount and getView call, so changes to it appear only when the
 * list view asks again.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.AboutUsModel;

import java.util.List;

public class AboutUsAdapter extends BaseAdapter {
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
	 * Used only to get a LayoutInflater when a new row view has to be built.
	 */
	Context mycontext;
	
	public AboutUsAdapter(Context mContext){
		mycontext=mContext;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setList is called.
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
		// A new row is inflated and its child views cached in a ListViewItem tag only when no old
		// view is offered; otherwise the cached holder is reused and the lookups are skipped.
		if (convertView == null) {
			// 创建一个ViewItem 成员变量封装器,用于将一行的子项view缓存到view中，方便getTag
			pView = LayoutInflater.from(mycontext).inflate(R.layout.aboutusitem, parent, false);
			_tag = new ListViewItem();
			_tag.name = (TextView) pView.findViewById(R.id.name);
			_tag.imageView = (ImageView)pView.findViewById(R.id.lines);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}

		// 当前行的数据对象
		final AboutUsModel model = (AboutUsModel) list.get(position);
		
		// 最后一行不显示分隔线
		if(position == list.size()-1){
			// With three items, position 2 is the last and loses its divider. The else branch must
			// reset visibility because a recycled view may come from a row that was last before.
			_tag.imageView.setVisibility(View.GONE);
		}else{
			_tag.imageView.setVisibility(View.VISIBLE);
		}
		
		_tag.name.setText(model.title);
			
		return pView;
	}
	class ListViewItem{
		public TextView name;
		public ImageView imageView;
	}
	/**
	 * Parses a price string, giving 0 for null, empty or unparsable text; "12.5" gives 12.5 and
	 * "abc" gives 0.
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
