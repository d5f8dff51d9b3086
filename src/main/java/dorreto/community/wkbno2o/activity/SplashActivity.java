/*
 * Launch screen that, once every requested permission is granted, records screen size, a device
 * id, the OS release and the app version in SQApp, then after a short delay decides where to go.
 * Without a stored ticket it opens LoginActivity. With one, it posts a login request whose JSON
 * reply is parsed on a worker thread and handed back to a main-thread Handler. A reply with a
 * single village stores the new ticket and village and opens HomeActivity. A village list, an
 * error code, a parse failure or a network error all lead to LoginActivity. onDestroy drops
 * pending messages and the request.
 */
package dorreto.community.wkbno2o.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.model.VillageModel;
import dorreto.community.wkbno2o.store.UserStore;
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

/**
 * 启动页
 */
public class SplashActivity extends PermissionBaseActivity {
	private static final String TAG = "doLogin";// 登录
	private static final int LOADLAYOUT = 11;// 初始化数据
	private static final int JUMPACTIVITY = 22;// 跳转
	private static final String TAG_CONFIG = "config";// 配置信息
	private static final int LOADLAYOUTDELAYEDTIME = 500;// 加载布局线程延时
	private static final int JUMPACTIVITYDELAYEDTIME = 1000;// 跳转Activity延时

	private UserStore userStore;
	private String type;

	@Override
	public int initContentID() {
		return R.layout.activity_splash;
	}

	// 所有权限都授予后才会初始化数据
	@Override
	public void getAllGrantedPermission() {
		initData();
	}

	/**
	 * READ_PHONE_STATE covers the TelephonyManager.getDeviceId call in getDeviceId_2.
	 */
	static final String[] PERMISSION = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION };

	@Override
	public String[] getPermissions() {
		return PERMISSION;
	}

	/**
	 * Picks an identifier in order: first the telephony device id. If that is empty, it uses the
	 * Wi-Fi MAC address with colons removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". If
	 * that is empty too, it uses the android_id setting with ':', '-' and '_' removed.
	 */
	private String getDeviceId_2() {
		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String str = tm.getDeviceId();
		if (TextUtils.isEmpty(str)) {
			String MacAddress = null;
			WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			if (manager != null) {
				MacAddress = manager.getConnectionInfo().getMacAddress();
			}
			if (!TextUtils.isEmpty(MacAddress)) {
				str = MacAddress.replaceAll(":", "");
			} else {
				str = Settings.System.getString(
						SplashActivity.this.getContentResolver(), "android_id")
						.replaceAll(":", "").replaceAll("-", "")
						.replaceAll("_", "");
			}
		}
		return str;
	}

	private void initData() {
		userStore = new UserStore(getApplicationContext());
		// 获取屏幕尺寸信息
		DisplayMetrics dm = getResources().getDisplayMetrics();
		SQApp.screenWidth = dm.widthPixels;
		SQApp.screenHeight = dm.heightPixels;
		// 获取设备唯一标示deviceId
		SQApp.deviceUuid = getDeviceId_2();
		type = getIntent().getStringExtra("type");
		// The id is kept in UserStore as well as in SQApp; the commit on the next line writes the
		// pending value.
		userStore.putString("deviceUuid", SQApp.deviceUuid);
		userStore.commit();
		// 获取系统信息
		SQApp.BuildCode = Build.VERSION.RELEASE;
		try {
			PackageInfo pInfo = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			// 获取版本号信息
			SQApp.versionCode = pInfo.versionCode;
			SQApp.versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SQApp.initJPushTags();
		// initlayout runs on the main thread LOADLAYOUTDELAYEDTIME (500 ms) later through the
		// handler; onDestroy removes this message if the screen closes first.
		handler.sendEmptyMessageDelayed(LOADLAYOUT, LOADLAYOUTDELAYEDTIME);
	}

	private void initlayout() {
		if (userStore == null)
			userStore = new UserStore(getApplicationContext());
		// An empty or missing saved ticket sends the user straight to LoginActivity; otherwise the
		// saved ticket is sent with doLogin.
		SQApp.ticket = userStore.getString("ticket", null);
		if (TextUtils.isEmpty(SQApp.ticket)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			doLogin();
		}
	}

	/**
	 * 登录
	 */
	private void doLogin() {
		// Any earlier request tagged TAG is cancelled first, so at most one login request from
		// this screen waits in the queue.
		SQApp.getHttpQueue().cancelAll(TAG);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlUtil.doLogin(), new Response.Listener<String>() {
					@Override
					public void onResponse(final String respone) {
						// Parsing runs on a new thread and only Messages cross back to the main
						// thread, where the handler does all screen changes and UserStore writes.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject mainJsonObj = new JSONObject(
											respone);
									String ERRORCODE = mainJsonObj
											.optString("errorCode");
									String ERRORMSG = mainJsonObj
											.optString("errorMsg");
									// Success needs errorCode "0" and errorMsg "success" together;
									// any other reply falls through to message 2 carrying
									// errorMsg.
									if (ERRORCODE != null
											&& ERRORCODE.equals("0")
											&& ERRORMSG != null
											&& ERRORMSG.equals("success")) {
										JSONObject resultObject = mainJsonObj
												.optJSONObject("result");
										if (resultObject != null) {
											JSONArray village_list = resultObject
													.optJSONArray("village_list");
											// A non-empty village_list makes message 1 carry a
											// List of VillageModel with only id and name set, not
											// a single VillageModel.
											if (village_list != null
													&& village_list.length() != 0) {
												int len = village_list.length();
												List<VillageModel> villageList = new ArrayList<VillageModel>();
												VillageModel baseModel;
												for (int i = 0; i < len; i++) {
													baseModel = new VillageModel();

													JSONObject userJsonObject = village_list
															.optJSONObject(i);
													baseModel.village_id = userJsonObject
															.optString("village_id");
													baseModel.village_name = userJsonObject
															.optString("village_name");
													villageList
															.add(baseModel);
												}
												Message message = new Message();
												message.what = 1;
												message.obj = villageList;
												handler.sendMessage(message);
												return;
											}
											// Without a village list, the reply must hold a "user"
											// object. getJSONObject throws JSONException when it
											// is absent, which ends in message 2 and
											// LoginActivity.
											VillageModel baseModel = new VillageModel();
											String ticket = resultObject
													.optString("ticket");
											JSONObject userJsonObject = resultObject
													.getJSONObject("user");
											baseModel.ticket = ticket;
											baseModel.village_id = userJsonObject
													.optString("village_id");
											baseModel.village_name = userJsonObject
													.optString("village_name");
											Message message = new Message();
											message.what = 1;
											message.obj = baseModel;
											handler.sendMessage(message);
											return;
										}
									}
									Message message = new Message();
									message.what = 2;
									message.obj = ERRORMSG;
									handler.sendMessage(message);

								} catch (JSONException e) {
									handler.sendEmptyMessage(2);
								}
							}
						}).start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or server failure also ends at LoginActivity.
						handler.sendEmptyMessage(2);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Sent as form fields: the id from getDeviceId_2, the stored ticket when one
				// exists, and the app's versionCode as text.
				map.put("Device-Id", SQApp.deviceUuid);
				if (!TextUtils.isEmpty(SQApp.ticket)) {
					map.put("ticket", SQApp.ticket);
				}
				map.put("version_code", SQApp.versionCode + "");
				return map;
			};
		};
		stringRequest.setTag(TAG);
		SQApp.getHttpQueue().add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing every message keeps a pending LOADLAYOUT or a queued login result from opening
		// another screen after this one is gone.
		handler.removeCallbacksAndMessages(null);
		SQApp.getHttpQueue().cancelAll(TAG);
	}

	/**
	 * Created on the main thread, so handleMessage runs there. LOADLAYOUT starts the ticket check,
	 * 1 carries a login result, and 2 and JUMPACTIVITY both open LoginActivity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOADLAYOUT:
				initlayout();
				break;
			case 1:
				Object objectModel = msg.obj;
				// A VillageModel is written to UserStore and to SQApp before HomeActivity opens,
				// so both hold the same ticket and village.
				if (objectModel != null) {
					if (objectModel instanceof VillageModel) {
						VillageModel model = (VillageModel) objectModel;
						userStore.putString("ticket", model.ticket);
						userStore.putString("village_id", model.village_id);
						userStore.putString("village_name", model.village_name);
						userStore.commit();
						SQApp.ticket = model.ticket;
						SQApp.village_id = model.village_id;
						SQApp.village_name = model.village_name;
						Intent intent = new Intent(SplashActivity.this,
								HomeActivity.class);
						startActivity(intent);
						finish();
					} else {
						// Several villages: the login screen lets the user choose one.
						sendEmptyMessage(2);
					}
				}
				break;
			case 2:
				Intent intent = new Intent(SplashActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case JUMPACTIVITY: {
				Intent loginIntent = new Intent(SplashActivity.this,
						LoginActivity.class);
				startActivity(loginIntent);
				finish();
				break;
			}
			default:
				break;
			}
		}
	};

}
