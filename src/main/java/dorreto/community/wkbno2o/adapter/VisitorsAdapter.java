/*
 * Lists VisitorsModel records. Each row shows the owner's name, phone and address, the visitor's
 * name and phone, the visitor's relation to the owner, and when the record was added. Two icons
 * per row pass taps to the onItemClickListener set through setItemClickListener: delete calls
 * onDeleteItemClick and the other calls onUpdateItemClick, both with the row position. The list
 * comes from setList, and removeItem or deletePhone take rows out and refresh the view.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.model.VisitorsModel;

import java.util.List;

public class VisitorsAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * Raw list whose elements getView casts to VisitorsModel; it is null until setList, and
     * getCount then gives 0.
     */
    private List list;

    public void setList(List list) {
        this.list = list;
    }

    /**
     * A null or empty list returns early; an out-of-range postion throws inside the try and is
     * swallowed, leaving everything unchanged.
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

    public VisitorsAdapter(Context ctx) {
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

    @Override
    public View getView(final int position, View _view, ViewGroup parent) {
        final ViewHolder holder;
        View pView = _view;
        // A new row inflates item_nopass and finds all nine views once; a recycled row takes them
        // from its tag.
        if (pView == null) {
            pView = LayoutInflater.from(mContext).inflate(R.layout.item_nopass, parent, false);
            holder = new ViewHolder();
            holder.home_name = (TextView) pView.findViewById(R.id.home_name);
            holder.home_phone = (TextView) pView.findViewById(R.id.home_phone);
            holder.v_name = (TextView) pView.findViewById(R.id.v_name);
            holder.relative = (TextView) pView.findViewById(R.id.relative);
            holder.v_phone = (TextView) pView.findViewById(R.id.v_phone);
            holder.address = (TextView) pView.findViewById(R.id.address);
            holder.delete = (ImageView) pView.findViewById(R.id.delete);
            holder.fangxing = (ImageView) pView.findViewById(R.id.fangxing);
            holder.tv_time = (TextView) pView.findViewById(R.id.tv_time);
            pView.setTag(holder);
        } else {
            holder = (ViewHolder) pView.getTag();
        }
        VisitorsModel model = (VisitorsModel) list.get(position);
        // A null or empty name shows the 未填写 (not filled in) placeholder, and the visitor name
        // below follows the same rule. The phones and address get no placeholder and are set as
        // held.
        if(model.owner_name!=null&&!model.owner_name.equals("")) {
            holder.home_name.setText(model.owner_name);
        } else {
            holder.home_name.setText("未填写");
        }
        if(model.visitor_name!=null&&!model.visitor_name.equals("")) {
            holder.v_name.setText(model.visitor_name);
        } else {
            holder.v_name.setText("未填写");
        }
        holder.home_phone.setText(model.owner_phone);
        holder.v_phone.setText(model.visitor_phone);
        holder.address.setText(model.owner_address);
        holder.tv_time.setText("添加时间:"+model.add_time);
        // visitor_type maps 1 to relatives (亲属), 2 to friends (朋友) and 3 to company colleagues
        // (公司同事). Any other value, including 0, shows 其他 (other), so type 2 displays 朋友.
        if(model.visitor_type==1) {
            holder.relative.setText("亲属");
        } else if(model.visitor_type==2) {
            holder.relative.setText("朋友");
        } else if(model.visitor_type==3) {
            holder.relative.setText("公司同事");
        } else {
            holder.relative.setText("其他");
        }

        // Listeners are reattached on each bind with the current final position, so recycled rows
        // report the right row; while the listener is null, taps do nothing.
        holder.delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onDeleteItemClick(v, position);
                }
            }
        });
        // The fangxing icon calls onUpdateItemClick, not the delete callback.
        holder.fangxing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onUpdateItemClick(v, position);
                }
            }
        });
        return pView;
    }
    /**
     * Views of one row, found once at inflation and kept in the row's tag.
     */
    static class ViewHolder {
        TextView home_name;
        TextView home_phone;
        TextView v_name;
        TextView v_phone;
        TextView address;
        TextView relative;
        TextView tv_time;
        ImageView fangxing;
        ImageView delete;
    }

    /**
     * Receives delete and update taps with the row position; it may be null.
     */
    InterFaces.onItemClickListener itemClickListener;

    public void setItemClickListener(InterFaces.onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


}
