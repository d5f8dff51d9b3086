/*
 * Adapts a plain string array to one-line rows, each showing one string in R.layout.text. The
 * array comes from setList and is read by index; a null array gives no rows.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;

public class UpdateAdapter extends BaseAdapter {
    Context mycontext;
    /**
     * The backing array, held by the same reference passed to setList.
     */
    private String[] list;

    public String[] getList() {
        return list;
    }

    public void setList(String[] list) {
        this.list = list;
    }

    public UpdateAdapter(Context mContext) {
        this.mycontext = mContext;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (list == null) {
            count = 0;
        } else {
            count = list.length;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the string itself; it needs a set array and an in-range index.
        return list[position];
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
        // The single TextView is found once per inflated row and stored in the tag.
        if (pView == null) {
            pView = LayoutInflater.from(mycontext).inflate(R.layout.text,
                    parent, false);
            _tag = new ListViewItem();
            _tag.name = (TextView) pView.findViewById(R.id.text);
            pView.setTag(_tag);
        } else {
            _tag = (ListViewItem) pView.getTag();
        }
        _tag.name.setText(list[position]);

        return pView;
    }

    class ListViewItem {

        public TextView name;

    }

}
