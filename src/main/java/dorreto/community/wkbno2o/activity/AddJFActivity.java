/*
 * Lets a user add a charge for one household, choosing from three kinds: a property fee paid with
 * a discount package (type 1), a one-off fee with a typed name and total (type 2), or one of the
 * server-defined payment items (any other type), priced as rate times cycles or as rate times area
 * times cycles. On start, doAction posts the household id and fills the payment list and usernum
 * from the reply. Tapping the type field opens a picker over that list; the choice switches the
 * visible form section and the typeString that is sent. The discount list is fetched only on the
 * first tap of the cycle field. The confirm button checks the fields of the active kind, and then
 * add posts them.
 */
package dorreto.community.wkbno2o.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.model.BaseModel;
import dorreto.community.wkbno2o.model.YHContentModel;
import dorreto.community.wkbno2o.utils.ParserUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;
import dorreto.community.wkbno2o.utils.UrlUtil;
import dorreto.community.wkbno2o.utils.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.PaymentModel;
import com.bigkoo.pickerview.model.YHModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared by the pickers, the text watcher, the checks in onClick and the
 * parameters built in add, so a value one picker sets is what a later submit sends.
 */
public class AddJFActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddJFActivity";
    ImageView top_backs;
    TextView te_title;
    Button btn_sure;
    private static final String TAGADD = "TAGADD";
    private static final String TAGYH="TAGYH";
    private String usernum;
    private String pigcms_id;
    private TextView type;
    private TextView tv_zhouqi,tv_gs,tv_count,tv_mj,tv_rq,tv_zq,tv_je;
    OptionsPickerView pvOptionsFW;
    OptionsPickerView yhOption;
    /**
     * Kind of charge being added. 1 and 2 are the two local entries, and any other value is a
     * server payment item. It picks the visible section, the checks in onClick and the parameters
     * in add, and starts at 1 to match the default typeString.
     */
    private int CHOOSE_TYPE=1;
    private String typeString="property";
    private LinearLayout li_zidingyi,li_type3,li_type1_zhouqi;
    private EditText ed_zdy_name,ed_zdy_price,ed_type3_zhoqi;
    private TextView tv_type3_price;
    /**
     * Entries 0 and 1 are always the two local kinds added in initComponents, and items from the
     * server reply are appended after them, so a picker row index maps straight to this list.
     */
    private List<PaymentModel> paymentModelList=new ArrayList<>();
    /**
     * Id of the chosen discount package. It stays null until the cycle picker is used, and the
     * type 1 check blocks submission while it is empty.
     */
    private String property_id;
    /**
     * Highest cycle count allowed for the chosen server item, taken from its max_cycle; onClick
     * rejects larger entries.
     */
    private int maxSF;
    private String payment_name;
    private String payment_bind_id;
    /**
     * Amount sent for a server item. Only the cycle field's watcher writes it.
     */
    private double payment_price;
    /**
     * mj is the chosen item's metered area and je its rate per cycle. countType is its pay_type: 1
     * means a fixed amount per cycle, and any other value also multiplies by mj.
     */
    private double mj;
    private double je;
    private int countType;
    /**
     * Discount packages. This stays null until getYHList succeeds, and onClick uses that to decide
     * whether to fetch.
     */
    private List<YHModel> yhList;

    @Override
    public void initComponents() {
        StatusBarCompat.compat(this, "#06c1ae");
        beizhu=(EditText) findViewById(R.id.beizhu);
        te_title= (TextView) findViewById(R.id.te_title);
        te_title.setText("添加缴费");
        top_backs= (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        btn_sure= (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        type= (TextView) findViewById(R.id.type);
        type.setOnClickListener(this);
        // Household id passed by the caller. doAction sends it so the server returns that
        // household's payment items and usernum.
        pigcms_id=getIntent().getStringExtra("pigcms_id");
        // The two local kinds are added before any request, so the type picker still offers them
        // if the load fails or returns nothing.
        PaymentModel pm=new PaymentModel();
        pm.setPayment_name("物业费");
        pm.setChooseType(1);
        paymentModelList.add(pm);

        PaymentModel pm1=new PaymentModel();
        pm1.setPayment_name("临时费用");
        pm1.setChooseType(2);
        paymentModelList.add(pm1);

        tv_zhouqi= (TextView) findViewById(R.id.tv_zhouqi);
        tv_zhouqi.setOnClickListener(this);
        li_zidingyi= (LinearLayout) findViewById(R.id.li_zidingyi);
        ed_zdy_name= (EditText) findViewById(R.id.ed_zdy_name);
        ed_zdy_price= (EditText) findViewById(R.id.ed_zdy_price);

        li_type3= (LinearLayout) findViewById(R.id.li_type3);
        ed_type3_zhoqi= (EditText) findViewById(R.id.ed_type3_zhoqi);
        tv_type3_price= (TextView) findViewById(R.id.tv_type3_price);

        // Only afterTextChanged does work. It fires on every edit, including the programmatic
        // setText made when a new payment item is chosen.
        ed_type3_zhoqi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                 // Empty or non-numeric input counts as 0, so the price shows ¥0.0. Fixed amount
                 // (countType 1): je 50 and 3 cycles give 150. Otherwise the area is also applied:
                 // mj 100, je 1.5 and 2 cycles give 300. add() sends this payment_price, so it
                 // holds what the last edit of this field (or payment picked) produced.
                 double zq = StringToDouble(s.toString().trim());
                if(countType==1){
                    payment_price = Utils.mul(je, zq);
                    tv_type3_price.setText("¥"+payment_price);
                }else{
                    payment_price = Utils.mul(mj, Utils.mul(je,zq));
                    tv_type3_price.setText("¥"+payment_price);
                }

            }
        });

        tv_gs= (TextView) findViewById(R.id.tv_gs);
         tv_mj= (TextView) findViewById(R.id.tv_mj);
        tv_count= (TextView) findViewById(R.id.tv_count);
        tv_rq= (TextView) findViewById(R.id.tv_rq);
        tv_zq= (TextView) findViewById(R.id.tv_zq);
        tv_je= (TextView) findViewById(R.id.tv_je);

        li_type1_zhouqi= (LinearLayout) findViewById(R.id.li_type1_zhouqi);
        // Called last, so every view used by the pickers and the watcher is bound before any reply
        // can arrive.
        doAction();
    }

    /**
     * Returns 0 for any text that does not parse, such as "" or "1.2.3", so the price display
     * never throws on partial input; "2.5" gives 2.5.
     */
    private double StringToDouble(String zq) {
        double zq1 = 0;
        try {
            zq1 = Double.parseDouble(zq);
        } catch (Exception e) {

        }
        return zq1;
    }

    /**
     * Loads the household's usernum and extra payment items. The reply is parsed on a new thread,
     * which appends to paymentModelList and writes usernum, the value add later sends.
     */
    private void doAction() {

        // Drops any earlier load still queued under the same tag, so only one reply appends items.
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                UrlUtil.getPepoleInfos(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        hideProgressDialog();
                        // Parsing runs off the main thread and touches no views, only the list and
                        // usernum.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object=new JSONObject(response);
                                    if(object!=null){
                                        JSONObject result=object.optJSONObject("result");
                                        if(result!=null){
                                            JSONArray payment_list = result.optJSONArray("payment_list");
                                            usernum = result.optString("usernum");
                                            // A missing or empty payment_list leaves only the two
                                            // local entries, but usernum is still read in that
                                            // case.
                                            if(payment_list!=null&&payment_list.length()>0){
                                                int length = payment_list.length();
                                                for (int i = 0; i < length; i++) {
                                                    PaymentModel item=new PaymentModel();
                                                    item.setBind_id(payment_list.optJSONObject(i).optString("bind_id"));
                                                    item.setPayment_id(payment_list.optJSONObject(i).optString("payment_id"));
                                                    item.setStandard_id(payment_list.optJSONObject(i).optString("standard_id"));
                                                    // optDouble yields NaN for a missing key and optInt
                                                    // yields 0, so an item without pay_type is priced
                                                    // with the area formula in the watcher.
                                                    item.setMetering_mode_val(payment_list.optJSONObject(i).optDouble("metering_mode_val"));
                                                    item.setCycle_sum(payment_list.optJSONObject(i).optString("cycle_sum"));
                                                    item.setPaid_cycle(payment_list.optJSONObject(i).optString("paid_cycle"));
                                                    item.setRemarks(payment_list.optJSONObject(i).optString("remarks"));
                                                    item.setPay_type(payment_list.optJSONObject(i).optInt("pay_type"));
                                                    item.setMax_cycle(payment_list.optJSONObject(i).optInt("max_cycle"));
                                                    item.setPayment_name(payment_list.optJSONObject(i).optString("payment_name"));
                                                    item.setMetering_mode_type(payment_list.optJSONObject(i).optString("metering_mode_type"));
                                                    item.setPay_money(payment_list.optJSONObject(i).optDouble("pay_money"));
                                                    item.setPay_cycle(payment_list.optJSONObject(i).optString("pay_cycle"));
                                                    item.setCycle_type(payment_list.optJSONObject(i).optString("cycle_type"));
                                                    item.setMetering_mode(payment_list.optJSONObject(i).optString("metering_mode"));
                                                    item.setStart_time(payment_list.optJSONObject(i).optString("start_time"));
                                                    item.setEnd_time(payment_list.optJSONObject(i).optString("end_time"));
                                                    paymentModelList.add(item);
                                                }
                                            }

                                        }
                                    }

                                } catch (JSONException e) {
                                    // Only the JSONObject constructor can throw here, since every
                                    // other read uses opt methods. In that case no items are added
                                    // and usernum stays unset.
                                    e.printStackTrace();
                                }

                            }
                        });
                        thread.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a failed load the list holds only the two local kinds.
                hideProgressDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id",SQApp.deviceUuid);
                if(!TextUtils.isEmpty(SQApp.ticket)){
                    params.put("ticket", SQApp.ticket);
                }

                params.put("village_id",SQApp.village_id);
                params.put("pigcms_id",pigcms_id);
                return params;
            }

        };
        // The tag lets the cancelAll at the top of doAction drop this request if the load is
        // started again.
        request.setTag(TAG);
        SQApp.getHttpQueue().add(request);
    }

    @Override
    public int getConetntLayout() {
        return R.layout.activity_add_jf;
    }
    /**
     * Builds the payment picker on first use and reuses it afterwards.
     */
    private void showChooseFWDialog() {
        if (pvOptionsFW == null) {
            //条件选择器
            pvOptionsFW = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // options1 is the row index, which equals the list index because the picker
                    // shows paymentModelList in order.
                    PaymentModel paymentModel = paymentModelList.get(options1);
                    type.setText(paymentModel.getPayment_name());
                    CHOOSE_TYPE=paymentModel.getChooseType();
                    // Each branch shows exactly one of the three sections and sets the type string
                    // that add sends.
                    if(CHOOSE_TYPE==1){
                        li_zidingyi.setVisibility(View.GONE);
                        li_type3.setVisibility(View.GONE);
                        li_type1_zhouqi.setVisibility(View.VISIBLE);
                        typeString="property";
                    }else if(CHOOSE_TYPE==2){
                        li_zidingyi.setVisibility(View.VISIBLE);
                        li_type3.setVisibility(View.GONE);
                        li_type1_zhouqi.setVisibility(View.GONE);
                        typeString="custom";
                    }else{
                        li_zidingyi.setVisibility(View.GONE);
                        li_type3.setVisibility(View.VISIBLE);
                        li_type1_zhouqi.setVisibility(View.GONE);
                        // For a server item, its bind id, name, pay type, area, rate and max
                        // cycles are copied into fields that the watcher, the check in onClick and
                        // add read later.
                        payment_bind_id =paymentModel.getBind_id();
                        payment_name = paymentModel.getPayment_name();
                        countType = paymentModel.getPay_type();
                        typeString="custom_payment";
                        // Fixed-amount items hide the area line, since the watcher then ignores
                        // mj.
                        if(countType==1){
                            tv_gs.setText("计算公式：固定金额");
                            tv_mj.setVisibility(View.GONE);
                        }else{
                            tv_mj.setVisibility(View.VISIBLE);
                            tv_gs.setText("计算公式：金额*数量");
                        }
                        tv_mj.setText(paymentModel.getMetering_mode()+"："+paymentModel.getMetering_mode_val()+"㎡");
                        mj = paymentModel.getMetering_mode_val();
                        tv_je.setText("收费金额：¥"+paymentModel.getPay_money());
                        je = paymentModel.getPay_money();
                        // For example, max_cycle 12 makes the hint show a maximum of 12 and lets
                        // onClick accept counts from 1 to 12.
                        maxSF = paymentModel.getMax_cycle();
                        ed_type3_zhoqi.setHint("请输入缴费周期(最大"+paymentModel.getMax_cycle()+"周期)");
                        tv_zq.setText("收费周期："+paymentModel.getPay_cycle()+paymentModel.getCycle_type()+"/周期");
                        tv_rq.setText("服务日期："+paymentModel.getStart_time()+"-"+paymentModel.getEnd_time()+"("+paymentModel.getCycle_sum()+"个周期)");
                        tv_count.setText("您已缴费的周期个数："+paymentModel.getPaid_cycle()+"个");
                        // The cycles typed are priced again at this payment's rate.
                        ed_type3_zhoqi.setText(ed_type3_zhoqi.getText().toString());

                    }


                }
            })
                    .setSubmitText("确定")//确定按钮文字
                    .setCancelText("取消")//取消按钮文字
                    .setTitleText("缴费选择")//标题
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
                    .setOutSideCancelable(false)//点击外部dismiss
                    .build();
            // The list is handed to the picker only here, on first build; later opens reuse the
            // same picker.
            pvOptionsFW.setPicker(paymentModelList);
        }
         pvOptionsFW.show();
    }
    /**
     * Fetches the village's discount packages and opens the cycle picker once they arrive. onClick
     * calls it only while yhList is null or empty.
     */
    private void getYHList() {
        SQApp.getHttpQueue().cancelAll(TAGYH);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                UrlUtil.getYhList(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        YHContentModel contentModel = ParserUtil.parserModel(response, YHContentModel.class);
                        // Success needs a parsed model, errorMsg "success" and errorCode 0. Any
                        // other parsed reply shows its message and leaves yhList unchanged.
                        if( contentModel!=null&&contentModel.getErrorMsg().equals("success")&&contentModel.getErrorCode()==0 ){
                            yhList=contentModel.getResult();
                            // The picker opens straight away, so one tap both loads the packages
                            // and shows them.
                            showChooseYHDialog();
                        }else if(contentModel!=null){
                            Toast(contentModel.getErrorMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the dialog is hidden; yhList stays unset, so the next tap requests again.
                hideProgressDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id",SQApp.deviceUuid);
                if(!TextUtils.isEmpty(SQApp.ticket)){
                    params.put("ticket", SQApp.ticket);
                }

                params.put("village_id",SQApp.village_id);
                return params;
            }

        };
        stringRequest.setTag(TAGYH);
        SQApp.getHttpQueue().add(stringRequest);
    }
    /**
     * Like the payment picker, this is built once over yhList as it stood on first show.
     */
    private void showChooseYHDialog() {
        if (yhOption== null) {
            //条件选择器
            yhOption= new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // Picking a package shows its months, adding the free months when there are
                    // any; for example, 12 and 2 read "12个月(赠送2个月)". Its id becomes property_id
                    // for a type 1 submit.
                    YHModel item = yhList.get(options1);
                    if(item.getPresented_property_month_num()>0) {
                        tv_zhouqi.setText(item.getProperty_month_num()+"个月(赠送"+item.getPresented_property_month_num()+"个月)");
                    }else{
                        tv_zhouqi.setText(item.getProperty_month_num()+"个月");
                    }
                     property_id=item.getId();

                }
            })
                    .setSubmitText("确定")//确定按钮文字
                    .setCancelText("取消")//取消按钮文字
                    .setTitleText("选择缴费周期")//标题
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
                    .setOutSideCancelable(false)//点击外部dismiss
                    .build();
            yhOption.setPicker(yhList);
        }
       yhOption.show();
    }

    @Override
    public void onClick(View v) {
        // Routes taps: back closes the screen, confirm checks then submits, the type field opens
        // the payment picker, and the cycle field opens the discount list or fetches it first.
        switch (v.getId()) {
            case R.id.top_backs:
                this.finish();
                break;
            case R.id.btn_sure:
                // Only the fields of the active kind are checked. A failed check shows a toast and
                // returns before add is called.
                if(CHOOSE_TYPE==1){
                    if(TextUtils.isEmpty(property_id)){
                        Toast("请选择缴费周期");
                        return;
                    }

                }else if(CHOOSE_TYPE==2){
                    if(TextUtils.isEmpty(ed_zdy_name.getText().toString().trim())){
                        Toast("请选择缴费名称");
                        return;
                    }
                    if(TextUtils.isEmpty(ed_zdy_price.getText().toString().trim())){
                        Toast("请选择缴费总额");
                        return;
                    }
                }else {
                    String s = ed_type3_zhoqi.getText().toString().trim();
                    if (TextUtils.isEmpty(s)) {
                        Toast("请输入缴费周期");
                        return;
                    }
                    // The count is parsed again here rather than taken from payment_price. With
                    // maxSF 12, "0" is refused, "13" is refused and "12" passes.
                    double zq = Utils.stringToDouble(s);
                    if (zq == 0) {
                        Toast("缴费周期不能为0");
                        return;
                    }
                    if (zq > maxSF) {
                        Toast("缴费周期不能为超过" + maxSF + "期");
                        return;
                    }
                }
                add();
                break;
            case R.id.type:
                // The list always holds at least the two local entries, so this test passes and
                // the picker opens.
                if(paymentModelList.size()>0) {
                    showChooseFWDialog();
                }
                break;
            case R.id.tv_zhouqi:
                if(yhList!=null&&yhList.size()>0){
                    showChooseYHDialog();
                }else{
                    getYHList();
                }
                break;
        }
    }
    EditText    beizhu;
    /**
     * Posts the charge. The fields sent depend on CHOOSE_TYPE, and the progress dialog stays up
     * until a reply or an error arrives.
     */
    private void add() {
        showProgressDialog("添加中...",true);
        // Cancels an earlier submit still queued under this tag, so only the latest submit's reply
        // is handled.
        SQApp.getHttpQueue().cancelAll(TAGADD);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                UrlUtil.addJF(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        BaseModel contentModel = ParserUtil.parserModel(response, BaseModel.class);
                        // On success the screen closes and a toast confirms the add. A failed
                        // reply shows the server message and keeps the form open.
                        if( contentModel!=null&&contentModel.getErrorMsg().equals("success")&&contentModel.getErrorCode()==0 ){
                            finish();
                            Toast("添加成功");
                        }else if(contentModel!=null){
                            Toast(contentModel.getErrorMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id",SQApp.deviceUuid);
                if(!TextUtils.isEmpty(SQApp.ticket)){
                    params.put("ticket", SQApp.ticket);
                }
                params.put("village_id",SQApp.village_id);
                // usernum comes from the doAction reply. If that load has not finished, or has
                // failed, it is still null here.
                params.put("usernum",usernum);
                params.put("type",typeString);
                if(CHOOSE_TYPE==1){
                    params.put("property_id",property_id);
                }else if(CHOOSE_TYPE==2){
                    params.put("custom_remark",ed_zdy_name.getText().toString().trim());
                    params.put("custom_price",ed_zdy_price.getText().toString().trim());
                }else{
                    // Sent as Java's text form of the double, such as 150.0, together with the raw
                    // cycle text the user typed.
                    params.put("payment_price",payment_price+"");

                    params.put("payment_name", payment_name);
                    params.put("payment_paid_cycle",ed_type3_zhoqi.getText().toString().trim());
                    params.put("payment_bind_id", payment_bind_id);
                }
                // Remarks are sent only when the trimmed text is not empty.
                if(!TextUtils.isEmpty(beizhu.getText().toString().trim())){
                    params.put("remarks",beizhu.getText().toString().trim());
                }
                return params;
            }
        };
        stringRequest.setTag(TAGADD);
        SQApp.getHttpQueue().add(stringRequest);
    }
}
