/*
 * Registers an account with a phone number, a password and an SMS verification code. Tapping the
 * code button validates the phone and posts a code request; on success the button is disabled and
 * a one-second Timer counts down from 60, each tick going through handler to update the label and,
 * at zero, to re-enable the button. SQApp also holds a countdown started by SQApp.setTimerTask, so
 * reopening the screen while SQApp.curTime is positive resumes the countdown from that value.
 * Submitting validates all three fields and posts the registration; success stops the shared
 * countdown and closes the screen. onDestroy cancels both request tags, the timer and pending
 * handler messages.
 */
package dorreto.community.wkbno2o.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class RegisterActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
    private static final String TAG = "GETCODE";
    private static final String TAGRESIGHT = "TAGRESIGHT";
    private EditText ed_phone;
    private EditText ed_psw;
    private EditText ed_inputvalidcode;
    private Timer mTimer;
    /**
     * Seconds left before another code may be requested; written by the timer thread and read by
     * handler.
     */
    private int curTime = 0;
    private TextView btn_getcode;
    /**
     * Runs on the main thread and reads curTime as it is when the message is handled, not when the
     * tick was posted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // At zero or below the timer is cancelled and the button gets back its label,
                    // enabled state and normal background.
                    if (curTime <= 0) {
                        mTimer.cancel();
                        btn_getcode.setText(R.string.nav_get_verifycode);
                        btn_getcode.setEnabled(true);
                        // setBackground exists from API 16 (JELLY_BEAN); older devices use the
                        // deprecated setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            btn_getcode.setBackground(getResources().getDrawable(R.drawable.btn_select_nopress));
                        } else {
                            btn_getcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_select_nopress));
                        }
                    } else {
                        btn_getcode.setText("已发送(" + curTime + "s)");
                    }
                    break;
            }

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                String ed_phoneString = ed_phone.getText().toString().trim();
                // The phone must be non-empty and exactly 11 characters after trimming; a
                // 10-character entry goes to the format toast, before the password and code are
                // checked.
                if (!TextUtils.isEmpty(ed_phoneString) && ed_phoneString.length() == 11) {
                    String ed_pswString = ed_psw.getText().toString().trim();
                    if (TextUtils.isEmpty(ed_pswString)) {
                        Toast("请输入密码！");
                        return;
                    } else {
                        String ed_inputvalidcodeString = ed_inputvalidcode.getText().toString().trim();
                        if (TextUtils.isEmpty(ed_inputvalidcodeString)) {
                            Toast("请输入验证码！");
                            return;
                        } else {
                            // The progress dialog is hidden by either listener of the register
                            // request.
                            showProgressDialog("正在注册...", true);
                            register(ed_phoneString, ed_pswString, ed_inputvalidcodeString);
                        }
                    }
                } else {
                    Toast("请输入正确格式的手机号码！");
                }
                break;
            case R.id.btn_getcode:
                ed_phoneString = ed_phone.getText().toString().trim();
                if (!TextUtils.isEmpty(ed_phoneString) && ed_phoneString.length() == 11) {
                    showProgressDialog("发送验证码....", true);
                    getCode(ed_phoneString);
                } else {
                    Toast("请输入正确格式的手机号码！");
                }
                break;
        }

    }

    private void register(final String phone, final String psw, final String code) {
        // Drops any earlier request queued under TAG, so repeated taps send only the latest
        // registration.
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.register(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        hideProgressDialog();
                        BaseModel model = SQApp.gson.fromJson(data, BaseModel.class);
                        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                            Toast("注册成功，请登录！");
                            // Ends the shared countdown in SQApp so a later visit does not resume
                            // it.
                            SQApp.stopTime();
                            finish();
                        } else if (model != null) {
                            Toast(model.getErrorMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    params.put("ticket", SQApp.ticket);
                }
                params.put("client", Constant.CLIENT);
                params.put("app_type", Constant.APP_TYPE);
                params.put("phone", phone);
                params.put("pwd", psw);
                // The one password field is sent as both pwd and pwd_two.
                params.put("pwd_two", psw);
                params.put("vfcode", code);
                return params;
            }
        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }

    private void getCode(final String phone) {
        // Drops any earlier code request still queued under TAGRESIGHT.
        SQApp.getHttpQueue().cancelAll(TAGRESIGHT);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.sendCide(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        hideProgressDialog();
                        BaseModel model = SQApp.gson.fromJson(data, BaseModel.class);
                        // Only errorCode 0 with the message "success" disables the button and
                        // starts the countdown; other parsed replies just show the server's
                        // message and leave the button usable.
                        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                            Toast("发送验证码成功");
                            btn_getcode.setEnabled(false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                btn_getcode.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
                            } else {
                                btn_getcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_press));
                            }
                            setTimerTask();
                        } else if (model != null) {
                            Toast(model.getErrorMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    params.put("ticket", SQApp.ticket);
                }
                params.put("client", Constant.CLIENT);
                // The fixed type "reg" goes with the phone number in the code request.
                params.put("type", "reg");
                params.put("phone", phone);
                params.put("app_type", Constant.APP_TYPE);
                return params;
            }
        };
        stringRequest.setTag(TAGRESIGHT);
        SQApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Starts both the shared SQApp countdown and this screen's own 60-second timer.
     */
    private void setTimerTask() {
        SQApp.setTimerTask();
        curTime = 60;
        mTimer = new Timer();
        // The task runs at once and then every 1000 ms, posting a tick before lowering curTime.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                curTime--;
            }

        }, 0, 1000);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        SQApp.getHttpQueue().cancelAll(TAG);
        SQApp.getHttpQueue().cancelAll(TAGRESIGHT);
        // Stops the countdown and drops queued ticks so the handler does not touch views after the
        // screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initComponents because that method looks views up by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initComponents();
    }

    /**
     * init the views and resume a countdown that is still running
     */
    public void initComponents() {
        StatusBarCompat.compat(this, "#06c1ae");
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("注册");
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_psw = (EditText) findViewById(R.id.ed_psw);
        ed_inputvalidcode = (EditText) findViewById(R.id.ed_inputvalidcode);
        findViewById(R.id.top_backs).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        btn_getcode = ((TextView) findViewById(R.id.btn_getcode));
        btn_getcode.setOnClickListener(this);

        // A positive SQApp.curTime means a countdown from an earlier visit is still running, so
        // the button is disabled and shows the remaining seconds at once.
        if (SQApp.curTime > 0) {
            setTimerTask(SQApp.curTime);
            btn_getcode.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn_getcode.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
            } else {
                btn_getcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_press));
            }
            btn_getcode.setText("已发送(" + SQApp.curTime + "s)");

        }

    }

    /**
     * Resumes the local countdown from the given seconds without restarting SQApp's countdown.
     */
    private void setTimerTask(int rerestTime) {
        curTime = rerestTime;
        mTimer = new Timer();
        // Same tick as the no-argument version: a message at once and then every second, each
        // followed by a decrement.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                curTime--;
            }

        }, 0, 1000);

    }
}
