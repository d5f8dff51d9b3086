/*
 * Shows NewsModel items from item_news_list as rows with the content text and a time. A row's
 * content gets a redpoint drawable on its left when is_show equals 1, and no drawable otherwise.
 * The list comes from setList. An Api.onClickGrabList callback can also be stored and read back
 * through its getter and setter.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.Api;
import dorreto.community.wkbno2o.model.NewsModel;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {
	private List<NewsModel> list;
	Context mycontext;

	public List<NewsModel> getList() {
		return list;
	}

	public void setList(List<NewsModel> list) {
		this.list = list;
	}

	public NewsListAdapter(Context mContext) {
		super();
		mycontext = mContext;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * Throws when the list is null or the position is out of range.
	 */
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
					R.layout.item_news_list, parent, false);
			_tag = new ListViewItem();
			_tag.tv_content = (TextView) pView.findViewById(R.id.tv_content);
            _tag.tv_time = (TextView) pView.findViewById(R.id.tv_time);
			pView.setTag(_tag);
		} else {
			_tag = (ListViewItem) pView.getTag();
		}
		final NewsModel model = list.get(position);
        _tag.tv_content.setText(model.getContent());
        // Both branches set the compound drawables explicitly because a recycled row may still
        // carry the red point from an earlier item.
        if(model.getIs_show()==1){
            _tag.tv_content.setCompoundDrawablesWithIntrinsicBounds(R.drawable.redpoint, 0, 0, 0);
        }else{
            _tag.tv_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The time is shown as the preformatted add_time_s string, not parsed here.
        _tag.tv_time.setText(model.getAdd_time_s());

        return pView;
	}

	class ListViewItem {
		public TextView tv_content;
		public TextView tv_time;
	}

	Api.onClickGrabList clickGrabList;

	public Api.onClickGrabList getClickGrabList() {
		return clickGrabList;
	}

	public void setClickGrabList(Api.onClickGrabList clickGrabList) {
		this.clickGrabList = clickGrabList;
	}
}
