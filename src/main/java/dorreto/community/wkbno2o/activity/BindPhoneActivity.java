/*
 * Lets the user bind a phone number to their account by entering the phone, a password and an SMS
 * code. getCode asks the server to send the code, and bindPhone submits all three. Both requests
 * go through SQApp's shared Volley queue under separate tags, so a new click cancels the earlier
 * request of the same kind, and onDestroy cancels both. Once a code is sent, a java.util.Timer
 * posts a message to handler every second while curTime counts down from 60. handler relabels
 * btn_getcode on each message and finally enables it again. On a successful bind the returned user
 * is stored in SQApp and the screen closes.
 */
package dorreto.community.wkbno2o.activity;

import android.annotation.SuppressLint;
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
import dorreto.community.wkbno2o.model.LoginContentModel;
import dorreto.community.wkbno2o.utils.Constant;
import dorreto.community.wkbno2o.utils.ParserUtil;
import dorreto.community.wkbno2o.utils.StatusBarCompat;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneActivity extends BaseActivityForSwipeBack implements View.OnClickListener {


    @Override
    public void onClick(View view) {
        // One listener serves the back arrow, the bind button and the get-code button. Both
        // network actions check their input first and return early with a toast, so rejected input
        // never opens a progress dialog.
        switch (view.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                String ed_phoneString = ed_phone.getText().toString().trim();
                // The phone is accepted only when its trimmed text has exactly 11 characters. The
                // characters themselves are not checked, so 11 letters pass while a 10-character
                // entry is rejected.
                if (TextUtils.isEmpty(ed_phoneString) || ed_phoneString.length() != 11) {
                    Toast("请输入正确格式的手机号码！");
                    return;
                }
                String ed_pswString = ed_psw.getText().toString().trim();

                if (TextUtils.isEmpty(ed_pswString)) {
                    Toast("请输入密码！");
                    return;
                }
                String ed_inputvalidcodeString = ed_inputvalidcode.getText().toString().trim();

                if (TextUtils.isEmpty(ed_inputvalidcodeString)) {
                    Toast("请输入验证码！");
                    return;
                }
                // The dialog opened here is closed by hideProgressDialog in both the success and
                // the error listener of bindPhone.
                showProgressDialog("正在绑定手机...", true);
                bindPhone(ed_phoneString,ed_pswString,ed_inputvalidcodeString);
                break;
            case R.id.btn_getcode:
                // This reuses the variable declared in the btn_sure case, since all cases of a
                // switch share one scope; it is assigned again before use.
                ed_phoneString = ed_phone.getText().toString().trim();
                if (TextUtils.isEmpty(ed_phoneString) || ed_phoneString.length() != 11) {
                    Toast("请输入正确格式的手机号码！");
                    return;
                }
                showProgressDialog("发送验证码....", true);
                getCode(ed_phoneString);
                break;
        }
    }


    private void bindPhone(final String phone, final String psw, final String code) {
        // A bind request still queued or running under TAG is cancelled first, so repeated taps
        // leave only the latest one to answer.
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, UrlUtil.bindPhone(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        // Gson returns null for an empty body, and a body that is not JSON is taken
                        // as none. In that case, and on network errors, the user sees only the
                        // dialog close, with no toast.
                        LoginContentModel model = ParserUtil.parserModel(response, LoginContentModel.class);
                        if (model != null) {
                            // Success needs both error code 0 and the message "success". Anything
                            // else toasts the server's message and keeps the screen open for
                            // another try.
                            if (model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                                Toast("绑定成功!");
                                // SQApp.stopTime() is called before finish, pairing with the
                                // SQApp.setTimerTask() call made when the code was sent.
                                SQApp.storeUser(model.getResult());
                                SQApp.stopTime();
                                finish();
                            } else {
                                Toast(model.getErrorMsg());
                            }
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
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads these as form fields when it builds the request body. ticket is
                // left out entirely when SQApp.ticket is null or empty, and type "bind" matches
                // the value getCode sends.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket))
                    map.put("ticket", SQApp.ticket);
                map.put("client", Constant.CLIENT);
                map.put("app_type", Constant.APP_TYPE);
                map.put("phone", phone);
                map.put("pwd", psw);
                map.put("type", "bind");
                map.put("vfcode", code);
                return map;
            }
        };
        postRequest.setTag(TAG);
        SQApp.getHttpQueue().add(postRequest);
    }

    /**
     * 获取验证码
     */
    private void getCode(final String phone) {
        // The code request uses TAGRESIGHT, apart from the bind request's TAG, so asking for a
        // code does not cancel a bind in flight, and a bind does not cancel a code request.
        SQApp.getHttpQueue().cancelAll(TAGRESIGHT);
        StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, UrlUtil.sendCide(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        BaseModel model = ParserUtil.parserModel(response, BaseModel.class);
                        if (model != null) {
                            if (model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                                Toast("发送验证码成功");
                                // The button is disabled and greyed before the countdown starts,
                                // so no new code can be requested until handler restores it when
                                // curTime reaches 0.
                                btn_getcode.setEnabled(false);
                                // setBackground exists only from API 16 (JELLY_BEAN). Older
                                // devices fall back to the deprecated setBackgroundDrawable, and
                                // the same split appears in initComponents and handler.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    btn_getcode.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
                                } else {
                                    btn_getcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_press));
                                }
                                setTimerTask();
                            } else {
                                Toast(model.getErrorMsg());
                            }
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
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket))
                    map.put("ticket", SQApp.ticket);
                map.put("client", Constant.CLIENT);
                map.put("type", "bind");
                map.put("phone", phone);
                map.put("app_type", Constant.APP_TYPE);
                return map;
            }
        };
        postRequest.setTag(TAGRESIGHT);
        SQApp.getHttpQueue().add(postRequest);
    }

    /**
     * Pending requests, this screen's countdown and its queued messages are dropped so no callback
     * touches views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SQApp.getHttpQueue().cancelAll(TAG);
        SQApp.getHttpQueue().cancelAll(TAGRESIGHT);
        // mTimer stays null until a countdown has started, hence the check.
        if (mTimer != null) {
            mTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Volley tag for bind requests; the code request uses TAGRESIGHT.
     */
    private static final String TAG = "GETCODE";
    private static final String TAGRESIGHT = "TAGRESIGHT";
    private TextView btn_getcode;
    private EditText ed_phone, ed_inputvalidcode, ed_psw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initComponents();
    }

    public void initComponents() {
        StatusBarCompat.compat(this, "#06c1ae");
        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText("绑定手机");
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_psw = (EditText) findViewById(R.id.ed_psw);
        ed_inputvalidcode = (EditText) findViewById(R.id.ed_inputvalidcode);
        findViewById(R.id.top_backs).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        btn_getcode = (TextView) findViewById(R.id.btn_getcode);
        btn_getcode.setOnClickListener(this);
        // SQApp.curTime holds seconds left from a countdown begun by an earlier visit to this
        // screen. When it is positive, the button is disabled and the local timer resumes from
        // that value instead of 60. For example, with 42 left, "已发送(42s)" shows at once.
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

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // curTime is read when the message is handled, and the timer thread may
                    // already have decremented it by then. At 0 or below the timer stops, and the
                    // button gets its text, enabled state and normal background back.
                    if (curTime <= 0) {
                        mTimer.cancel();
                        btn_getcode.setText(R.string.nav_get_verifycode);
                        btn_getcode.setEnabled(true);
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
    private Timer mTimer;
    /**
     * Marked volatile because the timer thread writes it while handler reads it on the main
     * thread.
     */
    private volatile int curTime = 0;

    /**
     * Starts a fresh 60-second countdown here and, through SQApp.setTimerTask(), the app-wide one.
     * The first tick runs at once (delay 0), then every 1000 ms, with each tick sending before it
     * decrements. After 60 ticks curTime has gone from 60 to 0, and the 61st message stops the
     * timer.
     */
    private void setTimerTask() {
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

    /**
     * Uses the same one-second schedule as setTimerTask(), but starts from the given remaining
     * seconds and leaves SQApp's countdown alone.
     */
    private void setTimerTask(int rerestTime) {
        curTime = rerestTime;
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
}
