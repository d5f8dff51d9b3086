/*
 * Lists SZModel entries as rows showing a description, a signed amount and the time added,
 * inflated from item_sz. setList supplies the list and getView reads it by position; with no list
 * the adapter reports no rows.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.SZModel;

import java.util.List;

public class SZListAdapter extends BaseAdapter {
    Context mycontext;
    /**
     * setList takes a raw List, so its elements must be SZModel or the typed read in getView
     * throws a ClassCastException.
     */
    private List<SZModel> list;

    public List<SZModel> getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public SZListAdapter(Context mContext) {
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
        // Returns the model at that position; it needs a set list and an in-range index.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View _view, ViewGroup parent) {
        View pView = _view;
        ListViewItem _tag = null;
        // A new row inflates item_sz and stores its three text views in the tag for reuse.
        if (pView == null) {
            pView = LayoutInflater.from(mycontext).inflate(R.layout.item_sz,
                    parent, false);
            _tag = new ListViewItem();
            _tag.name = (TextView) pView.findViewById(R.id.name);
            _tag.price = (TextView) pView.findViewById(R.id.price);
            _tag.tv_time = (TextView) pView.findViewById(R.id.tv_time);
            pView.setTag(_tag);
        } else {
            _tag = (ListViewItem) pView.getTag();
        }
        SZModel model = list.get(position);
        _tag.name.setText(model.getDesc());
        // Every amount gets red text and its sign before the "¥": money 5 shows "+¥5", money -5
        // shows "-¥5".
        String money = model.getMoney();
        // Only a leading "-" selects the minus branch, and substring(1) drops that sign so it
        // appears once, before the ¥. The null test keeps startsWith from running on a missing
        // value.
        _tag.price.setText(money != null && money.startsWith("-") ? "-¥" + money.substring(1) : "+¥" + money);
        _tag.price.setTextColor(mycontext.getResources().getColor(R.color.redse));
        // The time string is shown exactly as the model holds it.
        _tag.tv_time.setText(model.getAdd_time());


        return pView;
    }

    class ListViewItem {

        public TextView name;
        public TextView price;
        public TextView tv_time;

    }

}
