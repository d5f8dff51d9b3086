/*
 * Shows OrderModel entries in item_order_list rows with the title, full address, service time, tip
 * and remarks, plus action buttons that depend on order status. Taps on the locate view, btn_sure
 * and btn_bufu go to an Api.onClickGrabList through daohang, garb and bufu, each with the row
 * position. Rows are recycled through the ListViewItem tag, so each bind resets every text,
 * listener and button visibility.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.api.Api;
import dorreto.community.wkbno2o.model.AddressModel;
import dorreto.community.wkbno2o.model.OrderModel;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private List<OrderModel> list;
    Context mycontext;

    public List<OrderModel> getList() {
        return list;
    }

    public void setList(List<OrderModel> list) {
        this.list = list;
    }

    public OrderListAdapter(Context mContext) {
        super();
        mycontext = mContext;
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View pView = convertView;
        ListViewItem _tag;
        if (convertView == null) {
            pView = LayoutInflater.from(mycontext).inflate(
                    R.layout.item_order_list, parent, false);
            _tag = new ListViewItem();
            _tag.name = (TextView) pView.findViewById(R.id.name);
            _tag.tv_locate = (TextView) pView.findViewById(R.id.tv_locate);
            _tag.tv_address = (TextView) pView.findViewById(R.id.tv_address);
            _tag.tv_time = (TextView) pView.findViewById(R.id.tv_time);
            _tag.tv_tips = (TextView) pView.findViewById(R.id.tv_tips);
            _tag.btn_sure = (TextView) pView.findViewById(R.id.btn_sure);
            _tag.tv_bz = (TextView) pView.findViewById(R.id.tv_bz);
            _tag.btn_bufu = (TextView) pView.findViewById(R.id.btn_bufu);
            pView.setTag(_tag);
        } else {
            _tag = (ListViewItem) pView.getTag();
        }
        final OrderModel model = list.get(position);
        AddressModel addressModel = model.getAddress();
        // The title is shown only when the order has an address. Without an address, both the
        // title and the address are blanked so a recycled row shows nothing stale.
        if (addressModel != null) {
            _tag.name.setText(model.getGoods_title());
        } else {
            _tag.name.setText("");
        }

        if (addressModel != null) {
            // Joins province, city, area, lat_lng name and street address with no separators, so
            // parts "A", "B", "C", "D" and "E" give "ABCDE".
            _tag.tv_address.setText(addressModel.getProvince_name() +
                    addressModel.getCity_name() + addressModel.getArea_name() +
                    addressModel.getLat_lng_name() + addressModel.getAddress());
        } else {
            _tag.tv_address.setText("");
        }
        // A ser_time of "0" shows a fixed label instead of the formatted ser_time_s. Because
        // equals is called on the value, a null ser_time throws NullPointerException.
        if (model.getSer_time().equals("0")) {
            _tag.tv_time.setText("面议");
        } else {
            _tag.tv_time.setText(model.getSer_time_s());
        }
        // The tip gets the yuan sign in front, so a tip_pay of 5 shows as ¥5.
        _tag.tv_tips.setText("¥" + model.getTip_pay());
        _tag.tv_bz.setText(model.getRemarks());
        // Each listener captures the final position of this bind, so a recycled row reports its
        // current index. clickGrabList is read at click time and may be null, in which case the
        // tap does nothing.
        _tag.tv_locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickGrabList != null) {
                    clickGrabList.daohang(position);
                }
            }
        });
        _tag.btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickGrabList != null) {
                    clickGrabList.garb(position);
                }
            }
        });
        _tag.btn_bufu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickGrabList != null) {
                    clickGrabList.bufu(position);
                }
            }
        });
        // Status 30 shows both buttons and gives btn_sure one label. Status 39 hides btn_bufu and
        // gives btn_sure a different label. Any other status hides both buttons, so a row with
        // status 40 has no action buttons.
        int status = model.getStatus();
        switch (status) {
            case 30:
                _tag.btn_bufu.setVisibility(View.VISIBLE);
                _tag.btn_sure.setVisibility(View.VISIBLE);
                _tag.btn_sure.setText("立即开始");
                break;
            case 39:
                _tag.btn_bufu.setVisibility(View.GONE);
                _tag.btn_sure.setVisibility(View.VISIBLE);
                _tag.btn_sure.setText("结束订单");
                break;
            default:
                _tag.btn_bufu.setVisibility(View.GONE);
                _tag.btn_sure.setVisibility(View.GONE);
                break;
        }
        return pView;
    }

    class ListViewItem {
        public TextView name;
        public TextView tv_locate;
        public TextView tv_address;
        public TextView tv_time;
        public TextView tv_tips;
        public TextView tv_bz;
        public TextView btn_sure;
        public TextView btn_bufu;
    }

    Api.onClickGrabList clickGrabList;

    public Api.onClickGrabList getClickGrabList() {
        return clickGrabList;
    }

    public void setClickGrabList(Api.onClickGrabList clickGrabList) {
        this.clickGrabList = clickGrabList;
    }
}
