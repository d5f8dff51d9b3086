/*
 * Works like the unpaid bill adapter: setList keeps the list without notifying, and getCount is 0
 * while the list is null. getView inflates item_bill2 once per row, reuses it through the
 * ViewHolder in its tag and refills five texts per position.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.BillPayModel;
import dorreto.community.wkbno2o.utils.Utils;

import java.util.List;

/**
 * Cashier bill rows: who paid for which room, the amount, the pay type and the time paid. The
 * screen reaches the bill of a row through getList().
 */
public class BillAdapter2 extends BaseAdapter {
    private List<BillPayModel> list;
    private Context mContext = null;

    public BillAdapter2(Context ctx) {
        mContext = ctx;
    }

    /**
     * Entries must be BillPayModel; the view is not refreshed here, so the caller notifies it.
     */
    public void setList(List list) {
        this.list = list;
    }

    public List<BillPayModel> getList() {
        return list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent for its layout params but not attached, because the list
            // attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bill2, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.pay_type = (TextView) convertView.findViewById(R.id.pay_type);
            holder.pay_time = (TextView) convertView.findViewById(R.id.pay_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BillPayModel model = list.get(position);
        holder.name.setText(model.getName());
        holder.address.setText(model.getAddress());
        // The amount is shown as given, after a yen sign.
        holder.price.setText("¥" + model.getMoney());
        // The pay type's name is shown, not its id.
        holder.pay_type.setText(model.getPay_type_name());
        // The pay time goes through Utils.changeToTimeYMDHms instead of being shown raw.
        holder.pay_time.setText(Utils.changeToTimeYMDHms(model.getPay_time()));
        return convertView;
    }

    static class ViewHolder {
        TextView name, address, price, pay_type, pay_time;
    }
}
