/*
 * Binds YJModel deposits to rows inflated from item_yj, and reuses recycled rows through a
 * ViewHolder in the view's tag. Every bind rewrites all six text fields and both click listeners,
 * so nothing from a row's previous deposit remains. The caller sets the list and listener and acts
 * on the refund or delete callback with the row position. It then calls removeItem to drop a
 * deleted row, which refreshes the list by itself.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.model.YJModel;

import java.util.List;

/**
 * Deposits, one YJModel a row: item, owner and room, amount received, balance, state and time.
 * The row's refund link reports onUpdateItemClick and its delete link onDeleteItemClick.
 */
public class YJAdapter extends BaseAdapter {
    private List<YJModel> list;
    private Context mContext;
    private InterFaces.onItemClickListener itemClickListener;

    public YJAdapter(Context ctx) {
        mContext = ctx;
    }

    public List<YJModel> getList() {
        return list;
    }

    public void setList(List<YJModel> list) {
        // Stores the caller's list without refreshing; call notifyDataSetChanged afterwards.
        this.list = list;
    }

    public void setItemClickListener(InterFaces.onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Removes one row and refreshes; a null list or a bad position changes nothing.
     */
    public void removeItem(int position) {
        if (list != null && position >= 0 && position < list.size()) {
            list.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not reached before setList.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after removeItem.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_yj, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.balance = (TextView) convertView.findViewById(R.id.tv_yjje);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.back = (TextView) convertView.findViewById(R.id.tv_back);
            holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        YJModel model = list.get(position);
        // Deposit name and owner name are joined with one space, e.g. "A" and "B" give "A B".
        holder.name.setText(model.getDeposit_name() + " " + model.getName());
        holder.address.setText(model.getAddress());
        // Both amounts are shown as given after a yuan sign, and the balance line adds its own
        // label before the sign, e.g. actual money 100 shows "¥100".
        holder.price.setText("¥" + model.getActual_money());
        holder.balance.setText("余额:¥" + model.getDeposit_balance());
        // is_refund: 1 not refunded, 2 partly refunded, 3 refunded.
        if (model.getIs_refund() == 3) {
            holder.status.setText("已退款");
        } else if (model.getIs_refund() == 2) {
            holder.status.setText("已退部分");
        } else {
            // Any value besides 3 and 2, including 1, 0 or an unknown code, lands here.
            holder.status.setText("未退款");
        }
        holder.time.setText(model.getPay_time());
        holder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links capture this bind's position; with no listener set, taps are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onUpdateItemClick(v, position);
                }
            }
        });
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

    static class ViewHolder {
        TextView name;
        TextView address;
        TextView price;
        TextView balance;
        TextView status;
        TextView time;
        TextView back;
        TextView delete;
    }
}
