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
import dorreto.community.wkbno2o.model.NewsDiscussModel;

import java.util.List;

/**
 * News comment rows of a SwipeListView: the news title (with the red point while unread), who
 * wrote, the comment and its time, then the delete button in the area a left swipe reveals
 * (rightWidth wide). A tap on it reaches the listener with the row position.
 */
public class NewsDiscussAdapter extends BaseAdapter {
	private List<NewsDiscussModel> list;
	private final Context mContext;
	private final int rightWidth;
	private InterFaces.onItemClickListener itemClickListener;

	public NewsDiscussAdapter(Context ctx, int rightWidth) {
		mContext = ctx;
		this.rightWidth = rightWidth;
	}

	public List<NewsDiscussModel> getList() {
		return list;
	}

	public void setList(List<NewsDiscussModel> list) {
		this.list = list;
	}

	/**
	 * Adds a further page after the rows already shown.
	 */
	public void setMoreList(List<NewsDiscussModel> more) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newsdiscuss, parent, false);
			holder = new ViewHolder();
			holder.right = convertView.findViewById(R.id.item_right);
			holder.right.setLayoutParams(new LinearLayout.LayoutParams(rightWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.title = (TextView) convertView.findViewById(R.id.title);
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
		NewsDiscussModel model = list.get(position);
		holder.title.setText(model.title);
		holder.title.setCompoundDrawablesWithIntrinsicBounds(model.is_read == 0 ? R.drawable.redpoint : 0, 0, 0, 0);
		holder.name.setText(model.nickname);
		holder.content.setText(model.content);
		holder.time.setText(model.add_time);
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
		TextView title, name, content, time;
	}
}
