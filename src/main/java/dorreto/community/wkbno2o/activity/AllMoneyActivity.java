/*
 * Shows a total salary amount passed in the intent and lets the user request a withdrawal.
 * onCreate reads the amount and animates it into the counter only when it is positive. The
 * withdraw button shows a progress dialog and calls doAction. doAction posts the device, ticket,
 * client and app type, with no amount. A success reply toasts and closes the screen; any other
 * reply or a network error hides the dialog and toasts a message.
 */
package dorreto.community.wkbno2o.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.component.CountView;
import dorreto.community.wkbno2o.model.BaseModel;
import dorreto.community.wkbno2o.utils.Constant;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class AllMoneyActivity extends BaseActivityForSwipeBack implements View.OnClickListener {

  /**
   * Defaults to 0 when the extra is missing. It is used only for the display.
   */
  private double sumMoney;
  private static final String TAG = "tixian";
  private CountView te_yue;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_allmoney);
    findViewById(R.id.top_backs).setOnClickListener(this);
    sumMoney = getIntent().getDoubleExtra("sumMoney", 0);
    ((TextView) findViewById(R.id.title)).setText("薪资总额");
    te_yue = (CountView) findViewById(R.id.te_yue);
    // A zero, negative or missing total skips the animation, and the counter keeps its layout
    // content.
    if (sumMoney > 0) {
      te_yue.showNumberWithAnimation((float) sumMoney, sumMoney);
    }
    findViewById(R.id.tv_tixian).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_tixian:
        // Shown before the request. Any response, or a failed request, hides it.
        showProgressDialog("提现中...", true);
        doAction();
        break;
      case R.id.top_backs:
        finish();
        break;
    }
  }

  /**
   * 提现
   */
  private void doAction() {
    // Cancelling by tag means repeated taps leave only the latest withdrawal request to deliver a
    // callback.
    SQApp.getHttpQueue().cancelAll(TAG);
    StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.tixian(),
      new Response.Listener <String>() {
        @Override
        public void onResponse(String response) {
          // Parsed directly with the shared Gson instance and not through ParserUtil.
          BaseModel myDataModel = SQApp.gson.fromJson(response, BaseModel.class);
          hideProgressDialog();
          if (myDataModel != null && myDataModel.getErrorCode() == 0 && myDataModel.getErrorMsg().equals("success")) {
            Toast("提现成功！");
            finish();
          } else {
            // Covers both a reply with a non-success code or message and a null parse. The null
            // case falls back to the generic failure text.
            Toast(myDataModel != null ? myDataModel.getErrorMsg() : "提现失败，请重试！");
          }
        }
      },
      new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
          hideProgressDialog();
          Toast("提现失败，请重试！");
        }
      }) {

      @Override
      protected Map <String, String> getParams() throws AuthFailureError {
        Map <String, String> params = new HashMap <String, String>();
        params.put("Device-Id", SQApp.deviceUuid);
        if (!TextUtils.isEmpty(SQApp.ticket)) {
          params.put("ticket", SQApp.ticket);
        }
        // The body carries only identity and client fields. The displayed total is never sent.
        params.put("client", Constant.CLIENT);
        params.put("app_type", Constant.APP_TYPE);
        return params;
      }
    };
    stringRequest.setTag(TAG);
    SQApp.getHttpQueue().add(stringRequest);
  }
}
