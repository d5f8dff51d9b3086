/*
 * Shows search results as rows that hold only a person's name, taken from the PeopleModel entries
 * in the list set through setList. Each row inflates item_search once and is reused through the
 * view's tag.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.PeopleModel;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    Context mycontext;
    /**
     * Raw list whose elements getView casts to PeopleModel; a null list means zero rows.
     */
    private List list;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public SearchAdapter(Context mContext) {
        this.mycontext = mContext;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (list == null) {
            count = 0;
        } else {
            count = list.size();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw element; it needs a set list and an in-range index.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View _view, ViewGroup parent) {
        View pView = _view;
        ListViewItem _tag = null;
        if (pView == null) {
            pView = LayoutInflater.from(mycontext).inflate(R.layout.item_search,
                    parent, false);
            _tag = new ListViewItem();
            _tag.Name = (TextView) pView.findViewById(R.id.name);
            pView.setTag(_tag);
        } else {
            _tag = (ListViewItem) pView.getTag();
        }
        // An element that is not a PeopleModel makes this cast throw.
        PeopleModel model = (PeopleModel) list.get(position);
        _tag.Name.setText(model.name);

        return pView;
    }

    /**
     * Row views are kept in the tag so that a recycled row skips findViewById.
     */
    class ListViewItem {

        public TextView Name;
        public TextView phone;
        public TextView Count;

    }

}
