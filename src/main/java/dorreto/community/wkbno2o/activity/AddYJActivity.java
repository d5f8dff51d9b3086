/*
 * Screen for recording a deposit against a room. The room comes from ChooseRoomActivity through
 * onActivityResult, which fills room_num and pigcms_id. The payment method comes from a picker
 * whose items are fetched from the server on first use. Confirm checks the room, the payment
 * method and three text fields, then addYJ posts the form and closes the screen on success. Both
 * requests share one Volley tag, so starting either one cancels any pending request of the other.
 */
package dorreto.community.wkbno2o.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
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
import dorreto.community.wkbno2o.utils.ActionUtil;
import dorreto.community.wkbno2o.utils.ParserUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;
import dorreto.community.wkbno2o.utils.UrlUtil;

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

public class AddYJActivity extends BaseActivity implements View.OnClickListener {

  EditText ed_sfxm, ed_ysje, ed_ssje, beizhu;
  ImageView top_backs;
  TextView te_title;// 标题
  Button btn_sure;
  ActionUtil actionUtil;
  TextView tv_choose_pay_type;
  OptionsPickerView pvOptionsFW;
  /**
   * Shared by the pay-way fetch and the deposit post. cancelAll on this tag drops whichever of the
   * two is still pending.
   */
  private static final String TAG = "getCKList";
  /**
   * Stays empty until getPayWayList succeeds. onClick uses its size to decide whether to fetch the
   * list or show the picker.
   */
  private List<PayModel> payList = new ArrayList<>();
  /**
   * Id of the chosen payment method. It is set only when the picker is confirmed, and confirm
   * refuses to proceed while it is empty.
   */
  private String pay_type;
  private String pigcms_id;
  /**
   * Set from the room picker result. Confirm uses it as the check that a room was chosen.
   */
  private String room_num;
  private String garage_id;
  private ImageView img_sys;
  TextView tv_fj_code;//房间号
  TextView tv_kh;//客户
  private String idd;

  @Override
  public void initComponents() {
    StatusBarCompat.compat(AddYJActivity.this, "#06c1ae");
    ed_sfxm = (EditText) findViewById(R.id.ed_sfxm);
    ed_ysje = (EditText) findViewById(R.id.ed_ysje);
    ed_ssje = (EditText) findViewById(R.id.ed_ssje);
    beizhu = (EditText) findViewById(R.id.beizhu);
    tv_fj_code = (TextView) findViewById(R.id.tv_fj_code);
    te_title = (TextView) findViewById(R.id.te_title);
    te_title.setText("添加押金");
    top_backs = (ImageView) findViewById(R.id.top_backs);
    top_backs.setOnClickListener(this);

    btn_sure = (Button) findViewById(R.id.btn_sure);
    btn_sure.setOnClickListener(this);
    tv_fj_code.setOnClickListener(this);
    tv_kh = (TextView) findViewById(R.id.tv_kh);
    tv_choose_pay_type = (TextView) findViewById(R.id.tv_choose_pay_type);
    tv_choose_pay_type.setOnClickListener(this);
    actionUtil = new ActionUtil();
  }

  /**
   * Looks up a string resource by id.
   */
  public String getStringData(int id) {
    return getResources().getString(id);
  }

  @Override
  public int getConetntLayout() {
    return R.layout.activity_add_yj;
  }

  /**
   * 获取支付方式列表
   */
  private void getPayWayList() {
    // Cancels a previous fetch or a pending deposit post before queuing this one.
    SQApp.getHttpQueue().cancelAll(TAG);
    StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getPayWay(),
      new Response.Listener <String>() {
        @Override
        public void onResponse(String response) {
          PayContentModel myDataModel = ParserUtil.parserModel(response, PayContentModel.class);
          // Success needs both errorCode 0 and errorMsg "success"; any other parsed reply shows
          // the server message.
          if (myDataModel != null && myDataModel.getErrorCode() == 0 && myDataModel.getErrorMsg().equals("success")) {
            payList = myDataModel.getResult();
            showChoosePayDialog();
          } else if (myDataModel != null) {
            Toast(myDataModel.getErrorMsg());
          }
        }
      },
      new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
          // On a network failure payList stays empty, so the next tap fetches again.
          hideProgressDialog();
        }
      }) {

      @Override
      protected Map <String, String> getParams() throws AuthFailureError {
        Map <String, String> params = new HashMap <String, String>();
        params.put("Device-Id", SQApp.deviceUuid);
        if (!TextUtils.isEmpty(SQApp.ticket)) {
          params.put("ticket", SQApp.ticket);
        }
        // The version code is sent as text built by string concatenation.
        params.put("version_code", SQApp.versionCode + "");
        if (!TextUtils.isEmpty(SQApp.village_id)) {
          params.put("village_id", SQApp.village_id + "");
        }
        return params;
      }
    };
    stringRequest.setTag(TAG);
    SQApp.getHttpQueue().add(stringRequest);
  }

  private void showChoosePayDialog() {
    // Built and bound to payList only on the first show. Later shows reuse the same picker and
    // items.
    if (pvOptionsFW == null) {
      pvOptionsFW = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
          // options1 indexes payList. The label shows the item's name, while pay_type keeps its id
          // for the request.
          tv_choose_pay_type.setText(payList.get(options1).getName());
          pay_type = payList.get(options1).getId();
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
        .setLinkage(false)
        .setCyclic(false, false, false)
        .setSelectOptions(0, 0, 0)
        .setOutSideCancelable(false)
        .build();

      // Binds the picker to the list as it stands now. Since the fetch only runs while the list is
      // empty, it is not refetched after this.
      pvOptionsFW.setPicker(payList);
    }
    pvOptionsFW.show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Acts only on the room picker's request code 100 with a result code of 100 and non-null data.
    // Any other result leaves the previous room in place.
    if (requestCode == 100 && resultCode == 100 && data != null) {
      RoomModel model = (RoomModel) data.getSerializableExtra("model");
      if (model != null) {
        tv_fj_code.setText(model.getAddress());
        tv_kh.setText(model.getName());
        // The label shows the address and the customer name, while room_num and pigcms_id keep the
        // values the deposit post sends.
        room_num = model.getRoom_addrss();
        pigcms_id = model.getPigcms_id();
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_choose_pay_type:
        // The first tap fetches the list, and the success handler opens the picker. Later taps
        // open the picker directly.
        if (payList.size() > 0) {
          showChoosePayDialog();
        } else {
          getPayWayList();
        }
        break;
      case R.id.btn_sure:
        // Validation order: room, payment method, receivable amount, received amount, item name.
        // The first failure shows a toast and stops. The note is optional.
        if (TextUtils.isEmpty(room_num)) {
          Toast("请选择房间！");
          break;
        }
        if (TextUtils.isEmpty(pay_type)) {
          Toast("请选择支付方式！");
          break;
        }
        // Amounts go to the server as the trimmed text typed in. They are not parsed or compared
        // here.
        String payment_money = ed_ysje.getText().toString().trim();
        String actual_money = ed_ssje.getText().toString().trim();
        String deposit_name = ed_sfxm.getText().toString().trim();
        String deposit_note = beizhu.getText().toString().trim();
        if (TextUtils.isEmpty(payment_money)) {
          Toast("请输入应收金额！");
          break;
        }
        if (TextUtils.isEmpty(actual_money)) {
          Toast("请输入实收金额！");
          break;
        }
        if (TextUtils.isEmpty(deposit_name)) {
          Toast("请输入收费项目！");
          break;
        }
        addYJ(payment_money, actual_money, deposit_name, deposit_note);
        break;
      case R.id.tv_fj_code:
        Intent intent = new Intent(AddYJActivity.this, ChooseRoomActivity.class);
        startActivityForResult(intent, 100);
        break;
      case R.id.top_backs:
        finish();
        break;
    }
  }

  /**
   * 添加押金
   */
  private void addYJ(final String payment_money, final String actual_money, final String deposit_name, final String deposit_note) {
    // Only the progress text differs between the two branches. Either way the dialog is dismissed
    // by the response or error handler.
    if (!TextUtils.isEmpty(idd)) {
      showProgressDialog("正在操作...", true);
    } else {
      showProgressDialog("正在添加...", true);
    }
    // Dropping a pending pay-way fetch here means its picker will not open. The list stays empty
    // and is fetched again on the next tap.
    SQApp.getHttpQueue().cancelAll(TAG);
    StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.addYJ(),
      new Response.Listener <String>() {
        @Override
        public void onResponse(String response) {
          // Hidden before parsing, so an unparseable reply leaves no spinner and shows no toast.
          hideProgressDialog();
          BaseModel myDataModel = ParserUtil.parserModel(response, BaseModel.class);
          if (myDataModel != null && myDataModel.getErrorCode() == 0 && myDataModel.getErrorMsg().equals("success")) {
            Toast("操作成功！");
            AddYJActivity.this.finish();
          } else if (myDataModel != null) {
            Toast(myDataModel.getErrorMsg());
          }
        }
      },
      new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
          hideProgressDialog();
        }
      }) {

      @Override
      protected Map <String, String> getParams() throws AuthFailureError {
        Map <String, String> params = new HashMap <String, String>();
        params.put("Device-Id", SQApp.deviceUuid);
        if (!TextUtils.isEmpty(SQApp.ticket)) {
          params.put("ticket", SQApp.ticket);
        }
        if (!TextUtils.isEmpty(SQApp.village_id)) {
          params.put("village_id", SQApp.village_id);
        }
        params.put("payment_money", payment_money);
        params.put("actual_money", actual_money);
        params.put("deposit_name", deposit_name);
        // Optional values are omitted rather than sent empty. Room and payment type were already
        // checked on confirm.
        if (!TextUtils.isEmpty(deposit_note)) {
          params.put("deposit_note", deposit_note);
        }
        if (!TextUtils.isEmpty(room_num)) {
          params.put("room_num", room_num);
        }
        if (!TextUtils.isEmpty(pay_type)) {
          params.put("pay_type", pay_type);
        }
        if (!TextUtils.isEmpty(pigcms_id)) {
          params.put("pigcms_id", pigcms_id);
        }
        return params;
      }
    };
    stringRequest.setTag(TAG);
    SQApp.getHttpQueue().add(stringRequest);
  }
}
