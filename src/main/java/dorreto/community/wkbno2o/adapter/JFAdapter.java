/*
 * Shows a list of JFModel orders in rows inflated from item_jf, each with the order name and the
 * money after a yuan sign. Recycled rows keep their two TextViews in a ViewHolder stored as the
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
import dorreto.community.wkbno2o.model.JFModel;

import java.util.List;

/**
 * The orders one payment paid: each order's name and amount.
 */
public class JFAdapter extends BaseAdapter {
    private List<JFModel> list;
    private Context mContext = null;

    public JFAdapter(Context ctx) {
        mContext = ctx;
    }

    /**
     * Takes a raw List and keeps that same list; the caller calls notifyDataSetChanged to redraw.
     */
    public void setList(List list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // There are zero rows until a list is set.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jf, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JFModel model = list.get(position);
        holder.name.setText(model.getOrder_name());
        // Money is shown as given, e.g. 12.5 becomes "¥12.5", with no rounding or formatting
        // applied.
        holder.price.setText("¥" + model.getMoney());
        return convertView;
    }

    static class ViewHolder {
        TextView name, price;
    }
}
