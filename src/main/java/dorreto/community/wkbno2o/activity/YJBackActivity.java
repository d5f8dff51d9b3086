/*
 * Shows a deposit record passed in the launching intent and lets the user submit a refund of part
 * or all of its remaining balance. The refund field is corrected as it is typed: at most two
 * decimals, a lone dot becomes "0.", and a leading zero may only be followed by a dot. Each edit
 * then recomputes the remaining field from sumMoney. On confirm, onClick checks the amount against
 * zero and sumMoney before addTK posts it together with idd and the note. onClick also routes the
 * room view to a room chooser, whose result replaces the address and name, and routes the project
 * view to a payment picker whose options are fetched only once.
 */
package dorreto.community.wkbno2o.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.model.BaseModel;
import dorreto.community.wkbno2o.model.PayContentModel;
import dorreto.community.wkbno2o.model.RoomModel;
import dorreto.community.wkbno2o.model.YJModel;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;
import dorreto.community.wkbno2o.utils.UrlUtil;
import dorreto.community.wkbno2o.utils.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.PayModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YJBackActivity extends BaseActivity implements View.OnClickListener{
    private EditText ed_ktje,ed_tkje,ed_kkje,beizhu;
    OptionsPickerView pvOptionsFW;
    private Button btn_sure;
    private ActionUtil actionUtil;
    private TextView te_title;
    private TextView tv_kh,tv_choose_back_project;
    private TextView tv_fj_code;
    private ImageView top_backs;
    private String room_num;
    private String pigcms_id,idd;
    private static final String TAG = "getCKList";
    /**
     * Empty until getPayWayList succeeds; onClick uses its size to choose between reopening the
     * picker and fetching the options.
     */
    private List<PayModel> payList=new ArrayList<>();
    private String pay_type;
    private YJModel model;
    /**
     * Parsed once from the deposit balance in initComponents and left at 0 when no model arrives,
     * so then every positive refund fails the ceiling checks.
     */
    private double sumMoney;//可退总金额

    @Override
    public void initComponents() {
        StatusBarCompat.compat(this, "#06c1ae");
        // If the extra is absent, the labels stay blank, idd stays null and sumMoney stays 0.
        model = (YJModel) getIntent().getSerializableExtra("model");
        ed_ktje = (EditText) findViewById(R.id.ed_ktje);
        ed_tkje = (EditText) findViewById(R.id.ed_tkje);
        ed_kkje = (EditText) findViewById(R.id.ed_kkje);
        beizhu = (EditText) findViewById(R.id.beizhu);
        tv_fj_code = (TextView) findViewById(R.id.tv_fj_code);
        te_title= (TextView) findViewById(R.id.te_title);
        te_title.setText("押金退款");
        top_backs= (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        btn_sure= (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        tv_kh= (TextView) findViewById(R.id.tv_kh);
        tv_choose_back_project= (TextView) findViewById(R.id.tv_choose_back_project);
        actionUtil =new ActionUtil();
        if(model!=null){
            tv_fj_code.setText(model.getAddress());
            tv_kh.setText(model.getName());
            tv_choose_back_project.setText(model.getDeposit_name());
            // Both the available field and the remaining field start at the balance left. The
            // remaining field is then recomputed as the refund amount is typed.
            ed_ktje.setText("¥"+model.getDeposit_balance());
            ed_kkje.setText("¥"+model.getDeposit_balance());
            sumMoney = Utils.stringToDouble(model.getDeposit_balance());
            idd=model.getIdd();
        }
        // onTextChanged corrects the typed amount, and afterTextChanged refreshes the remaining
        // field. Each setText below fires this watcher again on the corrected text.
        ed_tkje.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Cuts input to two decimals: for 12.345 the dot is at index 2 and 6 - 1 - 2 =
                    // 3 digits follow, so the text becomes its first 5 characters, 12.34, with the
                    // cursor at the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        ed_tkje.setText(s);
                        ed_tkje.setSelection(s.length());
                    }
                }
                // A lone dot becomes 0. and the cursor is placed after both characters.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    ed_tkje.setText(s);
                    ed_tkje.setSelection(2);
                }
                // A leading zero may only be followed by a dot: 05 is cut back to 0, while 0.5
                // passes.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        ed_tkje.setText(s.subSequence(0, 1));
                        ed_tkje.setSelection(1);
                        return;
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable ss) {
                // Runs after every change, including those caused by the corrections above, so the
                // remaining field follows the final text.
                refreshTips();
            }
        });
    }

    /**
     * When the amount is over the ceiling, only a toast appears and the remaining field keeps its
     * previous value. Otherwise the field shows ¥ plus Utils.sub(sumMoney, tips); with a balance
     * of 100 and input 30, that is the result of Utils.sub(100, 30).
     */
    private void refreshTips() {
        double tips = Utils.stringToDouble(ed_tkje.getText().toString());
        if (tips > sumMoney) {
            Toast("退款金额不能大于可退金额");
        } else {
            ed_kkje.setText("¥" + Utils.sub(sumMoney, tips));
        }
    }

    public String getStringData(int id) {
        return getResources().getString(id);
    }

    @Override
    public int getConetntLayout() {
        return R.layout.activity_yj_back;
    }

    /**
     * Loads the payment options for the picker. The tag is shared with addTK, so starting this
     * cancels a pending refund request, and the reverse.
     */
    private void  getPayWayList(){
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.getPayWay(), new Response.Listener<String>() {
            @Override
            public void onResponse(String respone) {
                // A null parse result shows nothing; a parsed failure shows the server's errorMsg
                // as a toast.
                PayContentModel model= SQApp.gson.fromJson(respone, PayContentModel.class);
                // Only errorCode 0 together with errorMsg "success" counts as success. The list is
                // kept in payList, so later taps open the picker without another request.
                if(model!=null&&model.getErrorCode()==0&&model.getErrorMsg().equals("success")){
                    payList=model.getResult();
                    showChoosePayDialog();
                }else if(model!=null){
                    Toast(model.getErrorMsg());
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
            // Sent as the POST form fields. ticket and village_id are added only when non-empty,
            // while Device-Id and version_code are always sent.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    params.put("ticket", SQApp.ticket);
                }
                params.put("version_code", SQApp.versionCode+"");
                if(!TextUtils.isEmpty(SQApp.village_id)) {
                    params.put("village_id", SQApp.village_id);
                }
                return params;
            }
        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }

    /**
     * The picker is built and bound to payList only on the first call. Later calls just show it
     * again, so it keeps the list it was built with.
     */
    private void showChoosePayDialog() {
        if(pvOptionsFW==null){
            pvOptionsFW =new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // options1 indexes payList. The chosen name replaces the project text, and its
                    // id is kept as pay_type.
                    tv_choose_back_project.setText(payList.get(options1).getName());
                    pay_type=payList.get(options1).getId();
                }
            })
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTitleText("支付选择")
                    .setSubCalSize(18)
                    .setTitleSize(20)
                    .setTitleColor(Color.BLACK)
                    .setSubmitColor(Color.parseColor("#06c1ae"))
                    .setCancelColor(Color.parseColor("#06c1ae"))
                    .setTitleBgColor(Color.WHITE)
                    .setBgColor(Color.parseColor("#f4f4f4"))
                    .setContentTextSize(18)
                    .setLinkage(false)//设置是否联动
                    .setCyclic(false, false, false)//循环与否
                    .setSelectOptions(0, 0, 0)
                    .setOutSideCancelable(false).build();
            pvOptionsFW.setPicker(payList);
        }
        pvOptionsFW.show();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Both codes must be 100: the request code matches the room chooser started in onClick. A
        // null result intent is ignored.
        if (requestCode == 100 && resultCode == 100 && data != null) {
            RoomModel model = (RoomModel) data
                    .getSerializableExtra("model");
            if (model != null) {
                 tv_fj_code.setText(model.getAddress());
                 tv_kh.setText(model.getName());
                 room_num=model.getRoom_addrss();
                 pigcms_id=model.getPigcms_id();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                // Amounts of 0 or less are rejected first, then amounts above sumMoney. With a
                // balance of 100, input 0 gives the first toast and 150 gives the second, and
                // neither sends a request.
                double tips = Utils.stringToDouble(ed_tkje.getText().toString());
                if (tips <=0) {
                    Toast("退款金额不能小于0");
                    return;
                }
                if (tips > sumMoney) {
                    Toast("退款金额不能大于可退金额");
                        return;
                }
                // The note is trimmed, so a note of only spaces is left out of the request.
                String deposit_note=beizhu.getText().toString().trim();
                addTK(deposit_note);
                break;
            // The chosen room comes back through onActivityResult with request code 100.
            case R.id.tv_fj_code:
                Intent intent=new Intent(this,ChooseRoomActivity.class);
                startActivityForResult(intent,100);
                break;
            case R.id.tv_choose_back_project:
                if(payList.size()>0){
                    showChoosePayDialog();
                }else{
                    getPayWayList();
                }
                break;
        }
    }

    private void addTK(final String deposit_note){
        // The dialog shown here is hidden by both the success and the error listener, so any reply
        // or failure closes it.
        showProgressDialog("正在退款...",true);
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.addTK(), new Response.Listener<String>() {
            @Override
            public void onResponse(String respone) {
                hideProgressDialog();
                BaseModel model= SQApp.gson.fromJson(respone, BaseModel.class);
                if(model!=null&&model.getErrorCode()==0&&model.getErrorMsg().equals("success")){
                    Toast("退款成功！");
                    // Only a confirmed success closes the screen; on any other reply the user
                    // stays on the form and may submit again.
                    finish();
                }else if(model!=null){
                    Toast(model.getErrorMsg());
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
            // refund_money is the raw text of the amount field, read when the request is built,
            // not the parsed value checked in onClick. idd is always put, while the note is added
            // only when non-empty.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    params.put("ticket", SQApp.ticket);
                }
                if(!TextUtils.isEmpty(SQApp.village_id)) {
                    params.put("village_id", SQApp.village_id);
                }
                if(!TextUtils.isEmpty(deposit_note)) {
                    params.put("refund_note", deposit_note);
                }
                params.put("idd", idd);
                if(!TextUtils.isEmpty(ed_tkje.getText().toString())) {
                    params.put("refund_money",ed_tkje.getText().toString()); }
                return params;
            }
        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }
}
