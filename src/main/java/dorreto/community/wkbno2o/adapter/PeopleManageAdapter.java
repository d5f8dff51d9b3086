/*
 * Shows a list of PeopleModel entries. Each row puts the name and phone on one line and the
 * address on another, and has update and delete buttons. The backing list is supplied by setList,
 * grown by setMoreList and shrunk by removeItem, and getView reads it by position. Taps on the row
 * buttons are not handled here: they pass the row's position to the InterActionPeopleList callback
 * set through setInterActionPeopleList.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.model.PeopleModel;

import java.util.List;

public class PeopleManageAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * Raw list whose elements getView casts to PeopleModel; it is null until setList is called,
     * and getCount then reports 0 rows.
     */
    private List list;

    public void setList(List list) {
        this.list = list;
    }

    public PeopleManageAdapter(Context ctx) {
        mContext = ctx;
    }

    /**
     * Appends each element of _list to the current list in order, so list must already be set and
     * accept additions. Null or empty input returns at once. No notifyDataSetChanged is called
     * here, so the caller must refresh the view.
     */
    public void setMoreList(List _list) {
        if (_list == null)
            return;
        if (_list.size() == 0)
            return;
        int len = _list.size();
        for (int i = 0; i < len; i++) {
            list.add(_list.get(i));
        }
    }
    /**
     * A null or empty list returns early; an out-of-range postion, or any other exception from
     * remove, is caught and ignored, leaving both list and view unchanged.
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

    @Override
    public long getItemId(final int position) {
        // The row's position doubles as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row inflates item_peoplemanager and looks its views up once; a recycled row reads
        // them back from the ViewHolder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_peoplemanager, parent, false);
            holder = new ViewHolder();
            holder.re_check = (RelativeLayout) convertView.findViewById(R.id.re_check);
            holder.re_update = (RelativeLayout) convertView.findViewById(R.id.re_update);
            holder.re_delete = (RelativeLayout) convertView.findViewById(R.id.re_delete);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.address = (TextView) convertView.findViewById(R.id.address);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PeopleModel model = (PeopleModel) list.get(position);
        holder.name.setText(model.name+" "+model.phone);
        holder.address.setText("地址："+model.address);
        // Listeners are replaced on every bind and capture the final position, so a recycled row
        // reports the position it currently shows; with no callback set, a tap does nothing.
        holder.re_delete.setOnClickListener(new OnClickListener() {@Override public void onClick(View v) {
            if(interActionPeopleList!=null)
            {
                interActionPeopleList.delete(position);
            }
        }});
        holder.re_update.setOnClickListener(new OnClickListener() {@Override public void onClick(View v) {
            if(interActionPeopleList!=null)
            {
                interActionPeopleList.update(position);
            }
        }});
        return convertView;
    }
    /**
     * Views of one row, found once at inflation and kept in the row's tag.
     */
    class ViewHolder {
        RelativeLayout re_check,re_update,re_delete;
        TextView name;
        TextView address;
    }

    /**
     * Receives delete and update taps with the row position; it may stay null.
     */
    private InterFaces.InterActionPeopleList interActionPeopleList;

    public InterFaces.InterActionPeopleList getInterActionPeopleList() {
        return interActionPeopleList;
    }

    public void setInterActionPeopleList(InterFaces.InterActionPeopleList interActionPeopleList) {
        this.interActionPeopleList = interActionPeopleList;
    }


}
