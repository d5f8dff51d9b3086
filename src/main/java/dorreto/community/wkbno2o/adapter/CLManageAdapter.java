/*
 * Lists CLModel entries in a ListView, each row showing the joined province and car number, the
 * car_stop_num, the user name and the phone. Taps on a row's update and delete areas go to an
 * InterActionPeopleList callback together with that row's position. The host can then call
 * removeItem to drop the entry and refresh. The list is shared with the caller, not copied.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.model.CLModel;

import java.util.List;

public class CLManageAdapter extends BaseAdapter {
	private List<CLModel> list;
	
	public void setList(List list) {
		this.list = list;
	}
	
	private Context mContext = null;
	
	public CLManageAdapter(Context ctx){
		mContext = ctx;
	}
	
	public void removeItem(int index){
		// Null or empty lists are left alone. A bad index or an unmodifiable list throws inside
		// the try; the exception is swallowed, so nothing is removed and notifyDataSetChanged is
		// not reached.
		if(list == null || list.size() == 0){
			return;
		}
		try{
			list.remove(index);
			notifyDataSetChanged();
		}catch(Exception ex){}
		
	}
	
	public List getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list == null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a brand-new row is inflated and given a ViewHolder tag; a recycled row reuses its
		// cached child views.
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_cl, parent, false);
			holder = new ViewHolder();

			holder.re_check = (RelativeLayout) convertView
					.findViewById(R.id.re_check);
			holder.re_update = (RelativeLayout) convertView
					.findViewById(R.id.re_update);
			holder.re_delete = (RelativeLayout) convertView
					.findViewById(R.id.re_delete);
			holder.cph = (TextView) convertView.findViewById(R.id.cph);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tckh = (TextView) convertView.findViewById(R.id.tckh);

			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		CLModel model = list.get(position);
		// Province and car number are joined directly, so "A" and "123" show as "A123"; unlike the
		// other fields in this file, no label is added.
		holder.cph.setText(model.getProvince()+model.getCar_number());
		holder.tckh.setText(model.getCar_stop_num());
		holder.name.setText(model.getCar_user_name());
		holder.phone.setText(model.getCar_user_phone());

		// Both listeners are set again on each bind so the captured position matches the row's
		// current data after recycling. Taps are ignored while no callback is set.
		holder.re_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(interActionPeopleList != null){
					interActionPeopleList.delete(position);
				}
			}
		});
		holder.re_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(interActionPeopleList != null){
					interActionPeopleList.update(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		RelativeLayout re_check, re_update, re_delete;
		TextView cph,phone,name,tckh;
	}

	/**
	 * Read on each tap rather than at bind time, so a callback set after the rows are drawn still
	 * receives events.
	 */
	private InterFaces.InterActionPeopleList interActionPeopleList;

	public InterFaces.InterActionPeopleList getInterActionPeopleList() {
		return interActionPeopleList;
	}

	public void setInterActionPeopleList(InterFaces.InterActionPeopleList interActionPeopleList) {
		this.interActionPeopleList = interActionPeopleList;
	}
}
