/*
 * Feeds a list of MenuModel entries into an AdapterView and shows each entry's name next to a
 * drawable that is looked up by name. Rows appear only after setList is called, because getCount
 * reports zero while the list is null. getView reuses recycled rows through a tag holder and finds
 * the image id by reflection through getResId.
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
import dorreto.community.wkbno2o.model.MenuModel;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.List;

public class FirstPageAdapter extends BaseAdapter {

	private List<MenuModel> list;
	Context mycontext;
	private ImageLoader imageLoader;
	public List<MenuModel> getList() {
		return list;
	}

	public void setList(List<MenuModel> list) {
		this.list = list;
	}



	public FirstPageAdapter(Context mContext) {
		super();
		mycontext = mContext;
		imageLoader=ImageLoader.getInstance();
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * item_menu is inflated only when no recycled view is supplied. Otherwise the holder stored in
	 * the view's tag is reused, so on both paths _tag points at this row's image and text views.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View pView = convertView;
		ListViewItem _tag;
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_menu, parent, false);
			_tag = new ListViewItem();
			_tag.name = (TextView) pView.findViewById(R.id.name);
			_tag.img = (ImageView) pView.findViewById(R.id.img);
			pView.setTag(_tag);
		} else {
			_tag = (ListViewItem) pView.getTag();
		}
		MenuModel model = list.get(position);
		_tag.img.setImageResource(getResId(model.getLocalPicName(), R.drawable.class));
		_tag.name.setText(model.getName());
		return pView;
	}

	/**
	 * Reads the static int field named variableName on class c. Given R.drawable, a name that
	 * matches a field yields that drawable's resource id. Any failure, such as no field by that
	 * name or a null name, prints the stack trace and returns -1.
	 */
	public int getResId(String variableName, Class<?> c) {

		try {
			Field idField = c.getDeclaredField(variableName);
			// The resource fields are static, so getInt ignores the object passed to it.
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	class ListViewItem {
		public ImageView img;
		public TextView name;
	}
}
