/*
 * Shows visitor pass records in a list. setList hands the adapter a list, and setMoreList appends
 * to that same list object. getView turns each entry into an item_pass row and reuses inflated
 * rows through a ViewHolder stored as the view's tag. When a row's delete icon is clicked, the
 * adapter only reports that row's position to the registered onItemClickListener. The caller then
 * removes the row with removeItem or deletePhone, and both of those refresh the list.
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
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.model.VisitorsModel;

import java.util.List;

public class VisitorsAdapter2 extends BaseAdapter {

	private Context mContext = null;
	private List list;
	InterFaces.onItemClickListener itemClickListener;

	public void setList(List newList) {
		list = newList;
	}

	/**
	 * Entries are added to the list held from setList, so setList must have run first. This method
	 * does not call notifyDataSetChanged, so the caller has to refresh the list.
	 */
	public void setMoreList(List newList) {
		if (newList == null||newList.size()==0) return;
		int len = newList.size();
		for (int i = 0; i < len; i++) {
			list.add(newList.get(i));
		}
	}

	public void removeItem(int position) {
		if(list==null||list.size()==0)return;
		// Any exception from remove, such as one from an out-of-range position, is caught and
		// ignored, and the list is then not refreshed.
		try {
			list.remove(position);
			notifyDataSetChanged();
		} catch (Exception e) {

		}
	}

	public VisitorsAdapter2(Context mContext) {
		this.mContext = mContext;
	}

	public List getList() {
		return list;
	}

	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Unlike removeItem, this has no empty-list check and no catch, so a bad position throws to
	 * the caller.
	 */
	public void deletePhone(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// attachToRoot is false because the ListView attaches the row itself; parent is passed
			// only so the layout params resolve.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_pass, parent, false);
			holder = new ViewHolder();
			holder.home_name = (TextView) convertView
					.findViewById(R.id.home_name);
			holder.home_phone = (TextView) convertView
					.findViewById(R.id.home_phone);
			holder.v_name = (TextView) convertView.findViewById(R.id.v_name);
			holder.relative = (TextView) convertView.findViewById(R.id.relative);
			holder.v_phone = (TextView) convertView.findViewById(R.id.v_phone);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every entry is cast to VisitorsModel, so the list must hold only that type.
		VisitorsModel model = (VisitorsModel) list.get(position);
		// A null or empty name shows fixed placeholder text instead of a blank field.
		if (model.owner_name!=null&&!model.owner_name.equals("")) {
			holder.home_name.setText(model.owner_name);
		} else {
				holder.home_name.setText("未填写");
		}
		if (model.visitor_name!=null&&!model.visitor_name.equals("")) {
			holder.v_name.setText(model.visitor_name);
		} else {
			holder.v_name.setText("未填写");
		}
		holder.home_phone.setText(model.owner_phone);
		holder.v_phone.setText(model.visitor_phone);
		holder.address.setText(model.owner_address);
		// Visitor types 1, 2 and 3 each get their own label. Any other value, including 0, gets
		// the last label.
		if (model.visitor_type==1) {
			holder.relative.setText("亲属");
		}else if(model.visitor_type==2){
			holder.relative.setText("朋友");
		}else if(model.visitor_type==3){
			holder.relative.setText("公司同事");
		}else{
			holder.relative.setText("其他");
		}
		holder.tv_time.setText("通行时间:"+model.pass_time);
		// A new listener is set on every bind and captures the current position, so a recycled row
		// never reports the position it showed before.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (itemClickListener != null) {
					itemClickListener.onDeleteItemClick(arg0, position);
				}
			}
		});
		return convertView;
	}
	public void setItemClickListener(InterFaces.onItemClickListener clickListener) {
		itemClickListener = clickListener;
	}

	static class ViewHolder {
		TextView home_name;
		TextView home_phone;
		TextView v_name;
		TextView relative;
		TextView v_phone;
		TextView address;
		TextView tv_time;  
		ImageView delete;


	}
}
