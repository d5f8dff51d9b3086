/*
 * Binds RoomModel records to rows inflated from item_room, filling address, name and phone on each
 * bind. Recycled rows are reused through a ViewHolder held in the view's tag. setList and
 * removeItem work on the same list the caller passed, so removals are seen by both.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.RoomModel;

import java.util.List;

/**
 * Rooms found by the room search, one RoomModel a row: address, owner and phone.
 */
public class RoomAdapter extends BaseAdapter {
    private List<RoomModel> list;
    private Context mContext;

    public RoomAdapter(Context ctx) {
        mContext = ctx;
    }

    public List<RoomModel> getList() {
        return list;
    }

    public void setList(List<RoomModel> list) {
        // Only stores the reference, so nothing redraws until notifyDataSetChanged is called;
        // removeItem, by contrast, refreshes by itself.
        this.list = list;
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
        // A null list reports no rows, so the ListView never calls getView before setList.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so after a removal every later row's id shifts down by one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_room, parent, false);
            holder = new ViewHolder();
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RoomModel model = list.get(position);
        // Each bind sets all three fields, so a recycled row shows no text left from its previous
        // room.
        holder.address.setText(model.getAddress());
        holder.name.setText(model.getName());
        holder.phone.setText(model.getPhone());
        return convertView;
    }

    static class ViewHolder {
        TextView address;
        TextView name;
        TextView phone;
    }
}
