package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.model.DelieryModel;

import java.util.List;

/**
 * Parcels not yet collected, one per row of a SwipeListView: company, tracking number, recipient
 * phone and time added. Behind a left swipe lie the pick-up and delete actions, as wide as the
 * list's right view width; a tap on one reports the row position to the item click listener
 * (pick-up as onUpdateItemClick, delete as onDeleteItemClick).
 */
public class DelieryAdapter extends BaseAdapter {
	protected Context mContext;
	private List list;
	private int mRightWidth;
	InterFaces.onItemClickListener itemClickListener;

	public DelieryAdapter(Context ctx, int rightWidth) {
		mContext = ctx;
		mRightWidth = rightWidth;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * Appends a further page to the list set before. Null or empty input is ignored; the caller
	 * notifies the view.
	 */
	public void setMoreList(List newList) {
		if (newList == null || newList.size() == 0) return;
		list.addAll(newList);
	}

	/**
	 * Removes one row and refreshes. An unset or empty list or an index out of range changes
	 * nothing.
	 */
	public void removeItem(int position) {
		if (list == null || position < 0 || position >= list.size()) return;
		list.remove(position);
		notifyDataSetChanged();
	}

	public void setItemClickListener(InterFaces.onItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.code = (TextView) convertView.findViewById(R.id.code);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.pickUp = convertView.findViewById(R.id.pick_up);
			holder.delete = convertView.findViewById(R.id.delete);
			// The action area lies past the right edge, as wide as the list reveals on a swipe.
			View right = convertView.findViewById(R.id.item_right);
			right.getLayoutParams().width = mRightWidth;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DelieryModel model = (DelieryModel) list.get(position);
		holder.name.setText(model.express_name);
		holder.code.setText("快递单号：" + model.express_no);
		holder.phone.setText("收件人：" + model.phone);
		holder.time.setText(getTimeText(model));
		// Rebound on every call, so a recycled row reports its current position.
		if (holder.pickUp != null) {
			holder.pickUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onUpdateItemClick(v, position);
					}
				}
			});
		}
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

	protected int getItemLayout() {
		return R.layout.item_deliery;
	}

	protected String getTimeText(DelieryModel model) {
		return "收件时间：" + model.add_time;
	}

	static class ViewHolder {
		TextView name;
		TextView code;
		TextView phone;
		TextView time;
		View pickUp;
		View delete;
	}
}
