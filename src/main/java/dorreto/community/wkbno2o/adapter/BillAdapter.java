/*
 * setList keeps the screen's list as it is and notifies nothing, so the screen calls
 * notifyDataSetChanged afterwards. getView inflates a row once, reuses it through the ViewHolder
 * kept in the row's tag and refills its three texts for each position.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.BillModel;

import java.util.List;

/**
 * Unpaid bill rows: the owner, the room and the total due. The screen reaches the bill of a row
 * through getList().
 */
public class BillAdapter extends BaseAdapter {
    private List<BillModel> list;
    private Context mContext = null;

    public BillAdapter(Context ctx) {
        mContext = ctx;
    }

    /**
     * Raw List: its entries must be BillModel, or getView fails on the cast.
     */
    public void setList(List list) {
        this.list = list;
    }

    public List<BillModel> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // Before the first setList the list is null and the view shows no rows.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bill, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BillModel model = list.get(position);
        // Owner name and phone share one line, two spaces apart.
        holder.name.setText(model.getName() + "  " + model.getPhone());
        holder.address.setText(model.getRoom_addrss());
        // The total is shown as given, after a yen sign.
        holder.price.setText("¥" + model.getTotal());
        return convertView;
    }

    static class ViewHolder {
        TextView name, address, price;
    }
}
