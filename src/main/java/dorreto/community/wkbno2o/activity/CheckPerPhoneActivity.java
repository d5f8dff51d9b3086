/*
 * Verifies the user's current phone number with an SMS code before letting them bind a new one.
 * The number is prefilled and locked from UserStore when stored. A tap on the code button sends a
 * code request and starts a 60-second countdown; the confirm button posts the number and code and
 * opens UpdatePhoneActivity on success. The countdown runs on a Timer thread that posts messages
 * to a main-thread Handler, which updates the button and ends the countdown at zero. A countdown
 * still running in SQApp is resumed in onCreate, and onDestroy cancels requests, the timer and
 * pending messages.
 */
package dorreto.community.wkbno2o.activity;

import android.content.Intent;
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
import dorreto.community.wkbno2o.store.UserStore;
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
 *
 * 验证原手机号
 *
 */
public class CheckPerPhoneActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
    private EditText phone, inputcode;
    /**
     * Volley tags for the send-code and check requests, used to cancel an earlier pending request
     * before adding a new one and to cancel both in onDestroy.
     */
    private static final String TAG = "GETCODE";
    private static final String CHECKTAG = "checkCode";
    private TextView btn_getcode;
    private UserStore userStore;
    private Timer mTimer;
    /**
     * Seconds left on the countdown; written by the Timer thread and read by the Handler on the
     * main thread.
     */
    private int curTime = 0;

    /**
     * Created without a Looper argument, so it handles messages on the thread that builds the
     * activity, the main thread, where the button may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    // Once the count reaches zero the timer is stopped and the button is
                    // re-enabled with its normal label and background; before that, each tick only
                    // shows the seconds left.
                    if (curTime <= 0) {
                        mTimer.cancel();
                        btn_getcode.setText(R.string.nav_get_verifycode);
                        btn_getcode.setEnabled(true);
                        // setBackground exists only from API 16; older devices use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            btn_getcode.setBackground(getResources().getDrawable(R.drawable.btn_select_nopress));
                        else
                            btn_getcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_select_nopress));

                    } else
                        btn_getcode.setText("已发送(" + curTime + "s)");
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, "#06c1ae");
        AppManager.getAppManager().addActivity(this);
        userStore = new UserStore(getApplicationContext());
        // With the null default, nothing is prefilled when no phone is stored.
        String phoneString = userStore.getString("phone", null);
        setContentView(R.layout.activity_fotgetpassword);
        findViewById(R.id.top_backs).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText("验证原手机");
        findViewById(R.id.btn_sure).setOnClickListener(this);
        ((Button)findViewById(R.id.btn_sure)).setText("下一步 绑定新手机");
         phone = (EditText) findViewById(R.id.phone);
        // A stored number is locked so the code is sent to and checked against that number;
        // without one the user types it.
        if(!TextUtils.isEmpty(phoneString))
        {
            phone.setText(phoneString);
            phone.setEnabled(false);
        }
        inputcode = (EditText) findViewById(R.id.inputcode);
        btn_getcode = (TextView) findViewById(R.id.validcode);
        btn_getcode.setOnClickListener(this);
        // SQApp.curTime holds a countdown kept outside this activity. While it is still positive,
        // the local countdown resumes from it and the button stays disabled, so reopening the
        // screen does not allow an early resend.
        if (SQApp.curTime > 0)
        {
            setTimerTask(SQApp.curTime);
            btn_getcode.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                btn_getcode.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
            else
                btn_getcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_press));
            btn_getcode.setText("已发送(" + SQApp.curTime + "s)");
        }
    }

    private void setTimerTask( int rerestTime)
    {
        // Resumes from the given value without starting SQApp's timer; ticks begin at once and
        // repeat every 1000 ms.
        curTime=rerestTime;
        mTimer=new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message=new Message();
                message.what=1;
                handler.sendMessage(message);
                // Decremented after the message is sent, so the Handler may read the value from
                // before or after this tick's decrement.
                curTime--;
            }
        },0,1000);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                // The confirm path only checks that the number is non-empty, while the send-code
                // path also requires 11 characters.
                String ed_phoneString = phone.getText().toString().trim();
                if (TextUtils.isEmpty(ed_phoneString)) {
                    Toast("请输入正确格式的手机号码！");
                    return;
                }
                String code=inputcode.getText().toString().trim();
                if (TextUtils.isEmpty(code))
                {
                    Toast("请输入验证码！");
                    return;
                }

                showProgressDialog("正在验证...", true);
                checkCode();
                break;
            case R.id.validcode:
                String ed_phoneString1 = phone.getText().toString().trim();
                // The number must be exactly 11 characters, so "1380013800", with 10, is refused
                // before any request.
                if (TextUtils.isEmpty(ed_phoneString1)||ed_phoneString1.length()!=11) {
                    Toast("请输入正确格式的手机号码！");
                    return;
                }

                showProgressDialog("发送验证码....",true);
                getCode(ed_phoneString1);
                break;
        }

    }


    private void checkCode()
    {
        final String code=inputcode.getText().toString().trim();
        final String ed_phoneString = phone.getText().toString().trim();
        // Dropping a pending check first means a repeated tap leaves only the newest request.
        SQApp.getHttpQueue().cancelAll(CHECKTAG);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, UrlUtil.checkCode(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideProgressDialog();
                BaseModel baseModel = SQApp.gson.fromJson(s, BaseModel.class);
                // Success needs error code 0 and message "success". Any other parsed reply shows
                // the server's message, and a null parse result shows nothing.
                if (baseModel != null && baseModel.getErrorCode() == 0 && baseModel.getErrorMsg().equals("success")) {
                    Toast("验证成功,请绑定新手机！");
                    // Ends the app-level countdown so a later visit does not resume it.
                    SQApp.stopTime();
                    Intent intent = new Intent(CheckPerPhoneActivity.this, UpdatePhoneActivity.class);
                    intent.putExtra("phone",ed_phoneString);
                    startActivity(intent);
                } else if (baseModel != null)
                    Toast(baseModel.getErrorMsg());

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
                // The ticket is added only when it is non-empty.
                if (!TextUtils.isEmpty(SQApp.ticket))
                    map.put("ticket", SQApp.ticket);
                map.put("client", Constant.CLIENT);
                // The check sends type "back_pw", while getCode sends "reg".
                map.put("type","back_pw");
                map.put("app_type", Constant.APP_TYPE);
                map.put("phone", ed_phoneString);
                map.put("vfcode",code);
                return map;
            }
        };
        stringRequest.setTag(CHECKTAG);
        SQApp.getHttpQueue().add(stringRequest);
    }


    private void getCode(final String phone) {
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.sendCide(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideProgressDialog();
                BaseModel baseModel = SQApp.gson.fromJson(s, BaseModel.class);
                if (baseModel != null && baseModel.getErrorCode() == 0 && baseModel.getErrorMsg().equals("success")) {
                    Toast("发送验证码成功");
                    // Disabled and greyed only after the server accepts the send, so a failed send
                    // leaves the button usable.
                    btn_getcode.setEnabled(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        btn_getcode.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
                    else
                        btn_getcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_press));
                    // Starts a fresh 60-second countdown, locally and in SQApp.
                    setTimerTask();
                } else if (baseModel != null)
                    Toast(baseModel.getErrorMsg());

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
                if (!TextUtils.isEmpty(SQApp.ticket))
                    map.put("ticket", SQApp.ticket);
                map.put("client", Constant.CLIENT);
                map.put("type", "reg");
                map.put("phone", phone);
                map.put("app_type", Constant.APP_TYPE);

                return map;
            }
        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }

    private void setTimerTask()
    {

        // Starts the app-level timer alongside the local one; onCreate resumes from SQApp.curTime.
        SQApp.setTimerTask();
        // With 60 ticks at 1000 ms, the label counts down from about 60. The message after curTime
        // reaches 0, about 60 s in, restores the button.
        curTime=60;
        mTimer=new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message=new Message();
                message.what=1;
                handler.sendMessage(message);
                curTime--;
            }
        },0,1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending send-code and check requests, stops the countdown and clears its queued
        // messages.
        SQApp.getHttpQueue().cancelAll(TAG);
        SQApp.getHttpQueue().cancelAll(CHECKTAG);
        if (mTimer != null) {
            mTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }
}
