/*
 * Binds PhoneModel categories to swipeable rows inflated from item_usedphone, and reuses rows
 * through a ViewHolder in the view's tag. Each row's hidden right-hand area is sized to rightWidth
 * once, at inflation. Clicks on the update and delete buttons go to this class's own listener
 * interface, with the position the row was last bound to. After the caller handles a delete,
 * deletePhone drops the row and refreshes.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.PhoneModel;

import java.util.List;

/**
 * Phone category rows of a SwipeListView: the name and the number of phones, then the update and
 * delete buttons in the area a left swipe reveals (rightWidth wide). A tap on them reaches the
 * listener with the row position.
 */
public class UsedPhoneAdapter extends BaseAdapter {

	/**
	 * Declared here rather than reusing InterFaces.onItemClickListener, so a listener for this
	 * adapter must implement this nested type.
	 */
	public interface onItemClickListener {
		void onUpdateItemClick(View v, int position);

		void onDeleteItemClick(View v, int position);
	}

	private List<PhoneModel> list;
	private final Context mContext;
	private final int rightWidth;
	private onItemClickListener itemClickListener;

	public UsedPhoneAdapter(Context ctx, int rightWidth) {
		mContext = ctx;
		this.rightWidth = rightWidth;
	}

	public List<PhoneModel> getList() {
		return list;
	}

	/**
	 * Takes a raw List and keeps it as is; the caller calls notifyDataSetChanged to redraw.
	 */
	public void setList(List list) {
		this.list = list;
	}

	public void setItemClickListener(onItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Drops the deleted category's row.
	 */
	public void deletePhone(int position) {
		// A null list or an out-of-range position is ignored. Otherwise notifyDataSetChanged
		// rebinds the rows, which also renews each button's captured position.
		if (list != null && position >= 0 && position < list.size()) {
			list.remove(position);
			notifyDataSetChanged();
		}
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_usedphone, parent, false);
			holder = new ViewHolder();
			holder.right = convertView.findViewById(R.id.item_right);
			// Set only at inflation: rightWidth is final, so a recycled row already has the right
			// width.
			holder.right.setLayoutParams(new LinearLayout.LayoutParams(rightWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.cat_name = (TextView) convertView.findViewById(R.id.cat_name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.update = convertView.findViewById(R.id.item_update);
			holder.delete = convertView.findViewById(R.id.item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may have been left open.
		convertView.scrollTo(0, 0);
		PhoneModel model = list.get(position);
		holder.cat_name.setText(model.cat_name);
		holder.count.setText(model.count);
		holder.update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener set, the buttons do nothing.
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
		View right, update, delete;
		TextView cat_name, count;
	}
}
