/*
 * Binds OrderModel entries to item_service_order rows and writes each order's goods title into
 * s_name. The constructor takes the shared ImageLoader instance and builds one LayoutInflater for
 * the context. getView reuses recycled rows through the ListViewItem tag. A desc string and an
 * onClickBtn callback can be set from outside, and four colour constants are kept as static
 * fields.
 */
package dorreto.community.wkbno2o.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.OrderModel;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("NewApi")
public class OrderAdapter extends BaseAdapter {
    private List<OrderModel> list;
    private Context mycontext;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Starts as a fixed label until setDesc replaces it.
     */
    private String desc="未支付";


    public List<OrderModel> getList() {
        return list;
    }

    public OrderAdapter(Context mContext) {
        mycontext = mContext;
        imageLoader = ImageLoader.getInstance();
        // Built once and reused by every getView call, which avoids a LayoutInflater lookup for
        // each row.
        inflater = LayoutInflater.from(mycontext);
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Parsed once at class load. A six-digit hex string becomes an opaque ARGB int, so "#888888"
     * gives 0xFF888888.
     */
    private static final int huise = Color.parseColor("#888888");
    private static final int hongse = Color.parseColor("#f20022");
    private static final int lvse = Color.parseColor("#06c1ae");
    private static final int huangse =Color.parseColor("#ff9600");

    public void setList(List<OrderModel> list) {
        this.list = list;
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
            // Passing parent with false gives the row the parent's layout parameters without
            // attaching it, because the AdapterView adds the row itself.
            pView = inflater.inflate(R.layout.item_service_order, parent, false);
            _tag = new ListViewItem();
            _tag.s_name = (TextView) pView.findViewById(R.id.s_name);
            _tag.tv_address = (TextView) pView.findViewById(R.id.tv_address);
            _tag.tv_time = (TextView) pView.findViewById(R.id.tv_time);
            _tag.btn_sure = (TextView) pView.findViewById(R.id.btn_sure);
            _tag.type = (TextView) pView.findViewById(R.id.tv_desc);
            pView.setTag(_tag);
        } else {
            _tag = (ListViewItem) pView.getTag();
        }
        final OrderModel model = list.get(position);

        _tag.s_name.setText(model.getGoods_title());

        return pView;
    }



    class ListViewItem {
        public TextView s_name;
        public TextView tv_address;
        public TextView tv_time;
        public TextView btn_sure;
        public TextView type;
    }

    onClickBtn clickBtn;

    /**
     * Callback that receives the row position of a tapped item.
     */
    public interface onClickBtn {
        void clickBtn(int pos);
    }

    public void setClickBtn(onClickBtn clickBtn) {
        this.clickBtn = clickBtn;
    }
}
