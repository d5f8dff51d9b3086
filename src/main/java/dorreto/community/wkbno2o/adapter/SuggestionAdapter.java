package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.model.SuggestionModel;

import java.util.List;

/**
 * Complaint rows of a SwipeListView: who wrote (with the red point while unread), the text and
 * its time, then the delete button in the area a left swipe reveals (rightWidth wide). A tap on it
 * reaches the listener with the row position.
 */
public class SuggestionAdapter extends BaseAdapter {
	private List list;
	private final Context mContext;
	private final int rightWidth;
	private InterFaces.onItemClickListener itemClickListener;

	public SuggestionAdapter(Context ctx, int rightWidth) {
		mContext = ctx;
		this.rightWidth = rightWidth;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * Adds a further page after the rows already shown.
	 */
	public void setMoreList(List more) {
		list.addAll(more);
	}

	public void removeItem(int position) {
		if (list != null && position >= 0 && position < list.size()) {
			list.remove(position);
			notifyDataSetChanged();
		}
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_suggestion, parent, false);
			holder = new ViewHolder();
			holder.right = convertView.findViewById(R.id.item_right);
			holder.right.setLayoutParams(new LinearLayout.LayoutParams(rightWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.delete = convertView.findViewById(R.id.item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may have been left open.
		convertView.scrollTo(0, 0);
		SuggestionModel model = (SuggestionModel) list.get(position);
		holder.name.setText(model.name);
		holder.name.setCompoundDrawablesWithIntrinsicBounds(model.is_read == 0 ? R.drawable.redpoint : 0, 0, 0, 0);
		holder.content.setText(model.content);
		holder.time.setText(model.time);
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
		View right, delete;
		TextView name, content, time;
	}
}
