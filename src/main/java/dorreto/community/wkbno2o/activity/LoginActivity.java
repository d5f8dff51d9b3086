/*
 * Logs a user in with an account and password and then opens HomeActivity. onClick validates the
 * input and doLogin posts it. The reply is parsed on a worker thread, and the outcome is posted to
 * mhandler, which runs on the main thread. Message 1 carries either one VillageModel or a list of
 * them. With one model, the ticket and village are saved to UserStore and SQApp and the home
 * screen opens. With a list, the user picks a village in ChooseAccountDialog, which sets
 * SQApp.village_id and sends the login again, now with that village. Message 2 shows the server's
 * error text, or a generic failure text when there is none.
 */
package dorreto.community.wkbno2o.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.dialog.ChooseAccountDialog;
import dorreto.community.wkbno2o.model.VillageModel;
import dorreto.community.wkbno2o.store.UserStore;
import dorreto.community.wkbno2o.utils.StatusBarCompat;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by every login request, so a new attempt or onDestroy can cancel whatever request is
     * still pending.
     */
    private static final String TAG = "doLogin";
    private UserStore userStore;
    private EditText phone;
    private EditText password;
    private Button loginButton;
    private TextView loading_message;
    private TextView tv_version;
    private ChooseAccountDialog accountDialog;

    @Override
    public int getConetntLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initComponents() {
        StatusBarCompat.compat(this, 0xAA515151);
        userStore = new UserStore(getApplicationContext());
        findViewById(R.id.btn_login).setOnClickListener(this);
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
    }

    @Override
    public void onDestroy() {
        // Messages already queued are dropped and the in-flight request is cancelled before the
        // activity goes away.
        mhandler.removeCallbacksAndMessages(null);
        SQApp.getHttpQueue().cancelAll(TAG);
        super.onDestroy();
    }

    private Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every result, success or failure, dismisses the progress dialog shown by the login
            // tap.
            hideProgressDialog();
            switch (msg.what) {
                case 1:
                    Object objectModel = msg.obj;

                    if (objectModel != null) {
                        // The type of msg.obj selects the path: a single VillageModel completes
                        // the login, and a List means the account belongs to several villages.
                        if (objectModel instanceof VillageModel) {
                            VillageModel model = (VillageModel) objectModel;
                            userStore.putString("ticket", model.ticket);
                            userStore.putString("village_id", model.village_id);
                            userStore.putString("village_name", model.village_name);
                            userStore.putString("accountName", model.account);
                            // Besides being stored, these values are copied into SQApp fields that
                            // later requests read; for example, JFInfoActivity sends SQApp.ticket
                            // and SQApp.village_id.
                            userStore.commit();
                            SQApp.ticket = model.ticket;
                            SQApp.village_id = model.village_id;
                            SQApp.village_name = model.village_name;
                            Intent intent = new Intent(LoginActivity.this,
                                    HomeActivity.class);
                            startActivity(intent);
                            // Finishing removes the login screen, so Back from HomeActivity does
                            // not return here.
                            finish();
                        } else if (objectModel instanceof List) {
                            // These models come from the village_list branch in doLogin and carry
                            // only village_id and village_name, with no ticket.
                            List<VillageModel> list = (List<VillageModel>) objectModel;
                            showChooseAccountDialog(list);
                        }
                    }
                    break;
                case 2:
                    // msg.obj is null when the catch block sends an empty message 2.
                    // TextUtils.isEmpty treats null and "" alike, so both show the generic text.
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        Toast(message);
                    } else {
                        Toast("登录失败，请联系社区管理员！");
                    }
                    break;
            }
        }
    };

    private void doLogin(final String account, final String psw) {
        // Only one login request is kept in flight; a repeated tap cancels the earlier one.
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest sq = new StringRequest(Request.Method.POST, UrlUtil.doLogin(), new Response.Listener<String>() {
            @Override
            public void onResponse(final String respone) {
                hideProgressDialog();
                // JSON parsing runs off the main thread. Results reach the UI only through
                // mhandler, which was created on the main thread and handles messages there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject mainJsonObj = new JSONObject(respone);
                            // optString returns "" for a missing key, never null. A reply without
                            // errorCode fails the "0" test and ends at message 2.
                            String ERRORCODE = mainJsonObj.optString("errorCode");
                            String ERRORMSG = mainJsonObj.optString("errorMsg");
                            if (ERRORCODE != null && ERRORCODE.equals("0")) {
                                if (ERRORMSG != null && ERRORMSG.equals("success")) {
                                    JSONObject resultObject = mainJsonObj.optJSONObject("result");
                                    if (resultObject != null) {
                                        JSONArray village_list = resultObject.optJSONArray("village_list");
                                        // A non-empty village_list always leads to the chooser,
                                        // even if the result also carries a ticket; the ticket is
                                        // not read in this branch.
                                        if (village_list != null && village_list.length() != 0) {
                                            int len = village_list.length();
                                            List<VillageModel> villageList = new ArrayList<VillageModel>();
                                            for (int i = 0; i < len; i++) {
                                                VillageModel baseModel = new VillageModel();
                                                JSONObject userJsonObject = village_list.optJSONObject(i);
                                                baseModel.village_id = userJsonObject.optString("village_id");
                                                baseModel.village_name = userJsonObject.optString("village_name");
                                                villageList.add(baseModel);
                                            }
                                            Message message = new Message();
                                            message.what = 1;
                                            message.obj = villageList;
                                            mhandler.sendMessage(message);
                                        } else {
                                            // An empty or missing village_list means a single
                                            // account. The ticket and the user object are read
                                            // only here.
                                            VillageModel baseModel = new VillageModel();
                                            String ticket = resultObject.optString("ticket");
                                            JSONObject userJsonObject = resultObject.getJSONObject("user");
                                            baseModel.ticket = ticket;
                                            baseModel.village_id = userJsonObject.optString("village_id");
                                            baseModel.account = userJsonObject.optString("account");
                                            baseModel.village_name = userJsonObject.optString("village_name");
                                            Message message = new Message();
                                            message.what = 1;
                                            message.obj = baseModel;
                                            mhandler.sendMessage(message);
                                        }

                                        // Returning here skips the failure message once a success
                                        // message has been sent.
                                        return;
                                    }
                                }
                            }
                            // Reached when errorCode is not "0", errorMsg is not "success", or
                            // result is missing. The handler receives errorMsg as the text to
                            // show.
                            Message message = new Message();
                            message.what = 2;
                            message.obj = ERRORMSG;
                            mhandler.sendMessage(message);
                        } catch (JSONException e) {
                            // Unparseable JSON, or a reply without its user, sends no message
                            // text, so the generic failure text is shown.
                            mhandler.sendEmptyMessage(2);
                        }
                    }
                }).start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only hides the progress dialog; unlike a server error, no
                // message is shown.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parmsMap = new HashMap<String, String>();
                parmsMap.put("Device-Id", SQApp.deviceUuid);
                parmsMap.put("version_code", SQApp.versionCode + "");
                parmsMap.put("account", account);
                // village_id is sent only when SQApp.village_id is non-empty. For example, after
                // the chooser sets it, the second login names the chosen village.
                if (!TextUtils.isEmpty(SQApp.village_id)) {
                    parmsMap.put("village_id", SQApp.village_id);
                }
                parmsMap.put("pwd", psw);
                return parmsMap;
            }
        };
        sq.setTag(TAG);
        SQApp.getHttpQueue().add(sq);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Both inputs are trimmed. A value that is empty after trimming is rejected with a
                // toast before any request is made.
                String account = this.phone.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    Toast(R.string.noaccount);
                    return;
                }
                String psw = this.password.getText().toString().trim();
                if (TextUtils.isEmpty(psw)) {
                    Toast("密码不能为空");
                    return;
                }
                showProgressDialog("正在登录...", true);
                doLogin(account, psw);
                break;
        }
    }

    private void showChooseAccountDialog(List<VillageModel> villageList) {
        // The dialog and its village list are created on the first call only. Later calls reshow
        // that same dialog and ignore a newer villageList.
        if (accountDialog == null) {
            accountDialog = new ChooseAccountDialog(this,villageList);
            accountDialog.setAccountItem(new ChooseAccountDialog.onChooseAccountItem() {
                @Override
                public void chooseItem(String village_id) {
                    // The choice is stored before logging in again, so getParams includes it as
                    // village_id.
                    SQApp.village_id = village_id;
                    accountDialog.dismiss();
                    // The fields are read and checked again, because the user may have edited them
                    // while the dialog was open.
                    String account = LoginActivity.this.phone.getText().toString().trim();
                    if (TextUtils.isEmpty(account)) {
                        Toast(R.string.noaccount);
                        return;
                    }
                    String psw = LoginActivity.this.password.getText().toString().trim();
                    if (TextUtils.isEmpty(psw)) {
                        Toast("密码不能为空");
                        return;
                    }
                    showProgressDialog("正在登录...", true);
                    doLogin(account, psw);
                }
            });
        }
        // This check keeps a repeated list reply from showing the dialog a second time while it is
        // already open.
        if (!accountDialog.isShowing()){
            accountDialog.show();
        }
    }

}
