/*
 * Binds a list of LockModel records to rows inflated from item_intelligencelock, and reuses
 * recycled rows through a ViewHolder kept in the view's tag. The caller supplies the list with
 * setList and the click callbacks with setItemClickListener. Rows change only once the caller
 * calls notifyDataSetChanged, because setList just stores the reference.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.model.LockModel;

import java.util.List;

/**
 * Door-lock rows: the door's name, its floor and whether it is shown to residents, with edit and
 * delete buttons that report the row position to the item click listener.
 */
public class IntelligenceLockAdapter extends BaseAdapter {
	private List<LockModel> list;
	private Context mContext;
	private InterFaces.onItemClickListener itemClickListener;

	public IntelligenceLockAdapter(Context ctx) {
		mContext = ctx;
	}

	public List<LockModel> getList() {
		return list;
	}

	public void setList(List<LockModel> list) {
		this.list = list;
	}

	public void setItemClickListener(InterFaces.onItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows and getItem and getView
		// are not reached before setList.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it changes when rows before it are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_intelligencelock, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.door_name);
			holder.floor = (TextView) convertView.findViewById(R.id.door_floor);
			holder.status = (TextView) convertView.findViewById(R.id.door_status);
			holder.update = convertView.findViewById(R.id.re_update);
			holder.delete = convertView.findViewById(R.id.re_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LockModel model = list.get(position);
		holder.name.setText(model.door_name);
		// The floor text joins the floor name and layer, e.g. name "B" and layer "3" give "B - 3".
		holder.floor.setText(model.floor_name + " - " + model.floor_layer);
		// door_status 1 shows the first label; any other value, including 0, shows the second.
		holder.status.setText(model.door_status == 1 ? "显示" : "隐藏");
		// Set on every bind, so a recycled row reports the position it shows now.
		holder.update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, taps on edit do nothing.
				if (itemClickListener != null) {
					itemClickListener.onUpdateItemClick(v, position);
				}
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onDeleteItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView name, floor, status;
		View update, delete;
	}
}
