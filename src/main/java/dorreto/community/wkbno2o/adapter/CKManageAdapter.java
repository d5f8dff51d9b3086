/*
 * Lists CKModel entries in a ListView and passes each row's update and delete taps to an
 * InterActionPeopleList callback set by the host. The host receives the tapped position and may
 * then call removeItem, which drops that entry and refreshes the list. The adapter keeps no copy,
 * so host and adapter share one list object and any change by either side is seen by both.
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

import com.bigkoo.pickerview.model.CKModel;

import java.util.List;

public class CKManageAdapter extends BaseAdapter {
	private List<CKModel> list;
	
	public void setList(List list) {
		this.list = list;
	}
	
	private Context mContext = null;
	
	public CKManageAdapter(Context ctx){
		mContext = ctx;
	}
	
	/**
	 * Returns at once on a null or empty list. An out-of-range index or an unmodifiable list
	 * throws inside the try; the exception is swallowed, and neither the list nor the display
	 * changes.
	 */
	public void removeItem(int index){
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
		// The row position doubles as its id.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate and fill a ViewHolder only when no recycled view is offered; otherwise reuse the
		// holder stored in its tag.
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_ck, parent, false);
			holder = new ViewHolder();

			holder.re_check = (RelativeLayout) convertView
					.findViewById(R.id.re_check);
			holder.re_update = (RelativeLayout) convertView
					.findViewById(R.id.re_update);
			holder.re_delete = (RelativeLayout) convertView
					.findViewById(R.id.re_delete);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.bz = (TextView) convertView.findViewById(R.id.bz);
			holder.dizhi = (TextView) convertView.findViewById(R.id.dizhi);

			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		CKModel model = list.get(position);
		// Each value is shown after a fixed label.
		holder.name.setText("车库："+model.getGarage_num());
		holder.dizhi.setText("地址："+model.getGarage_position());
		holder.bz.setText("备注："+model.getGarage_remark());

		// Listeners are attached on every bind, replacing the earlier ones, so a recycled row
		// reports its current position and not the one it was first built for. With no callback
		// set, a tap does nothing.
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
		TextView name, bz, dizhi;
	}

	/**
	 * Null until setInterActionPeopleList is called. The click handlers read it at tap time, so it
	 * can be set or cleared at any point.
	 */
	private InterFaces.InterActionPeopleList interActionPeopleList;

	public InterFaces.InterActionPeopleList getInterActionPeopleList() {
		return interActionPeopleList;
	}

	public void setInterActionPeopleList(InterFaces.InterActionPeopleList interActionPeopleList) {
		this.interActionPeopleList = interActionPeopleList;
	}
}
