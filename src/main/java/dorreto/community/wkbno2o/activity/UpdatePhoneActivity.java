/*
 * Changes the account's phone number in two steps. First it requests a code for the new number
 * with type "edit_phone", then it posts the number and the entered code. A successful code request
 * starts a 60-second countdown: a background Timer ticks every second, posting message 1 to the
 * handler, and the handler updates the button label or restores the button when the count runs
 * out. At creation a positive SQApp.curTime resumes the countdown from that value with the button
 * already disabled. The activity registers itself with AppManager, and on success it calls
 * SQApp.stopTime and finishes.
 */
package dorreto.community.wkbno2o.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import dorreto.community.wkbno2o.AppManager;
import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.model.BaseModel;
import dorreto.community.wkbno2o.utils.Constant;
import dorreto.community.wkbno2o.utils.StatusBarCompat;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改手机号
 */
public class UpdatePhoneActivity extends BaseActivityForSwipeBack implements android.view.View.OnClickListener {
    /**
     * Holds the new phone number; the same field feeds both the code request and the update.
     */
    private EditText phone;
    private EditText inputcode;
    /**
     * Timer of the most recent countdown; the handler cancels it at zero and onDestroy cancels it
     * as well.
     */
    private Timer mTimer;
    /**
     * Tag of the code request and CHECKTAG that of the update, so each kind can be cancelled on
     * its own.
     */
    private static final String TAG="GETCODE";
    private TextView btn_getcode;
    private static final String CHECKTAG="checkCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, "#06c1ae");
        AppManager.getAppManager().addActivity(this);
        // Reuses the activity_fotgetpassword layout and relabels the title, button and phone hint
        // for this purpose.
        setContentView(R.layout.activity_fotgetpassword);
        findViewById(R.id.top_backs).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText("修改手机号");
        findViewById(R.id.btn_sure).setOnClickListener(this);
        ((Button)(findViewById(R.id.btn_sure))).setText("修改");
        phone=(EditText)findViewById(R.id.phone);
        phone.setHint("请输入新的手机号");
        inputcode=(EditText)findViewById(R.id.inputcode);
        btn_getcode=(TextView)findViewById(R.id.validcode);
        btn_getcode.setOnClickListener(this);

        // Resumes a countdown still running in SQApp, so reopening the screen does not allow a new
        // code request early.
        if (SQApp.curTime>0){
            setTimerTask(SQApp.curTime);
            btn_getcode.setEnabled(false);
            // setBackground exists from API 16 (JELLY_BEAN); older versions fall back to the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                btn_getcode.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
            }else{
                btn_getcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_press));
            }
            btn_getcode.setText("已发送("+SQApp.curTime+"s)");
        }


    }

    /**
     * Seconds left in this screen's countdown. It is decremented on the Timer thread and read by
     * the handler on the main thread.
     */
    private int curTime=0;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs where views may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) { // 获取消息
                case 1:
                    // Each tick lowers curTime by one, so from 60 it reaches 0 after about 60
                    // seconds. The first message that sees 0 or less stops the timer and
                    // re-enables the button.
                    if (curTime<=0){
                        mTimer.cancel();
                        btn_getcode.setText(R.string.nav_get_verifycode);
                        btn_getcode.setEnabled(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                            btn_getcode.setBackground(getResources().getDrawable(R.drawable.btn_select_nopress));
                        }else{
                            btn_getcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_select_nopress));
                        }
                    }else{
                      btn_getcode.setText("已发送("+curTime+"s)");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Resumes from a given number of seconds; unlike the no-argument overload, it does not start
     * SQApp's countdown again.
     */
    private void setTimerTask(int rerestTime) {
        curTime=rerestTime;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The first tick fires at once (delay 0) and the message is sent before the
                // decrement.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                curTime--;
            }
        }, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                // Submitting checks only that the number is non-empty, while requesting a code
                // also requires exactly 11 characters.
                String  ed_phoneString = phone.getText().toString().trim();
                if (TextUtils.isEmpty(ed_phoneString)) {
                    Toast("请输入正确格式的手机号码！");
                    return;
                }
                String code = inputcode.getText().toString().trim();
                if (TextUtils.isEmpty(code)){
                    Toast("请输入验证码！");
                    return;
                }
                showProgressDialog("正在修改手机号...",true);
                updatePhone();
                break;
            case R.id.validcode:
                String ed_phoneString1 = phone.getText().toString().trim();
                // Rejects an empty number or any length other than 11 before a code is requested.
                if (TextUtils.isEmpty(ed_phoneString1)||ed_phoneString1.length()!=11) {
                    Toast("请输入正确格式的手机号码！");
                    return;
                }
                showProgressDialog("发送验证码....",true);
                getCode(ed_phoneString1);
                break;
            default:
                break;
        }
    }

    /**
     * 修改手机号
     */
    private void updatePhone(){
        // Both values are read again here and captured as finals for getParams, which Volley calls
        // when it sends the request.
        final String code = inputcode.getText().toString().trim();
        final String ed_phoneString =phone.getText().toString().trim();
        // Cancels an earlier update still in flight, so only the newest reply closes the dialog.
        SQApp.getHttpQueue().cancelAll(CHECKTAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,UrlUtil.updatePhone(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                BaseModel model = SQApp.gson.fromJson(response, BaseModel.class);
                // Success needs errorCode 0 and the message "success"; a null model just leaves
                // the dialog closed.
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                 Toast("修改手机号成功！");
                    SQApp.stopTime();
                    finish();
                }else if (model != null){
                    Toast(model.getErrorMsg());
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
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    map.put("ticket", SQApp.ticket);
                }
                map.put("client", Constant.CLIENT);
                // Uses the same type as the code request; "vfcode" carries the code the user
                // typed.
                map.put("type","edit_phone");
                map.put("app_type", Constant.APP_TYPE);
                map.put("phone", ed_phoneString);
                map.put("vfcode", code);
                return map;
            }
        };
        stringRequest.setTag(CHECKTAG);
      SQApp.getHttpQueue().add(stringRequest);
    }


    /**
     *  发送验证码,参数 手机号码
     */
    private void getCode(final String phone){
        // Only one code request is pending at a time; a repeated tap replaces the earlier one.
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.sendCide(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                BaseModel model = SQApp.gson.fromJson(response, BaseModel.class);
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    Toast("发送验证码成功");
                    // The button is disabled before the countdown starts, so it cannot send
                    // another code while the timer runs.
                    btn_getcode.setEnabled(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        btn_getcode.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
                    }else{
                        btn_getcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_press));
                    }
                    // Starts a fresh 60-second countdown, not a resumed one.
                    setTimerTask();
                }else if (model != null){
                    Toast(model.getErrorMsg());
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
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    map.put("ticket", SQApp.ticket);
                }
                map.put("client", Constant.CLIENT);
                map.put("type","edit_phone");
                map.put("phone", phone);
                map.put("app_type", Constant.APP_TYPE);
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }


    private void setTimerTask() {
        // Also starts SQApp's own countdown; onCreate resumes from SQApp.curTime when it is
        // positive.
        SQApp.setTimerTask();
        curTime = 60;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                curTime--;
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SQApp.getHttpQueue().cancelAll(TAG);
        SQApp.getHttpQueue().cancelAll(CHECKTAG);
        // Stopping the countdown and dropping queued tick messages stops the handler from updating
        // views after destroy.
        if (mTimer != null) {
            mTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);

    }
}
