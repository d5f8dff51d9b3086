/*
 * Shows a list of City objects as single-line rows from item_changcity, one city name per row. The
 * list is untyped, so getView casts each element to City, and an element of another type throws
 * ClassCastException.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.City;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {
	private List list;
	/**
	 * Holds only the City bound by the most recent getView call and is overwritten for every row.
	 */
	private City model;
	Context mycontext;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public HotCityAdapter(Context mContext) {
		super();
		mycontext = mContext;
	}

	/**
	 * A null list shows zero rows rather than throwing.
	 */
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View pView = convertView;
		ListViewItem _tag;
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_changcity, parent, false);
			_tag = new ListViewItem();
			_tag.Name = (TextView) pView.findViewById(R.id.name);
			pView.setTag(_tag);
		} else {
			_tag = (ListViewItem) pView.getTag();
		}
		model = (City) list.get(position);
		_tag.Name.setText(model.getName());
		return pView;
	}

	class ListViewItem {
		public TextView Name;
	}

}
