/*
 * Shows ParkAreaModel parking spaces in item_parkareamanager rows. Each row has the garage and
 * position number, the area, a note and a status label whose colour depends on position_status.
 * Delete and update taps go with the row position to an InterFaces.InterActionPeopleList set by
 * the caller. removeItem shrinks the list and redraws, and getView is annotated as requiring API
 * level M.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.InterFaces;

import com.bigkoo.pickerview.model.ParkAreaModel;

import java.util.List;

public class ParkAreaManageAdapter extends BaseAdapter {
    private List<ParkAreaModel> list;
    private Context mContext = null;

    /**
     * Accepts a raw List, so elements are only checked as ParkAreaModel when getView reads them.
     * An element of another type fails there with ClassCastException.
     */
    public void setList(List list) {
        this.list = list;
    }

    public ParkAreaManageAdapter(Context ctx) {
        mContext = ctx;
    }

    /**
     * Parsed once at class load into opaque ARGB ints, used as the used and vacant text colours.
     */
    private static final int main_color = Color.parseColor("#06c1ae");
    private static final int litlebalck = Color.parseColor("#666666");

    /**
     * Removes the entry at pos and refreshes the view. A null or empty list is ignored, and an
     * out-of-range pos is caught by the empty catch and leaves the list unchanged.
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


    public List<ParkAreaModel> getList() {
        return list;
    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers use getList().get(position) to reach the
        // model.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_parkareamanager, parent, false);
            holder = new ViewHolder();
            holder.re_check = (RelativeLayout) convertView.findViewById(R.id.re_check);
            holder.re_update = (RelativeLayout) convertView.findViewById(R.id.re_update);
            holder.re_delete = (RelativeLayout) convertView.findViewById(R.id.re_delete);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.area = (TextView) convertView.findViewById(R.id.area);
            holder.bz = (TextView) convertView.findViewById(R.id.bz);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ParkAreaModel model = list.get(position);
        // Joins the garage number and position number with an underscore, so garage 3 and position
        // 12 give "3_12".
        holder.name.setText(model.getGarage_num() + "_" + model.getPosition_num());
        // Appends the square-metre sign, so an area of 25 shows as 25㎡.
        holder.area.setText(model.getPosition_area() + "㎡");
        // The note is shown after a fixed label prefix.
        holder.bz.setText("备注：" + model.getPosition_note());
        // Only position_status 2 counts as used and gets main_color. Every other value, including
        // 0 and unknown codes, gets the vacant label in litlebalck. Both branches set text and
        // colour so a recycled row does not keep the previous item's state.
        if (model.getPosition_status() == 2) {
            holder.type.setText("已使用");
            holder.type.setTextColor(main_color);
        } else {
            holder.type.setTextColor(litlebalck);
            holder.type.setText("空置");
        }
        // New listeners are attached on each bind and capture this row's final position. The
        // callback field is read at click time, so a null callback makes the tap do nothing.
        holder.re_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interActionPeopleList != null) {
                    interActionPeopleList.delete(position);
                }
            }
        });
        holder.re_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interActionPeopleList != null) {
                    interActionPeopleList.update(position);
                }
            }
        });
        return convertView;
    }

    private InterFaces.InterActionPeopleList interActionPeopleList;

    public InterFaces.InterActionPeopleList getInterActionPeopleList() {
        return interActionPeopleList;
    }

    public void setInterActionPeopleList(InterFaces.InterActionPeopleList interActionPeopleList) {
        this.interActionPeopleList = interActionPeopleList;
    }

    /**
     * Caches the row's views in the tag, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        RelativeLayout re_check;
        RelativeLayout re_update;
        RelativeLayout re_delete;
        TextView name;
        TextView area;
        TextView bz;
        TextView type;
    }

}
