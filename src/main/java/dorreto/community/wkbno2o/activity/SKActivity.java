/*
 * Records a payment against one or more orders. The screen shows the name and expected total
 * passed in the Intent and takes the amount actually paid. The operator picks a collection method
 * from a two-item picker and, for the offline method, a pay type loaded from the server. onClick
 * validates the input, then doAction posts it; a reply with an image source shows that image in a
 * dialog, otherwise the screen closes with a toast. The picker callbacks set the shared choice
 * state in is_online and pay_type. SQApp.iSSKSuccess is cleared on creation and set when a result
 * comes back, so the calling screen can react when it resumes.
 */
package dorreto.community.wkbno2o.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.api.OnDialogClickListener;
import dorreto.community.wkbno2o.dialog.InteractiveDialog;
import dorreto.community.wkbno2o.dialog.ShowImgDialog;
import dorreto.community.wkbno2o.model.OffLineContentModel;
import dorreto.community.wkbno2o.utils.ParserUtil;
import dorreto.community.wkbno2o.utils.UrlUtil;
import dorreto.community.wkbno2o.utils.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.OffLineModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SKActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
    private static final String TAG = "SKActivity";
    private static final String OFFLINETAG = "OFFLINETAG";
    /**
     * Both pickers are built lazily the first time they are shown and reused on later taps.
     */
    OptionsPickerView pvOptionsFW;
    OptionsPickerView pvOptionsPAY;
    private EditText beizhu;
    private TextView tv_yjje;
    private EditText ed_ssje;
    /**
     * orderids and pigcms_id come from the "ids" and "pigcms_id" extras and are sent unchanged in
     * the collection request.
     */
    private String orderids;
    private String pigcms_id;

    private InteractiveDialog interactiveDialog;

    private TextView tv_name;
    private TextView tv_sk_type;//收款类型
    private TextView tv_pay_type;//支付方式
    private List<String> skList = new ArrayList<>();//收款方式
    /**
     * Id of the chosen offline pay type, taken from OffLineModel.getId(); it is sent only when
     * is_online is not 1 and is reset to null whenever the offline method is picked again.
     */
    private String pay_type;
    /**
     * Stays null until getOfflinePay succeeds, so the first tap on the pay-type view triggers the
     * fetch and later taps reuse this list.
     */
    private List<OffLineModel> offLineModelList;
    private ListView listview;
    /**
     * Never changed in this class, so the offline list request always asks for page 1.
     */
    private int page = 1;
    /**
     * -1 means no method chosen yet; while it stays -1, both submission and the pay-type picker
     * are refused with a toast.
     */
    private int is_online = -1;// 1-扫码支付，2-线下支付
    /**
     * Expected total from the "money" extra, defaulting to 0; it is the upper bound for the
     * entered amount, so with the default every positive amount is rejected.
     */
    private double sumMoney;

    private ShowImgDialog showImgDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sk);
        findViewById(R.id.top_backs).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("收款");
        findViewById(R.id.btn_sure).setOnClickListener(this);
        // Reset here so a success flag left from an earlier collection does not make the caller
        // react to this one before anything is sent.
        SQApp.iSSKSuccess = false;
        beizhu = (EditText) findViewById(R.id.beizhu);
        tv_yjje = (TextView) findViewById(R.id.tv_yjje);
        ed_ssje = (EditText) findViewById(R.id.ed_ssje);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sk_type = (TextView) findViewById(R.id.tv_sk_type);
        tv_sk_type.setOnClickListener(this);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_pay_type.setOnClickListener(this);
        skList.add("扫码支付");
        skList.add("线下支付");
        orderids = getIntent().getStringExtra("ids");
        pigcms_id = getIntent().getStringExtra("pigcms_id");
        tv_name.setText(getIntent().getStringExtra("name"));
        sumMoney = getIntent().getDoubleExtra("money", 0.00);
        // Plain double concatenation, so 12.5 is shown as "¥12.5", not with two fixed decimals.
        tv_yjje.setText("¥" + sumMoney);
        ed_ssje.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Each setText below re-enters this watcher with the new text, and the corrected text
            // passes the checks on that second pass, so no loop forms.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 最多保留两位小数
                if (s.toString().contains(".")) {
                    // Digits after the point are length - 1 - index of the point; for "12.345"
                    // that is 6 - 1 - 2 = 3, so the text is cut to substring(0, 5) = "12.34" and
                    // the cursor moved to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        ed_ssje.setText(s);
                        ed_ssje.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." and the cursor is put after the point, at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    ed_ssje.setText(s);
                    ed_ssje.setSelection(2);
                }

                // A leading zero followed by anything but a point, such as "05", is cut back to
                // "0", while "0.5" is kept; "0" alone has length 1 and is left as is.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        ed_ssje.setText(s.subSequence(0, 1));
                        ed_ssje.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Creates the dialog once and shows it only if it is not already showing; both button handlers
     * do nothing.
     */
    private void showDeleteDialog() {
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveDialog(this);
            interactiveDialog.setTitle("温馨提示");
            interactiveDialog.setSummary("确定删除此车辆吗！");
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!interactiveDialog.isShowing()) {
            interactiveDialog.show();
        }
    }

    /**
     * Cancelling everything tagged TAG first means that of repeated taps, only the latest request
     * still delivers its response to this screen.
     */
    private void doAction() {
        showProgressDialog("保存中...", true);
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.sk(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object != null) {
                                JSONObject result = object.optJSONObject("result");
                                // The success flag is set only when the reply holds a "result"
                                // object; any other reply just closes the progress dialog and
                                // leaves the screen open.
                                if (result != null){
                                    String src = result.optString("src");
                                    SQApp.iSSKSuccess = true;
                                    // A non-empty src keeps the activity open behind the image
                                    // dialog; an empty one finishes the screen and shows the
                                    // success toast.
                                    if (!TextUtils.isEmpty(src)){
                                        showImg(src);
                                    }else{
                                        finish();
                                        Toast("操作成功!");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only dismiss the progress dialog; the entered values stay so the
                // operator can submit again.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    map.put("ticket", SQApp.ticket);
                }
                map.put("village_id", SQApp.village_id);
                map.put("pigcms_id", pigcms_id);
                map.put("orderids", orderids);
                map.put("real_money", ed_ssje.getText().toString());
                if (is_online == 1) {
                    map.put("is_online", is_online + "");
                } else {
                    map.put("pay_type", pay_type);
                }
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }

    /**
     * The dialog is created once and reused, and each call replaces its image before showing it.
     */
    private void showImg(String img){
        if (showImgDialog == null){
            showImgDialog = new ShowImgDialog(this);
        }
        showImgDialog.setImg(img);
        if (!showImgDialog.isShowing()){
            showImgDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                // Checks run in order: empty input, zero or less, above the expected total, no
                // collection method, offline with no pay type. Only then is the request sent.
                if (TextUtils.isEmpty(ed_ssje.getText().toString().trim())){
                    Toast("请输入实缴金额！");
                    return;
                }
                // Example: with sumMoney 100, an entry of 120 is refused by the next check, 100
                // passes it, and 0 or a negative value is refused first.
                double money = Utils.stringToDouble(ed_ssje.getText().toString().trim());
                if (money <= 0.00){
                    Toast("实缴金额不能为0！");
                    return;
                }
                if(money > sumMoney){
                    Toast("实缴金额不能大于应缴金额！");
                    return;
                }
                if (is_online == -1) {
                    Toast("请选择收款方式！");
                    return;
                }
                if (is_online == 2 && TextUtils.isEmpty(pay_type)) {
                    Toast("请选择支付方式！");
                    return;
                }
                doAction();
                break;
            case R.id.tv_sk_type:
                showSKTypeDialog();
                break;
            case R.id.tv_pay_type:
                // Selecting the scan method disables this view, so its clicks arrive here only
                // before any choice or after the offline method is picked.
                if (is_online == -1) {
                    Toast("请选择收款方式！");
                    return;
                }
                // The first tap fetches the list and opens the picker from the response; later
                // taps open it at once from the cached list.
                if (offLineModelList == null || offLineModelList.size() == 0) {
                    getOfflinePay();
                } else {
                    showPAYTypeDialog();
                }
                break;
        }
    }

    /**
     * Fetches the offline pay types for the village; any pending request of the same tag is
     * dropped first, so only one such fetch stays queued.
     */
    private void getOfflinePay() {
        SQApp.getHttpQueue().cancelAll(OFFLINETAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.offline(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        OffLineContentModel contentModel = ParserUtil.parserModel(response, OffLineContentModel.class);
                        // Only errorCode 0 with errorMsg "success" counts as success; other parsed
                        // replies show the server's message, and a reply that does not parse does
                        // nothing.
                        if (contentModel != null && contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
                            offLineModelList = contentModel.getResult();
                            showPAYTypeDialog();
                        } else if (contentModel != null) {
                            Toast(contentModel.getErrorMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    map.put("ticket", SQApp.ticket);
                }
                map.put("village_id", SQApp.village_id);
                map.put("page", page + "");
                return map;
            }
        };
        stringRequest.setTag(OFFLINETAG);
        SQApp.getHttpQueue().add(stringRequest);
    }


    /**
     * 支付方式
     */

    private void showPAYTypeDialog() {
        // setPicker runs only when the picker is first built, so it is bound to the list present
        // at the first show.
        if (pvOptionsPAY == null) {
            pvOptionsPAY = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // options1 indexes offLineModelList, the same list handed to setPicker, so the
                    // row shown and the id stored match.
                    OffLineModel offLineModel = offLineModelList.get(options1);
                    tv_pay_type.setText(offLineModel.getName());
                    pay_type = offLineModel.getId();
                }
            })
                    .setSubmitText("确定")//确定按钮文字
                    .setCancelText("取消")//取消按钮文字
                    .setTitleText("收款方式选择")//标题
                    .setSubCalSize(18)//确定和取消文字大小
                    .setTitleSize(20)//标题文字大小
                    .setTitleColor(Color.BLACK)//标题文字颜色
                    .setSubmitColor(Color.parseColor("#06c1ae"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#06c1ae"))//取消按钮文字颜色
                    .setTitleBgColor(Color.WHITE)//标题背景颜色
                    .setBgColor(Color.parseColor("#f4f4f4"))//滚轮背景颜色
                    .setContentTextSize(18)//滚轮文字大小
                    .setLinkage(false)//设置是否联动
                    .setCyclic(false, false, false)//循环与否
                    .setSelectOptions(0, 0, 0)  //设置默认选中项
                    .setOutSideCancelable(false)//点击外部是否dismiss
                    .build();
            pvOptionsPAY.setPicker(offLineModelList);
        }
        pvOptionsPAY.show();
    }

    /**
     * 收款方式
     */

    private void showSKTypeDialog() {
        if (pvOptionsFW == null) {
            pvOptionsFW = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {

                    // Only the first skList entry contains this character, so index 0 maps to
                    // is_online 1 and index 1 to is_online 2.
                    if (skList.get(options1).contains("码")) {
                        is_online = 1;
                        tv_sk_type.setText("扫码支付");
                        tv_pay_type.setText("扫码支付");
                        tv_pay_type.setEnabled(false);
                        // For the scan method the li_type1_zhouqi row is hidden and the pay-type
                        // view disabled, since no pay type is sent in that case.
                        findViewById(R.id.li_type1_zhouqi).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.li_type1_zhouqi).setVisibility(View.VISIBLE);
                        is_online = 2;
                        tv_sk_type.setText("线下支付");
                        tv_pay_type.setEnabled(true);
                        tv_pay_type.setText("");
                        // Clearing the earlier choice makes the offline check in onClick block
                        // submission until a pay type is picked again.
                        pay_type = null;
                    }
                }
            })
                    .setSubmitText("确定")//确定按钮文字
                    .setCancelText("取消")//取消按钮文字
                    .setTitleText("收款方式选择")//标题
                    .setSubCalSize(18)//确定和取消文字大小
                    .setTitleSize(20)//标题文字大小
                    .setTitleColor(Color.BLACK)//标题文字颜色
                    .setSubmitColor(Color.parseColor("#06c1ae"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#06c1ae"))//取消按钮文字颜色
                    .setTitleBgColor(Color.WHITE)//标题背景颜色
                    .setBgColor(Color.parseColor("#f4f4f4"))//滚轮背景颜色
                    .setContentTextSize(18)//滚轮文字大小
                    .setLinkage(false)//设置是否联动
                    .setCyclic(false, false, false)//循环与否
                    .setSelectOptions(0, 0, 0)  //设置默认选中项
                    .setOutSideCancelable(false)//点击外部是否dismiss
                    .build();
            pvOptionsFW.setPicker(skList);
        }
        pvOptionsFW.show();
    }
}
