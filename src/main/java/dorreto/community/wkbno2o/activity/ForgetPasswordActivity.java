/*
 * Runs the forgot-password flow. The user requests a verification code for a phone number and
 * enters it; checkCode verifies it with the server, then opens UpdatePasswordActivity with the
 * phone number. getCode and checkCode each post a Volley request under their own tag, first
 * cancelling any pending request with that tag. After a code is sent, a Timer ticks once a second,
 * and the main-thread handler updates the button label until the count reaches zero, then restores
 * the button. onCreate resumes the countdown from SQApp.curTimeForgetPsw when it is above zero.
 */
package dorreto.community.wkbno2o.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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

public class ForgetPasswordActivity extends BaseActivityForSwipeBack implements View.OnClickListener{
    private static final String TAG="GETCODE";
    private static final String CHECKTAG="checkCode";
    private EditText phone,inputcode;
    private TextView btn_getcode;
    private Timer mTimer;
    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI thread; the
     * Timer thread only posts what=1 messages and never touches views itself.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // At zero the timer is cancelled and the button gets back its label, its
                    // enabled state and its unpressed background; otherwise the label shows the
                    // seconds left.
                    if (curTime <= 0) {
                        mTimer.cancel();
                        btn_getcode.setText(R.string.nav_get_verifycode);
                        btn_getcode.setEnabled(true);
                        // View.setBackground exists only from API 16 (JELLY_BEAN); older devices
                        // use the deprecated setBackgroundDrawable.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                            btn_getcode.setBackground(getResources().getDrawable(R.drawable.btn_select_nopress));
                        }else{
                            btn_getcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_select_nopress));
                        }
                    } else {
                        btn_getcode.setText("已发送(" + curTime + "s)");
                    }
                    break;
            }
        }
    };
    /**
     * Remaining countdown seconds: decremented on the Timer thread, read by the handler on the
     * main thread.
     */
    private int curTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, "#06c1ae");
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_fotgetpassword);

        findViewById(R.id.top_backs).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText("忘记密码");

        findViewById(R.id.btn_sure).setOnClickListener(this);

        phone= (EditText) findViewById(R.id.phone);
        inputcode= (EditText) findViewById(R.id.inputcode);
        btn_getcode= (TextView) findViewById(R.id.validcode);
        btn_getcode.setOnClickListener(this);

        // Resumes a countdown still running from an earlier visit: the button is disabled and
        // labelled with the remaining seconds before the first tick.
        if(SQApp.curTimeForgetPsw>0) {
            setTimerTask(SQApp.curTimeForgetPsw);
            btn_getcode.setEnabled(false);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                btn_getcode.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
            }else{
                btn_getcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_press));
            }
            btn_getcode.setText("已发送(" + SQApp.curTimeForgetPsw + "s)");

        }
    }

    /**
     * Resumes from a given number of seconds without calling into SQApp, unlike the no-argument
     * setTimerTask used after a fresh send.
     */
    private void setTimerTask(int rerestTime) {
        curTime = rerestTime;
        mTimer = new Timer();
        // Delay 0 and period 1000 ms: the first tick runs at once, then one every second on the
        // Timer's own background thread.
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                String ed_phoneString=phone.getText().toString().trim();
                // Confirming checks only that the phone is non-empty, not the 11-character length
                // the code button requires.
                if(TextUtils.isEmpty(ed_phoneString)){
                    Toast("请输入正确格式的手机号码！");
                    return;
                }
                String code=inputcode.getText().toString().trim();
                if(TextUtils.isEmpty(code)){
                    Toast("请输入验证码！");
                    return;
                }
                showProgressDialog("正在验证...", true);
                checkCode();
                break;
            case R.id.validcode:
                String ed_phoneString1=phone.getText().toString().trim();
                // Rejects empty input and any length other than 11 characters; content is not
                // checked.
                if(TextUtils.isEmpty(ed_phoneString1)||ed_phoneString1.length()!=11){
                    Toast("请输入正确格式的手机号码！");
                    return;
                }
                showProgressDialog("发送验证码....",true);
                getCode(ed_phoneString1);
                break;
        }
    }

    private void checkCode(){
        // Read into finals so getParams, which Volley calls later, sends the values present when
        // the user confirmed.
        final String code=inputcode.getText().toString().trim();
        final String ed_phoneString=phone.getText().toString().trim();

        SQApp.getHttpQueue().cancelAll(CHECKTAG);

        StringRequest stringRequest=new StringRequest(Request.Method.POST, UrlUtil.checkCode(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // Hidden before parsing, so the dialog closes even when the body parses to null.
                hideProgressDialog();
                BaseModel baseModel= SQApp.gson.fromJson(s, BaseModel.class);
                if(baseModel!=null){
                    if(baseModel.getErrorCode()==0&&baseModel.getErrorMsg().equals("success")){
                        // On success SQApp's countdown is stopped, and UpdatePasswordActivity gets
                        // the phone as the "phone" extra; this screen stays on the back stack.
                        SQApp.stopTimeForgetPsw();
                        Toast("验证成功,请修改密码！");
                        Intent intent=new Intent(ForgetPasswordActivity.this,UpdatePasswordActivity.class);
                        intent.putExtra("phone",ed_phoneString);
                        startActivity(intent);
                    }else{
                        Toast(baseModel.getErrorMsg());
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SQApp.deviceUuid);
                if(!TextUtils.isEmpty(SQApp.ticket)) {
                    params.put("ticket", SQApp.ticket);
                }
                params.put("client", Constant.CLIENT);
                // Sends the same type value as getCode, plus the phone and the entered code as
                // vfcode.
                params.put("type","back_pw");
                params.put("app_type", Constant.APP_TYPE);
                params.put("phone",ed_phoneString);
                params.put("vfcode",code);
                return params;
            }
        };
        stringRequest.setTag(CHECKTAG);
        SQApp.getHttpQueue().add(stringRequest);
    }

    private void getCode(final String phone){
        SQApp.getHttpQueue().cancelAll(TAG);

        StringRequest stringRequest=new StringRequest(Request.Method.POST, UrlUtil.sendCide(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
             hideProgressDialog();
                BaseModel baseModel= SQApp.gson.fromJson(s, BaseModel.class);
                if(baseModel!=null){
                    if(baseModel.getErrorCode()==0&&baseModel.getErrorMsg().equals("success")){
                        Toast("发送验证码成功");
                        // The button is disabled before the countdown starts, so no second code
                        // can be requested while it runs.
                        btn_getcode.setEnabled(false);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                            btn_getcode.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
                        }else{
                            btn_getcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_press));
                        }
                        // Starts a fresh 60-second countdown and notifies SQApp.
                        setTimerTask();
                    }else{
                        Toast(baseModel.getErrorMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SQApp.deviceUuid);
                if(!TextUtils.isEmpty(SQApp.ticket)) {
                    params.put("ticket", SQApp.ticket);
                }
                params.put("client", Constant.CLIENT);
                params.put("type","back_pw");
                params.put("phone",phone);
                params.put("app_type", Constant.APP_TYPE);
                return params;
            }
        };
        stringRequest.setTag(TAG);
        SQApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Unlike setTimerTask(int), this registers the countdown with SQApp first, then always starts
     * from 60 seconds.
     */
    private void setTimerTask() {
        SQApp.setTimerTaskForForgetPsw();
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
        // Cancel pending send and check requests, stop the countdown and clear queued tick
        // messages so nothing touches this screen's views.
        SQApp.getHttpQueue().cancelAll(TAG);
        SQApp.getHttpQueue().cancelAll(CHECKTAG);
        if (mTimer != null) {
            mTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }
}
