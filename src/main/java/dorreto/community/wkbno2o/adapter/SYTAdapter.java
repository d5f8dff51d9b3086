/*
 * Lists SYTModel entries as selectable rows showing name, price, time, address and a selection
 * mark. The mark follows each model's isSelected flag at bind time, so callers change the flag and
 * refresh the adapter to move it. A delete text appears only for entries that carry an order id,
 * and its taps go, with the row position, to the onItemClickListener set through
 * setItemClickListener. removeItem removes rows with guards against bad input; deletePhone removes
 * them without any.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.model.SYTModel;

import java.util.List;

public class SYTAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * Raw list whose elements getView casts to SYTModel; it is null until setList, and getCount
     * then gives 0.
     */
    private List list;

    public void setList(List list) {
        this.list = list;
    }

    /**
     * A null or empty list returns early; an out-of-range postion throws inside the try and is
     * swallowed, so nothing changes.
     */
    public void removeItem(int postion) {//删除一条item
        if (list == null)
            return;
        if (list.size() == 0)
            return;
        try {
            list.remove(postion);
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    public SYTAdapter(Context ctx) {
        mContext = ctx;
    }

    public List getList() {
        return list;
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
        return null;
    }

    /**
     * Has no guards: a null list or an out-of-range position throws to the caller, unlike
     * removeItem.
     */
    public void deletePhone(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(final int position) {
        // The row's position doubles as its id.
        return position;
    }

    /**
     * Needed because View.setBackground exists only from API 16 (JELLY_BEAN).
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View _view, ViewGroup parent) {
        final ViewHolder holder;
        View pView = _view;
        if (pView == null) {
            pView = LayoutInflater.from(mContext).inflate(R.layout.item_syt, parent, false);
            holder = new ViewHolder();
            holder.img_choose = (ImageView) pView.findViewById(R.id.img_choose);
            holder.name = (TextView) pView.findViewById(R.id.name);
            holder.price = (TextView) pView.findViewById(R.id.price);
            holder.address = (TextView) pView.findViewById(R.id.address);
            holder.time = (TextView) pView.findViewById(R.id.time);
            holder.tv_delete = (TextView) pView.findViewById(R.id.tv_delete);

            pView.setTag(holder);
        } else {
            holder = (ViewHolder) pView.getTag();
        }
        SYTModel model = (SYTModel) list.get(position);
        holder.name.setText(model.getName());

        // The background is set on every bind, so a recycled row never keeps the mark of the entry
        // it showed before.
        if (model.isSelected()) {
            holder.img_choose.setBackground(mContext.getResources().getDrawable(R.drawable.cashier_select));
        } else {
            holder.img_choose.setBackground(mContext.getResources().getDrawable(R.drawable.cashier_unselect));
        }

        holder.price.setText("¥" + model.getMoney());
        holder.time.setText("时间:"+model.getTime());
        holder.address.setText(model.getAddress());
        // The listener captures the final position and is replaced on each bind, so a tap reports
        // the row as last bound.
        holder.tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onDeleteItemClick(v, position);
                }
            }
        });


        // Entries with a null or empty order id get no delete control. Visibility is set both ways
        // because rows are recycled.
        if (TextUtils.isEmpty(model.getOrder_id())) {
            holder.tv_delete.setVisibility(View.GONE);
        } else {
            holder.tv_delete.setVisibility(View.VISIBLE);
        }
        holder.tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onDeleteItemClick(v, position);
                }
            }
        });

        return pView;
    }
    static class ViewHolder {
        TextView name;
        TextView address;
        TextView price;
        TextView time;
        ImageView img_choose;
        TextView tv_delete;
    }

    /**
     * Receives delete taps; while it is null, taps do nothing.
     */
    InterFaces.onItemClickListener itemClickListener;

    public void setItemClickListener(InterFaces.onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


}
