/*
 * Lets the user set a new password from two entry fields. Both fields must be non-empty and equal
 * after trimming before anything is sent. The first field's value is then posted along with the
 * device id, the ticket if there is one, and the "phone" extra from the launching intent. The
 * request carries one tag, so a new submit or destroying the screen cancels any reply still
 * pending. On a success reply it closes every activity except the home one through AppManager and
 * then itself. Otherwise it toasts the server's message.
 */
package dorreto.community.wkbno2o.activity;

import android.os.Bundle;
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

public class UpdatePasswordActivity extends BaseActivityForSwipeBack implements android.view.View.OnClickListener {

    /**
     * Tag used for the password POST and both cancelAll calls, so they act only on this screen's
     * request.
     */
    private static final String TAGUPDATE = "UPDATENAME";
    private EditText password1;
    private EditText password2;
    /**
     * Taken from the intent extra "phone" and may be null; the phone parameter is sent only when
     * it is non-empty.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, "#06c1ae");
        setContentView(R.layout.activity_updatepassword);
        findViewById(R.id.top_backs).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("修改密码");
        findViewById(R.id.btn_sure).setOnClickListener(this);
        password1 = (EditText) findViewById(R.id.password1);
        password2 = (EditText) findViewById(R.id.password2);
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                // Trimming means a password of only spaces counts as empty, and leading or
                // trailing spaces never reach the server.
                String psw1 = password1.getText().toString().trim();

                if (TextUtils.isEmpty(psw1)) {
                    Toast("请输入新密码");
                    return;
                }

                String psw2 = password2.getText().toString().trim();
                if (TextUtils.isEmpty(psw2)) {
                    Toast("请再次输入密码");
                    return;
                }
                // The comparison runs on the trimmed values, so "abc " and "abc" count as
                // matching.
                if (!psw1.equals(psw2)) {
                    Toast("输入的密码不一致");
                    return;
                }
                // The progress dialog is closed in both the success and error listeners of the
                // request started next.
                showProgressDialog("正在修改密码...",true);
                updateDate(psw1);
                break;
        }
    }


    private void updateDate(final String psw) {
        // Drops any earlier submit still in flight, so only the latest one's reply closes the
        // dialog and reacts.
        SQApp.getHttpQueue().cancelAll(TAGUPDATE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.updatePsw(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                BaseModel baseModel = SQApp.gson.fromJson(response, BaseModel.class);
                // Success needs both errorCode 0 and the exact message "success". If Gson yields
                // null, only the dialog is closed and nothing is shown.
                if (baseModel != null && baseModel.getErrorCode() == 0 && baseModel.getErrorMsg().equals("success")) {
                    Toast("修改成功");
                    // Clears the rest of the back stack before this screen finishes itself.
                    AppManager.getAppManager().finishAllActivityWithOutHomeActivity();
                    finish();
                } else if (baseModel != null) {
                    Toast(baseModel.getErrorMsg());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only closes the dialog and gives the user no message.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these pairs form-encoded as the POST body; "psword" carries the new
                // password.
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    map.put("ticket", SQApp.ticket);
                }
                if(!TextUtils.isEmpty(phone)){
                    map.put("phone", phone);
                }
                map.put("client", Constant.CLIENT);
                map.put("app_type", Constant.APP_TYPE);
                map.put("psword", psw);
                return map;
            }
        };
        stringRequest.setTag(TAGUPDATE);
        SQApp.getHttpQueue().add(stringRequest);
    }


    @Override
    protected void onDestroy() {
        // Cancelling here keeps the listeners from touching this activity after it is gone.
        SQApp.getHttpQueue().cancelAll(TAGUPDATE);
        super.onDestroy();
    }
}
