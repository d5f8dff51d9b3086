/*
 * Receives WeChat SDK callbacks for sharing and login, and turns a login authorization code into a
 * signed-in user of this app. A successful auth result runs three chained Volley requests in
 * order: exchange the code for an access token and openid, fetch the WeChat profile with them,
 * then post that profile to this app's own login endpoint. Each stage has its own request tag, so
 * repeating a stage cancels the earlier one and onDestroy can cancel all three. Every path ends by
 * finishing the activity, and login paths also broadcast a boolean login status.
 */
package dorreto.community.wkbno2o.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.model.LoginContentModel;
import dorreto.community.wkbno2o.model.WeiXinGetTokenModel;
import dorreto.community.wkbno2o.model.WeiXinUserInfoModel;
import dorreto.community.wkbno2o.utils.Constant;
import dorreto.community.wkbno2o.utils.NormalPostRequest;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    private static final String TAG = "weiXinLogin";
    private static final String TAG_WEIXIN_LOGIN = "getWeiXinUserInfos";
    private static final String TAG_WEIXIN_LOGIN_SUCCESS = "weiXinLoginSuccess";

    /**
     * Runs the SDK first because handleIntent hands the launching intent to this activity, which
     * receives the result in onReq or onResp.
     */
    protected void onCreate(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        // Share results only show a toast and close. Any other successful result is treated as a
        // login authorization.
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()) {
                result = "分享成功";
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                finish();
            } else {
                // The cast assumes that every successful non-share response is a SendAuth
                // response, so other request types would fail here.
                SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                String code = sendResp.code;
                weiXinLogin(code);
            }
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            //实现微信登陆后，取消登陆，回调该地方，发送广播，修改登录状态码，标识为登录失败
            if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()) {
                result = "分享失败!";//发送取消
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                finish();
            } else {
                // The cancel notice uses a hard-coded action, not
                // Constant.WEIXIN_LOGIN_STATUS_BROADCAST, so a receiver needs both actions to see
                // every login outcome.
                sendLandBroadcast();
                finish();
            }
            break;
        // A denied authorization closes the activity without any broadcast. Codes matched by no
        // case do nothing at all, and the activity stays open.
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 发送取消登录的广播
     */
    private void sendLandBroadcast() {
        Intent intent = new Intent("com.weixin.huidiao");
        intent.putExtra("isLoginStatus", false);
        sendBroadcast(intent);
    }

    /**
     * 微信登录失败的接口调用
     */
    private void weiXinLoginFaild() {
        sendBroadCast_WeiXinLogin(false);
    }

    private void weiXinLogin(String code) {
        // The app id, secret and one-time code all go in the query string, and the POST body is
        // empty (see getParams below).
        String url = UrlUtil.weiXinApi() + "/sns/oauth2/access_token?appid=" + "YOUR_WEIXIN_APP_ID" + "&secret="
                + "YOUR_WEIXIN_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code";
        // Cancelling by tag first keeps at most one token exchange queued from this activity.
        SQApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                WeiXinGetTokenModel getTokenModel = getTokens(response);
                // optString returns an empty string for a missing key, so the empty-string checks
                // reject replies that lack access_token or openid as well as null models.
                if (getTokenModel != null && getTokenModel.access_token != null && !getTokenModel.access_token.equals("") && getTokenModel.openid != null
                        && !getTokenModel.openid.equals("")) {
                    getWeiXinUserInfos(getTokenModel.access_token, getTokenModel.openid);
                } else {
                    weiXinLoginFaild();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                weiXinLoginFaild();
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new HashMap<>();
            }

        };

        request.setTag(TAG);
        SQApp.getHttpQueue().add(request);
    }

    private void getWeiXinUserInfos(String userToken, String openId) {
        String url = UrlUtil.weiXinApi() + "/sns/userinfo?access_token=" + userToken + "&openid=" + openId;
        SQApp.getHttpQueue().cancelAll(TAG_WEIXIN_LOGIN);
        Map<String, String> params = new HashMap<>();
        // The params map is empty, so the token and openid in the URL are the whole request.
        NormalPostRequest request = new NormalPostRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The JSONObject is turned back into text so that it can go through the same
                // string parser used for the token reply.
                WeiXinUserInfoModel model = getWeiXinUser(response.toString());
                if (model == null) {
                    weiXinLoginFaild();
                } else {
                    weiXinLoginSuccess(model);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                weiXinLoginFaild();
            }
        });
        request.setTag(TAG_WEIXIN_LOGIN);
        SQApp.getHttpQueue().add(request);
    }

    /**
     * Shared endpoint for login outcomes. It broadcasts the status and then finishes, so callers
     * must not touch the activity afterwards.
     */
    private void sendBroadCast_WeiXinLogin(boolean isSuccess) {
        Intent intent = new Intent();
        intent.setAction(Constant.WEIXIN_LOGIN_STATUS_BROADCAST);
        intent.putExtra("isLoginStatus", isSuccess);
        sendBroadcast(intent);
        finish();
    }

    private void weiXinLoginSuccess(final WeiXinUserInfoModel model) {
        SQApp.getHttpQueue().cancelAll(TAG_WEIXIN_LOGIN_SUCCESS);

        StringRequest request = new StringRequest(Method.POST, UrlUtil.weiXinLoginSuccess(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Gson returns null for an empty body. Success requires both an error code of 0
                // and an error message equal to "success".
                LoginContentModel contentModel = SQApp.gson.fromJson(response, LoginContentModel.class);
                if (contentModel == null || contentModel.getErrorCode() != 0
                        || !contentModel.getErrorMsg().equals("success")) {
                    weiXinLoginFaild();
                } else {
                    // The user is stored before the success broadcast, so receivers can read the
                    // stored user when they handle it.
                    SQApp.storeUser(contentModel.getResult());
                    sendBroadCast_WeiXinLogin(true);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                weiXinLoginFaild();
            }
        }) {

            // Builds the form body from the WeChat profile. Fields that were absent in the
            // userinfo JSON arrive as empty strings, and sex defaults to 0, sent as "0".
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SQApp.deviceUuid);
                map.put("client", Constant.CLIENT);
                map.put("app_type", Constant.APP_TYPE);
                map.put("weixin_open_id", model.openid);
                map.put("weixin_union_id", model.unionid);
                map.put("nickname", model.nickname);
                map.put("avatar", model.headimgurl);
                map.put("sex", model.sex+"");
                return map;
            }

        };
        request.setTag(TAG_WEIXIN_LOGIN_SUCCESS);
        SQApp.getHttpQueue().add(request);
    }

    /**
     * Returns null for null input, for any reply whose text contains 40003, or for JSON that fails
     * to parse. Otherwise it returns a model whose missing fields are empty strings.
     */
    public static WeiXinGetTokenModel getTokens(String respone) {
        // The model is created before the null check. The early return discards it.
        WeiXinGetTokenModel model = new WeiXinGetTokenModel();
        if (respone == null) {
            return null;
        } else {

            try {
                // This is a substring test on the raw text, so the digits match anywhere in the
                // body, not only in an error-code field.
                if (respone.contains("40003")) {//含错误码40003时视为失败
                    return null;
                } else {
                    JSONObject mainJsonObj = new JSONObject(respone);
                    model.access_token = mainJsonObj.optString("access_token");
                    model.expires_in = mainJsonObj.optString("expires_in");
                    model.refresh_token = mainJsonObj.optString("refresh_token");
                    model.openid = mainJsonObj.optString("openid");
                    model.scope = mainJsonObj.optString("scope");
                    model.unionid = mainJsonObj.optString("unionid");
                }
            } catch (JSONException e) {
                // Malformed JSON is reported as null, which callers treat the same as a failed
                // login.
                model = null;

            }
            return model;
        }
    }

    /**
     * Has the same null and parse rules as getTokens, but fills profile fields. sex uses optInt,
     * so a missing or non-numeric value becomes 0.
     */
    public static WeiXinUserInfoModel getWeiXinUser(String respone) {
        WeiXinUserInfoModel model = new WeiXinUserInfoModel();
        if (respone == null) {
            return null;
        } else {

            try {
                if (respone.contains("40003")) {//含错误码40003时视为失败
                    return null;
                } else {
                    JSONObject mainJsonObj = new JSONObject(respone);
                    model.openid = mainJsonObj.optString("openid");
                    model.nickname = mainJsonObj.optString("nickname");
                    model.language = mainJsonObj.optString("language");
                    model.sex = mainJsonObj.optInt("sex");
                    model.headimgurl = mainJsonObj.optString("headimgurl");
                    model.unionid = mainJsonObj.optString("unionid");
                }
            } catch (JSONException e) {
                model = null;
            }
            return model;
        }
    }

    /**
     * Cancels all three stages, so listeners for requests still in flight do not run finish or
     * send broadcasts after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SQApp.getHttpQueue().cancelAll(TAG);
        SQApp.getHttpQueue().cancelAll(TAG_WEIXIN_LOGIN);
        SQApp.getHttpQueue().cancelAll(TAG_WEIXIN_LOGIN_SUCCESS);
    }

}
