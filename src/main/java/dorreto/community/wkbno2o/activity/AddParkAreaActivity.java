/*
 * Shows a form for adding, editing or viewing one parking space, driven by the serialized
 * ParkAreaModel and the isUpdate flag in the launching intent. When a model is passed,
 * initComponents fills the form and keeps its garage_id and idd. With isUpdate false the form
 * becomes read-only and doAction fetches details by Volley POST, which initPepopleView turns into
 * a list of people. Tapping the garage field loads the garage list once through getCKList and then
 * opens a picker that sets garage_id. The confirm button validates the fields and hands them with
 * idd to ActionUtil.addCW, whose callback reports success or failure.
 */
package dorreto.community.wkbno2o.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.model.AddCWContentModel;
import dorreto.community.wkbno2o.model.CWInfoModel;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.CKModel;
import com.bigkoo.pickerview.model.ParkAreaModel;
import com.bigkoo.pickerview.model.PepopleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddParkAreaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Volley tag for the detail request, used to cancel any earlier one still pending.
     */
    private static final String TAGGETDETIL = "AddParkAreaActivity";
    /**
     * Volley tag for the garage-list request, cancelled the same way before each new one.
     */
    private static final String TAG = "getCKList";
    ImageView top_backs;
    TextView te_title;
    /**
     * Built on first use in showChooseCKDialog and reused afterwards.
     */
    OptionsPickerView pvOptionsFW;
    ActionUtil actionUtil;
    EditText tv_cw_code;
    EditText ed_mianji;
    private TextView tv_choose_ck;
    EditText beizhu;
    private LayoutInflater inflater;
    Button btn_sure;
    ParkAreaModel model;
    /**
     * Defaults to true when the intent carries no such extra, so the form stays editable.
     */
    boolean isUpdate;
    /**
     * Record id from the passed model; empty for a new record. It goes to the detail request and
     * to addCW, and picks the add or edit success message.
     */
    private String idd;
    /**
     * 车库列表
     **/
    private List<CKModel> ckList = new ArrayList<>();

    /**
     * Required before submitting; it comes either from the passed model or from the garage picker.
     */
    private String garage_id;
    int type = 1;

    @Override
    public void initComponents() {
        // Tints the status bar with the same teal used for the picker buttons.
        StatusBarCompat.compat(this, "#06c1ae");
        tv_cw_code = (EditText) findViewById(R.id.tv_cw_code);
        ed_mianji = (EditText) findViewById(R.id.ed_mianji);
        beizhu = (EditText) findViewById(R.id.beizhu);
        te_title = (TextView) findViewById(R.id.te_title);
        // Default title; view mode replaces it with one that includes the space number.
        te_title.setText("添加车位");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        tv_choose_ck = (TextView) findViewById(R.id.tv_choose_ck);
        tv_choose_ck.setOnClickListener(this);
        actionUtil = new ActionUtil();

        model = (ParkAreaModel) getIntent().getSerializableExtra("model");
        // A model with isUpdate true means edit mode: fields stay enabled and only the confirm
        // path differs by having a non-empty idd.
        isUpdate = getIntent().getBooleanExtra("isUpdate", true);
        if (model != null) {
            ed_mianji.setText(model.getPosition_area());
            beizhu.setText(model.getPosition_note());
            tv_cw_code.setText(model.getPosition_num());
            tv_choose_ck.setText(model.getGarage_num());
            garage_id = model.getGarage_id();
            idd = model.getIdd();

            // View mode hides the confirm button and disables the garage, number and area fields,
            // then loads the detail record.
            if (!isUpdate) {
                btn_sure.setVisibility(View.GONE);
                te_title.setText("查看车位-" + model.getPosition_num());
                tv_choose_ck.setEnabled(false);
                tv_cw_code.setEnabled(false);
                ed_mianji.setEnabled(false);
                // Only view mode fetches details, so the people list below the form appears only
                // there.
                doAction();
            }

        }

    }

    private void initPepopleView(ParkAreaModel model) {
        LinearLayout li_add = (LinearLayout) findViewById(R.id.li_add);
        // Hides the container when there is no result or its user list is null or empty.
        if (model == null || model.getUser_list() == null || model.getUser_list().size() == 0) {
            li_add.setVisibility(View.GONE);
        } else {
            // The inflater must exist before getSonView runs, which is only ever called from the
            // loop below.
            inflater = LayoutInflater.from(this);
            li_add.setVisibility(View.VISIBLE);
            for (PepopleModel son : model.getUser_list()) {
                li_add.addView(getSonView(son));
            }
        }

    }

    private View getSonView(PepopleModel model) {

        // Inflated without a parent; the caller attaches the row with addView.
        View v = inflater.inflate(R.layout.item_son, null);
        ((TextView) v.findViewById(R.id.name)).setText(model.getName());
        ((TextView) v.findViewById(R.id.address)).setText(model.getAddress());
        ((TextView) v.findViewById(R.id.phone)).setText(model.getPhone());
        return v;
    }

    private void doAction() {

        // Passing true here lets the dialog be cancelled; both listeners hide it when the request
        // ends.
        showProgressDialog("加载中...", true);
        SQApp.getHttpQueue().cancelAll(TAGGETDETIL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.cwinfo(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        CWInfoModel model = SQApp.gson.fromJson(response,
                                CWInfoModel.class);
                        // A response counts as successful only when errorCode is 0 and errorMsg is
                        // exactly "success"; otherwise the server message is toasted if the body
                        // parsed.
                        if (model == null ||
                                model.getErrorCode() != 0
                                ||
                                !model.getErrorMsg().equals("success")) {
                            if (model != null) {
                                Toast(model.getErrorMsg());
                            }
                            return;
                        } else {
                            initPepopleView(model.getResult());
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
                map.put("idd", idd);
                return map;
            }
        };
        stringRequest.setTag(TAGGETDETIL);
        SQApp.getHttpQueue().add(stringRequest);

    }

    /**
     * Layout inflated by BaseActivity for this screen.
     */
    @Override
    public int getConetntLayout() {
        return R.layout.activity_cw;
    }

    /**
     * 请求车库列表
     */
    private void getCKList() {
        SQApp.getHttpQueue().cancelAll(TAG);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getCKList(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String respone) {
                        // No progress dialog is shown for this request, unlike doAction.
                        AddCWContentModel model = SQApp.gson.fromJson(respone, AddCWContentModel.class);
                        if (model == null ||
                                model.getErrorCode() != 0
                                ||
                                !model.getErrorMsg().equals("success")) {
                            if (model != null) {
                                Toast(model.getErrorMsg());
                            }
                            return;
                        } else {
                            ckList = model.getResult();
                            // An empty list stops here with a prompt to add a garage first; since
                            // ckList stays empty, the next tap on the garage field requests the
                            // list again.
                            if (ckList == null || ckList.size() == 0) {
                                Toast("请先添加车库！");
                                return;
                            }
                            showChooseCKDialog();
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
                // The numeric version is turned into a string for the form body; village_id is
                // sent only when non-empty.
                map.put("version_code", SQApp.versionCode + "");
                if (!TextUtils.isEmpty(SQApp.village_id)) {
                    map.put("village_id", SQApp.village_id);
                }
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);

    }

    /**
     * 展示车库选择
     */
    private void showChooseCKDialog() {

        // Created once, so later taps reuse the same picker and the list given to setPicker below.
        if (pvOptionsFW == null) {
            pvOptionsFW = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // With one unlinked column, options1 is the index of the chosen garage in
                    // ckList; both its label and id are copied.
                    tv_choose_ck.setText(ckList.get(options1).getGarage_num());
                    garage_id = ckList.get(options1).getGarage_id();
                }
            })
                    .setSubmitText("确定")//确定按钮文字
                    .setCancelText("取消")//取消按钮文字
                    .setTitleText("车库选择")//标题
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
                    .setOutSideCancelable(false)//点击外部不关闭
                    .build();
            // The data is bound only when the picker is built.
            pvOptionsFW.setPicker(ckList);//添加数据
        }
        pvOptionsFW.show();

    }

    /**
     * Dispatches the three clickable views registered in initComponents.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                // Both are trimmed, so whitespace-only input counts as empty.
                String position_num = tv_cw_code.getText().toString().trim();
                String position_area = ed_mianji.getText().toString().trim();
                // Checks run in the order number, area, garage, and the first failing one shows
                // its prompt and stops.
                if (position_num.isEmpty()) {
                    Toast("请输入车位号！");
                    return;
                }
                if (position_area.isEmpty()) {
                    Toast("请输入产权面积！");
                    return;
                }
                // TextUtils.isEmpty covers both a null and an empty garage_id.
                if (TextUtils.isEmpty(garage_id)) {
                    Toast("请选择车库！");
                    return;
                }
                // The remark is optional and may be sent as an empty string.
                String memo = beizhu.getText().toString().trim();
                // idd decides add or edit: an empty idd creates a new space, a set idd updates the
                // existing one, matching the message chosen in success().
                actionUtil.addCW(position_num, position_area, memo, garage_id, idd);
                // The result callback is registered right after addCW is called; success toasts
                // and closes the screen, failure toasts the message and keeps the form open for
                // correction.
                actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {
                    @Override
                    public void success() {
                        if (TextUtils.isEmpty(idd)) {
                            Toast("添加成功");
                        } else {
                            Toast("编辑成功");
                        }
                        finish();

                    }

                    @Override
                    public void faild(String msg) {
                        Toast(msg);
                    }
                });
                break;
            case R.id.tv_choose_ck:
                // Fetches the list when it has never loaded or came back empty; otherwise opens
                // the picker straight away.
                if (ckList == null || ckList.size() <= 0) {
                    getCKList();
                } else {
                    showChooseCKDialog();
                }
                break;
        }
    }

}
