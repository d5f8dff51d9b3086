/*
 * Lets the user edit their nickname and posts it to the update-user-info endpoint with Volley. A
 * reply whose errorCode is 0 and errorMsg is "success" returns the new name to the caller under
 * "name" with result code 101 and closes the screen. Other parsed replies show their error
 * message, and a network failure only hides the progress dialog.
 */
package dorreto.community.wkbno2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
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

public class UpdateNickNameActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
    private EditText et_name;
    private String name;
    private static final String TAGUPDATE = "UPDATENAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatename);
        ((TextView) findViewById(R.id.title)).setText("修改昵称");
        findViewById(R.id.top_backs).setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        // The current name from the caller pre-fills the field; a null extra leaves the field
        // empty.
        name = getIntent().getStringExtra("name");
        et_name.setText(name);
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                // Surrounding spaces are trimmed, so a name made only of spaces is refused here
                // and never sent.
                final String newName = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    Toast("请输入昵称");
                } else {
                    showProgressDialog("正在修改昵称...", true);
                    updateDate(newName);
                }
                break;
        }
    }
    private void updateDate(final String nickname) {
        // Cancelling first keeps at most one update from this screen in the queue when the button
        // is pressed again.
        SQApp.getHttpQueue().cancelAll(TAGUPDATE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.updateUserInfos(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                // gson returns null for an empty body; in that case neither toast appears and the
                // screen stays open with the dialog hidden.
                BaseModel  baseModel = SQApp.gson.fromJson(response, BaseModel.class);
                if (baseModel != null && baseModel.getErrorCode() == 0 && baseModel.getErrorMsg().equals("success")) {
                    Toast("修改成功");

                    Intent intent = new Intent();
                    intent.putExtra("name", nickname);
                    // The caller reads the new name from the "name" extra when its
                    // onActivityResult sees code 101.
                    setResult(101, intent);
                    finish();

                } else if (baseModel != null) {
                    Toast(baseModel.getErrorMsg());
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
                Map<String, String> map = new HashMap<String,String>();
                map.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket)) {
                    map.put("ticket", SQApp.ticket);
                }
                map.put("client", Constant.CLIENT);
                map.put("app_type", Constant.APP_TYPE);
                // onClick only calls updateDate with a non-empty name, so from there this check
                // always passes.
                if (!TextUtils.isEmpty(nickname))
                    map.put("nickname", nickname);
                return map;
            }
        };
        stringRequest.setTag(TAGUPDATE);
        SQApp.getHttpQueue().add(stringRequest);
    }
    @Override
    protected void onDestroy() {
        // Cancels a still-pending update so its listener is not run after the screen is gone.
        SQApp.getHttpQueue().cancelAll(TAGUPDATE);
        super.onDestroy();
    }
}
