/*
 * Lists charge items from PaymentModel entries. Each row shows the item's name, charging mode,
 * metering method and quantity, amount, cycle, start and end times, cycle limit and cycles already
 * paid. Every label is a Chinese caption followed by the model's field value. The amount shown is
 * computed in getView from the price and cycle count, and also from the metered quantity unless
 * pay_type is 1.
 */
package dorreto.community.wkbno2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.model.PaymentModel;

import java.util.List;

public class SFXAdapter extends BaseAdapter {
    Context mycontext;
    /**
     * setList takes a raw List, so its elements must be PaymentModel or the typed read in getView
     * fails with a ClassCastException; a null list gives no rows.
     */
    private List<PaymentModel> list;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public SFXAdapter(Context mContext) {
        this.mycontext = mContext;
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
        // Returns the model at that position; it needs a set list and an in-range index.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View _view, ViewGroup parent) {
        View pView = _view;
        ListViewItem _tag = null;
        // A new row inflates item_sf and finds all ten text views once; a recycled row takes them
        // from its tag.
        if (pView == null) {
            pView = LayoutInflater.from(mycontext).inflate(R.layout.item_sf,
                    parent, false);
            _tag = new ListViewItem();
            _tag.tv_sfx = (TextView) pView.findViewById(R.id.tv_sfx);
            _tag.tv_sxms = (TextView) pView.findViewById(R.id.tv_sxms);
            _tag.tv_jlfs = (TextView) pView.findViewById(R.id.tv_jlfs);
            _tag.tv_jlsl = (TextView) pView.findViewById(R.id.tv_jlsl);
            _tag.tv_ssje = (TextView) pView.findViewById(R.id.tv_ssje);
            _tag.tv_sszq = (TextView) pView.findViewById(R.id.tv_sszq);
            _tag.tv_begtime = (TextView) pView.findViewById(R.id.tv_begtime);
            _tag.tv_endtime = (TextView) pView.findViewById(R.id.tv_endtime);
            _tag.tv_yjzq = (TextView) pView.findViewById(R.id.tv_yjzq);
            _tag.tv_sx = (TextView) pView.findViewById(R.id.tv_sx);
            pView.setTag(_tag);
        } else {
            _tag = (ListViewItem) pView.getTag();
        }
        PaymentModel model = list.get(position);
        _tag.tv_sfx.setText("收费项："+model.payment_name);
        // With pay_type 1, the stored metering_mode is shown as the mode and the charge is
        // pay_money × paid_cycle, e.g. 20 × 3 = 60. Any other value labels the mode as amount ×
        // metering and also multiplies by metering_mode_val, so 20 × 3 × 2 = 120.
        if(model.pay_type == 1) {
            _tag.tv_sxms.setText("收费模式："+model.metering_mode);
            _tag.tv_ssje.setText("收费金额："+model.pay_money*model.paid_cycle);
        } else {
            _tag.tv_sxms.setText("收费模式："+"金额*计量方式");
            _tag.tv_ssje.setText("收费金额："+model.pay_money*model.paid_cycle*model.metering_mode_val);
        }
        _tag.tv_jlfs.setText("计量方式："+model.metering_mode);
        _tag.tv_jlsl.setText("计量数量："+model.metering_mode_val);

        _tag.tv_sszq.setText("收费周期："+model.paid_cycle);
        _tag.tv_begtime.setText("开始时间："+model.start_time);
        _tag.tv_endtime.setText("结束时间："+model.end_time);
        _tag.tv_yjzq.setText("已缴费周期："+model.end_time);
        // The cycle limit gets a 周期 (cycle) suffix, e.g. max_cycle 12 shows "12周期".
        _tag.tv_sx.setText("收费周期上限："+model.max_cycle+"周期");
        // This line is written after the end_time text on the same view, so the pay_cycle text is
        // what the row finally shows.
        _tag.tv_yjzq.setText("已缴费周期："+model.pay_cycle+"周期");

        return pView;
    }
    class ListViewItem {
        public TextView tv_sfx;
        public TextView tv_sxms;
        public TextView tv_jlfs;
        public TextView tv_jlsl;
        public TextView tv_ssje;
        public TextView tv_sszq;
        public TextView tv_begtime;
        public TextView tv_endtime;
        public TextView tv_yjzq;
        public TextView tv_sx;
    }

}
