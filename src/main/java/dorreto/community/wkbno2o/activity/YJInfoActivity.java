/*
 * Shows the full details of one deposit record, identified by the idd passed in the intent.
 * onCreate sets up the header, shows a progress dialog and calls doAction, whose single POST fills
 * every detail view from the parsed result. The success and error listeners both hide the dialog.
 * A failure reply shows the server's message as a toast, and a success with no result leaves the
 * views as laid out.
 */
package dorreto.community.wkbno2o.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.model.YJInfoContentModel;
import dorreto.community.wkbno2o.model.YJModel;
import dorreto.community.wkbno2o.utils.ParserUtil;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class YJInfoActivity extends BaseActivityForSwipeBack implements View.OnClickListener{
    /**
     * Read from the intent before doAction runs, and read again by getParams when the request is
     * built.
     */
    private String idd;
    private static final String TAG = "yfwt";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjinfo);
        TextView te_title=(TextView) findViewById(R.id.te_title);
        te_title.setText("押金详情");
        findViewById(R.id.top_backs).setOnClickListener(this);
        showProgressDialog("加载中...",true);
        idd=getIntent().getStringExtra("idd");
        doAction();
    }

    private void doAction() {
        // Drops any request still pending under the same tag before adding the new one, so a
        // repeated load replaces the earlier one.
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.yjinfo(), new Response.Listener<String>() {
            @Override
            public void onResponse(String respone) {
                hideProgressDialog();
                // The parse result may be null, in which case nothing is filled in and no toast
                // appears.
                YJInfoContentModel yjInfoContentModel = ParserUtil.parserModel(respone, YJInfoContentModel.class);
                if(yjInfoContentModel != null && yjInfoContentModel.getErrorCode()==0 && yjInfoContentModel.getErrorMsg().equals("success")){
                    YJModel model=yjInfoContentModel.getResult();
                    if(model!=null){
                        ((TextView)findViewById(R.id.tv_name)).setText(model.getName());
                        ((TextView)findViewById(R.id.tv_price)).setText("¥"+model.getActual_money());
                        ((TextView)findViewById(R.id.tv_address)).setText(model.getAddress());
                        ((TextView)findViewById(R.id.tv_time)).setText(model.getPay_time());
                        // is_refund values 1, 2 and 3 map to unrefunded, partly refunded and
                        // refunded; any other value leaves the status text as laid out.
                        if(model.getIs_refund()==1){
                            ((TextView)findViewById(R.id.tv_status)).setText("未退款");
                        }else if(model.getIs_refund()==2){
                            ((TextView)findViewById(R.id.tv_status)).setText("已退部分");
                        }else if(model.getIs_refund()==3){
                            ((TextView)findViewById(R.id.tv_status)).setText("已退款");
                        }
                        ((TextView)findViewById(R.id.tv_ysje)).setText("¥"+model.getPayment_money());
                        ((TextView)findViewById(R.id.tv_sjje)).setText("¥"+model.getActual_money());
                        ((TextView)findViewById(R.id.tv_yjje)).setText("¥"+model.getDeposit_balance());
                        ((TextView)findViewById(R.id.tv_ytje)).setText("¥"+model.getRefund_money());
                        ((TextView)findViewById(R.id.tv_pay_type)).setText(model.getPay_name());
                        ((TextView)findViewById(R.id.tv_yj_type)).setText(model.getDeposit_name());
                        ((TextView)findViewById(R.id.tv_sfy)).setText(model.getRealname());
                        // A refund time containing 1970 is shown as empty; any other value is
                        // shown as received.
                        if(model.getRefund_time().contains("1970")){
                            ((TextView)findViewById(R.id.tv_tk_time)).setText("");
                        }else{
                            ((TextView)findViewById(R.id.tv_tk_time)).setText(model.getRefund_time());
                        }
                        ((TextView)findViewById(R.id.tv_bz)).setText(model.getRefund_note());

                    }
                }else if(yjInfoContentModel != null){
                    Toast(yjInfoContentModel.getErrorMsg());
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    params.put("ticket", SQApp.ticket);
                }
                // Unlike ticket, village_id and idd are put unconditionally, even when empty or
                // null.
                params.put("village_id", SQApp.village_id);
                params.put("idd", idd);
                return params;
            }
        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_backs:
                finish();
                break;
            default:
                break;
        }
    }
}
