/*
 * Shows a form for adding a resident or, when a PeopleModel arrives in the intent, for editing or
 * only viewing one. initComponents seeds the form from that model and then calls doAction, which
 * posts the resident's pigcms_id and fills the unit and room labels and the fee and car lists from
 * the reply. Tapping the unit label loads units once and caches them in dyList. Tapping the room
 * label needs a chosen floor_id and reloads that unit's rooms every time. The pickers write the
 * shared fields floor_id, layer_room, layer_num, room_addrss and housesize, which the save button
 * checks and hands to ActionUtil.addPeopleNew.
 */
package dorreto.community.wkbno2o.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.adapter.CARAdapter;
import dorreto.community.wkbno2o.adapter.SFXAdapter;
import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.component.MyListView;
import dorreto.community.wkbno2o.model.CarModel;
import dorreto.community.wkbno2o.model.DYContentModel;
import dorreto.community.wkbno2o.model.FWContentModel;
import dorreto.community.wkbno2o.model.PaymentModel;
import dorreto.community.wkbno2o.model.PeopleModel;
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.DYModel;
import com.bigkoo.pickerview.model.FWModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddPeopleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag shared by doAction and getDYList, so the cancelAll in either one also drops a pending
     * request of the other.
     */
    private static final String TAG = "getDYList";
    /**
     * Separate tag for room-list requests, so a new room request cancels only an older room
     * request.
     */
    private static final String TAGFANGWU = "getFWList";

    private TextView te_title;
    private ImageView top_backs;

    EditText name;
    EditText phone;

    private TextView tv_dy;
    private TextView tv_fw;
    private TextView tv_mj;

    Button btn_sure;
    private ActionUtil actionUtil;


    /**
     * isUpdate comes from the intent and defaults to true when the extra is absent; false makes
     * the screen read-only. isAdd turns false once a model is passed in, chooses the add or edit
     * dialog wording and is forwarded to addPeopleNew.
     */
    boolean isUpdate = false;
    boolean isAdd = true;
    private LinearLayout li_add;
    PeopleModel model;

    @Override
    public void initComponents() {
        StatusBarCompat.compat(this, "#06c1ae");
        te_title = (TextView) findViewById(R.id.te_title);
        te_title.setText("添加住户");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);

        tv_dy = (TextView) findViewById(R.id.tv_dy);
        tv_fw = (TextView) findViewById(R.id.tv_fw);
        tv_mj = (TextView) findViewById(R.id.tv_mj);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        tv_fw.setOnClickListener(this);
        tv_dy.setOnClickListener(this);
        actionUtil = new ActionUtil();
        li_add = (LinearLayout) findViewById(R.id.li_add);

        // A null model means a new resident; the selection fields then stay null until the pickers
        // fill them.
        model = (PeopleModel) getIntent().getSerializableExtra("model");
        isUpdate = getIntent().getBooleanExtra("isUpdate", true);
        if (model != null) {
            name.setText(model.name);
            phone.setText(model.phone);
            // Seeding the selection fields (the room's own id comes with the detail, in doAction)
            // lets an edited record pass the floor_id/layer_room checks in onClick and be saved
            // without reopening either picker.
            pigcms_id = model.pigcms_id;
            floor_id = model.floor_id;
            room_addrss = model.room_addrss;
            layer_num = model.layer_num;
            housesize = model.housesize;
            te_title.setText("编辑业主");
            isAdd = false;
            // For example a housesize of 89.5 is shown as (89.5)平米.
            tv_mj.setText("(" + housesize + ")" + "平米");
        }
        // The detail request also runs when adding; without a pigcms_id it is posted without that
        // parameter.
        doAction();

        // Read-only mode removes the save button and disables the name, phone and all three label
        // views, so the save and picker branches of onClick can no longer be reached.
        if (!isUpdate) {
            btn_sure.setVisibility(View.GONE);
            name.setEnabled(false);
            phone.setEnabled(false);
            tv_dy.setEnabled(false);
            te_title.setText("查看业主-" + model.name);
            tv_dy.setEnabled(false);
            tv_fw.setEnabled(false);
            tv_mj.setEnabled(false);
        }
    }

    /**
     * Filled only by the doAction response and only ever appended to; each list becomes its
     * adapter's data when it is not empty.
     */
    private List<PaymentModel> paymentModelList = new ArrayList<>();
    private List<CarModel> carModelList = new ArrayList<>();

    @Override
    public int getConetntLayout() {
        return R.layout.activity_addpeople;
    }

    /**
     * Loads the detail of the resident identified by pigcms_id. The progress dialog is closed
     * first on both the success and the error path, so a parse exception, which is only printed,
     * still leaves the screen usable. Each JSON block is optional: a missing room_info, floor_info
     * or list leaves that part of the form as it was.
     */
    private void doAction() {
        showProgressDialog("加载中...", true);
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getPepoleInfos(), new Response.Listener<String>() {
            @Override
            public void onResponse(String respone) {
                hideProgressDialog();
                try {
                    JSONObject object = new JSONObject(respone);
                    if (object != null) {
                        JSONObject result = object.optJSONObject("result");
                        if (result != null) {
                            JSONObject room_info = result.optJSONObject("room_info");
                            if (room_info != null) {
                                // For layer 3 and room 302 the label reads 3-302, the same format
                                // the room picker writes.
                                String tx = room_info.optString("layer") + "-" + room_info.optString("room");
                                tv_fw.setText(tx);
                                // The room's pigcms_id becomes layer_room, which the save check
                                // requires and addPeopleNew receives as the chosen room.
                                layer_room = room_info.optString("pigcms_id");
                            }

                            JSONObject floor_info = result.optJSONObject("floor_info");
                            if (floor_info != null) {
                                // Same underscore format as the unit picker, e.g. floor name A and
                                // layer 5 give A_5.
                                String tx = floor_info.optString("floor_name") + "_" + floor_info.optString("floor_layer");
                                tv_dy.setText(tx);
                            }

                            JSONArray payment_list = result.optJSONArray("payment_list");
                            if (payment_list != null && payment_list.length() != 0) {
                                int len = payment_list.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject jsonObject = payment_list.optJSONObject(i);
                                    PaymentModel model = new PaymentModel();
                                    model.start_time = jsonObject.optString("start_time");
                                    model.end_time = jsonObject.optString("end_time");
                                    model.metering_mode = jsonObject.optString("metering_mode");
                                    model.max_cycle = jsonObject.optString("max_cycle");
                                    model.payment_name = jsonObject.optString("payment_name");

                                    // optDouble yields NaN and optInt yields 0 for a missing or
                                    // non-numeric key, and those values reach the adapter
                                    // unchanged.
                                    model.metering_mode_val = jsonObject.optDouble("metering_mode_val");
                                    model.paid_cycle = jsonObject.optDouble("paid_cycle");
                                    model.pay_money = jsonObject.optDouble("pay_money");
                                    model.pay_type = jsonObject.optInt("pay_type");
                                    model.pay_cycle = jsonObject.optString("pay_cycle");

                                    paymentModelList.add(model);
                                }
                            }

                            JSONArray car_list = result.optJSONArray("car_list");
                            if (car_list != null && car_list.length() != 0) {
                                int len = car_list.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject jsonObject = car_list.optJSONObject(i);
                                    CarModel model = new CarModel();
                                    model.position_num = jsonObject.optString("position_num");
                                    model.province = jsonObject.optString("province");
                                    model.car_number = jsonObject.optString("car_number");

                                    model.car_user_name = jsonObject.optString("car_user_name");
                                    model.car_user_phone = jsonObject.optString("car_user_phone");
                                    model.car_displacement = jsonObject.optString("car_displacement");
                                    model.car_stop_num = jsonObject.optString("car_stop_num");
                                    carModelList.add(model);
                                }
                            }
                            // The fee and car sections stay hidden unless at least one entry was
                            // parsed.
                            if (paymentModelList.size() != 0) {
                                findViewById(R.id.li_sfx).setVisibility(View.VISIBLE);
                                MyListView SFXList = (MyListView) findViewById(R.id.SFXList);
                                SFXAdapter adapter = new SFXAdapter(AddPeopleActivity.this);
                                adapter.setList(paymentModelList);
                                SFXList.setAdapter(adapter);
                            }

                            if (carModelList.size() != 0) {
                                findViewById(R.id.li_clxx).setVisibility(View.VISIBLE);
                                MyListView CarList = (MyListView) findViewById(R.id.CarList);
                                CARAdapter adapter = new CARAdapter(AddPeopleActivity.this);
                                adapter.setList(carModelList);
                                CarList.setAdapter(adapter);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Each request in this class sends these base parameters; ticket and village_id
                // are left out when empty rather than sent blank.
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    map.put("ticket", SQApp.ticket);
                }
                map.put("version_code", SQApp.versionCode + "");
                if (!TextUtils.isEmpty(SQApp.village_id)) {
                    map.put("village_id", SQApp.village_id);
                }
                if (!TextUtils.isEmpty(pigcms_id)) {
                    map.put("pigcms_id", pigcms_id);
                }
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }

    OptionsPickerView pvOptions;//单元选择

    OptionsPickerView pvOptionsFW;//房屋选择


    /**
     * The picker is built once and reused, and only its data is replaced before each show. Only
     * the first column is used, so options1 indexes fwList directly.
     */
    private void showChooseFWDialog() {
        if (pvOptionsFW == null) {
            pvOptionsFW = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // One choice fills every room field at once: the label, the area, layer_num,
                    // room_addrss and the room id layer_room that saving requires.
                    String tx = fwList.get(options1).getLayer() + "-" + fwList.get(options1).getRoom();
                    tv_fw.setText(tx);
                    housesize = fwList.get(options1).getHousesize();
                    tv_mj.setText("(" + housesize + ")" + "平米");

                    layer_num = fwList.get(options1).getLayer();
                    room_addrss = fwList.get(options1).getRoom();
                    layer_room = fwList.get(options1).getPigcms_id();

                }
            }).setSubmitText("确定")//确定按钮文字
                    .setCancelText("取消")//取消按钮文字
                    .setTitleText("单元选择")//标题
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
        }
        // the house list depends on the chosen unit, so refresh it each time
        pvOptionsFW.setPicker(fwList);//添加数据源
        pvOptionsFW.show();//弹出房屋选择器
    }

    /**
     * Unlike the room picker, data is attached only when this picker is first built, and later
     * calls show that same list. This matches onClick, which fetches units only while dyList is
     * null or empty.
     */
    private void showChooseDYDialog() {
        if (pvOptions == null) {
            pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    String tx = dyList.get(options1).getFloor_name() + "_" + dyList.get(options1).getFloor_layer();
                    tv_dy.setText(tx);
                    // Another unit drops the room chosen in the old one, which must be picked again.
                    if (!dyList.get(options1).getFloor_id().equals(floor_id)) {
                        layer_room = null;
                        tv_fw.setText("");
                        tv_mj.setText("");
                    }
                    // Assigned after the comparison above so the old unit id is still there to
                    // detect a change; picking the same unit again keeps the chosen room.
                    floor_id = dyList.get(options1).getFloor_id();
                }
            }).setSubmitText("确定")//确定按钮文字
                    .setCancelText("取消")//取消按钮文字
                    .setTitleText("单元选择")//标题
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

            pvOptions.setPicker(dyList);
        }
        pvOptions.show();//弹出单元选择器
    }

    /**
     * Selection state shared by the seeding in initComponents, the detail response, both pickers
     * and the save call; floor_id and layer_room are the two that the save button requires.
     */
    private String floor_id;
    private String layer_room;
    private String layer_num;
    private String room_addrss;
    private String housesize;

    /**
     * Id of the resident being edited, null for a new one; it goes to addPeopleNew in both cases
     * and to the detail request only when non-empty.
     */
    private String pigcms_id;

    /**
     * Fetches the village's unit list and opens the unit picker on success. Success needs
     * errorCode 0 and an errorMsg of exactly success, and any other reply is dropped without a
     * message. An empty list shows a toast and leaves dyList unchanged, so the next tap fetches
     * again.
     */
    private void getDYList() {
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getDYList(), new Response.Listener<String>() {
            @Override
            public void onResponse(String respone) {
                DYContentModel model = SQApp.gson.fromJson(respone, DYContentModel.class);
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    if (model.getResult() != null && model.getResult().size() != 0) {
                        dyList = model.getResult();
                        showChooseDYDialog();
                    } else {
                        Toast("请添加单元");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // This request opens no dialog; the call only closes one that is still showing.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    map.put("ticket", SQApp.ticket);
                }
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

    private List<FWModel> fwList;

    /**
     * Rooms are fetched again for the current floor_id on every tap. Unlike getDYList, a reply
     * that is not a success shows the server's errorMsg.
     */
    private void getFWList() {
        SQApp.getHttpQueue().cancelAll(TAGFANGWU);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getFWList(), new Response.Listener<String>() {
            @Override
            public void onResponse(String respone) {
                FWContentModel model = SQApp.gson.fromJson(respone, FWContentModel.class);
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    if (model.getResult() != null && model.getResult().size() != 0) {
                        fwList = model.getResult();
                        showChooseFWDialog();
                    } else {
                        Toast("请添加房屋");
                    }
                } else if (model != null) {
                    Toast(model.getErrorMsg());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    map.put("ticket", SQApp.ticket);
                }
                map.put("version_code", SQApp.versionCode + "");
                if (!TextUtils.isEmpty(SQApp.village_id)) {
                    map.put("village_id", SQApp.village_id);
                }
                // floor_id is non-empty here because onClick does not call this method without it.
                map.put("floor_id", floor_id);
                return map;
            }
        };
        stringRequest.setTag(TAGFANGWU);
        SQApp.getHttpQueue().add(stringRequest);
    }

    private List<DYModel> dyList;//单元列表

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                // Checks run in this order: name, phone, unit, room. Each failure shows a toast
                // and breaks out of the switch, leaving the form open.
                String nameString = name.getText().toString().trim();
                String phoneString = phone.getText().toString().trim();

                if (nameString == null || nameString.equals("")) {
                    Toast("业主名称不能为空！");
                    break;
                }
                if (phoneString == null || phoneString.equals("")) {
                    Toast("业主号码不能为空！");
                    break;
                }

                if (TextUtils.isEmpty(floor_id)) {
                    Toast("请选择单元！");
                    break;
                }

                if (TextUtils.isEmpty(layer_room)) {
                    Toast("请选择房屋！");
                    break;
                }

                if (isAdd) {
                    showProgressDialog("正在添加...", true);
                } else {
                    showProgressDialog("正在修改...", true);
                }
                // Closes the soft keyboard before saving; peekDecorView can return null, and the
                // step is then skipped.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // isAdd selects add or edit, and pigcms_id is null for a new resident.
                actionUtil.addPeopleNew(isAdd, nameString, phoneString, housesize, floor_id, layer_num, room_addrss, layer_room, pigcms_id);
                // On success the dialog closes and the screen finishes; on failure the message is
                // shown and the form stays open for another try.
                actionUtil.setInterBaseModel(new InterFaces.InterBaseModel() {
                    @Override
                    public void success() {
                        Toast("保存成功");
                        hideProgressDialog();
                        AddPeopleActivity.this.finish();
                    }

                    @Override
                    public void faild(String msg) {
                        Toast(msg);
                        hideProgressDialog();
                    }
                });
                break;
            case R.id.tv_dy:
                // Units are fetched only while the cached list is null or empty; after that the
                // same list is reused.
                if (dyList == null || dyList.size() == 0) {//如果空
                    getDYList();
                } else {
                    showChooseDYDialog();//如果之前有数据
                }
                break;
            case R.id.tv_fw:
                // A room can only be picked after a unit, because getFWList sends floor_id.
                if (TextUtils.isEmpty(floor_id)) {
                    Toast("请先选择单元！");
                    break;
                }
                getFWList();
                break;
            default:
                break;
        }
    }
}
