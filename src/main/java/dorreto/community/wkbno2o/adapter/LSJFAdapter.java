/*
 * Shows LSModel records (amount, pay type, pay time and remarks) in item_lsjf rows. A tap on a
 * row's tv_ckeck_info view is forwarded to an InterFaces.onItemClickListener together with the row
 * position. The list comes from setList and can be shrunk by removeItem or deletePhone, and each
 * of these calls notifyDataSetChanged so the attached view redraws.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.model.LSModel;

import java.util.List;

public class LSJFAdapter extends BaseAdapter {
    private List list;
    private Context mContext = null;

    public void setList(List list) {
        this.list = list;
    }

    /**
     * Removes the entry at pos and refreshes the view. A null or empty list is left alone, and an
     * out-of-range pos is caught by the empty catch, so nothing changes.
     */
    public void removeItem(int pos) {
        if (list != null && list.size() != 0) {
            try {
                list.remove(pos);
                notifyDataSetChanged();
            } catch (Exception e) {

            }

        }

    }

    public LSJFAdapter(Context ctx) {
        mContext = ctx;
    }

    public List getList() {
        return list;
    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Returns null for every position, so callers reach the model through getList().get(position).
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Has no guards, unlike removeItem. A null list throws NullPointerException and an
     * out-of-range pos throws IndexOutOfBoundsException.
     */
    public void deletePhone(int pos) {
        list.remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lsjf, parent, false);
            holder = new ViewHolder();

            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.pay_type = (TextView) convertView.findViewById(R.id.pay_type);
            holder.pay_time = (TextView) convertView.findViewById(R.id.pay_time);
            holder.bz = (TextView) convertView.findViewById(R.id.bz);
            holder.tv_ckeck_info = (TextView) convertView.findViewById(R.id.tv_ckeck_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LSModel model = (LSModel) list.get(position);
        // Puts the yuan sign in front of the amount, so a money value of 12.5 shows as ¥12.5.
        holder.price.setText("¥" + model.getMoney());
        holder.pay_type.setText(model.getPay_type_name());
        holder.bz.setText(model.getRemarks());
        holder.pay_time.setText(model.getPay_time());
        holder.price.setText("¥" + model.getMoney());
        // A new listener is attached on every bind and replaces the one left from the row's
        // previous position, so a click reports the position the row currently shows.
        holder.tv_ckeck_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after the rows are drawn still
                // receives clicks.
                if (itemClickListener != null) {
                    itemClickListener.onDeleteItemClick(view, position);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView price;
        TextView pay_type;
        TextView pay_time;
        TextView bz;
        TextView tv_ckeck_info;
    }

    InterFaces.onItemClickListener itemClickListener;

    public void setItemClickListener(InterFaces.onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
