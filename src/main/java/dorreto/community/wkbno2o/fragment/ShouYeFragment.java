/*
 * Drives the home screen: it requests a home-page response, rebuilds three grids of menu entries
 * from it, can request a single location fix and store it, and runs an auto-advancing image pager.
 * initlayout binds the views and adapters, shows a progress dialog, handles the GPS prompt or
 * starts location, and posts the home request. That response is parsed on a worker thread that
 * fills the shared menu lists, permission list, footer flags and update model, then posts message
 * 10 to mHandler, where the grids are refreshed, an update may be offered, and the dialog is
 * hidden. Menu taps route by each entry's cat_url string to an activity, some of them gated by
 * numeric permission ids.
 */
package dorreto.community.wkbno2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.activity.AboutUsActivity;
import dorreto.community.wkbno2o.activity.BillManagerActivity;
import dorreto.community.wkbno2o.activity.BillManagerActivity2;
import dorreto.community.wkbno2o.activity.BindPhoneActivity;
import dorreto.community.wkbno2o.activity.CLManagerActivity;
import dorreto.community.wkbno2o.activity.CommonlyUsedPhoneActivity;
import dorreto.community.wkbno2o.activity.DeliveryActivity;
import dorreto.community.wkbno2o.activity.HomeActivity;
import dorreto.community.wkbno2o.activity.LoginActivity;
import dorreto.community.wkbno2o.activity.ParkAreaManagerActivity;
import dorreto.community.wkbno2o.activity.PeopleManagementActivity;
import dorreto.community.wkbno2o.activity.PeopleTalkingActivity;
import dorreto.community.wkbno2o.activity.SetUpActivity;
import dorreto.community.wkbno2o.activity.VisitorsCheckActivity;
import dorreto.community.wkbno2o.activity.YaJinManagerActivity;
import dorreto.community.wkbno2o.adapter.FirstPageAdapter;
import dorreto.community.wkbno2o.adapter.TakeOutAdvAdapter;
import dorreto.community.wkbno2o.api.OnDialogClickListener;
import dorreto.community.wkbno2o.component.MyGridView;
import dorreto.community.wkbno2o.dialog.InteractiveDialog;
import dorreto.community.wkbno2o.dialog.RankingDialog;
import dorreto.community.wkbno2o.model.AdverModel;
import dorreto.community.wkbno2o.model.BaseModel;
import dorreto.community.wkbno2o.model.GrabOrderListContentModel;
import dorreto.community.wkbno2o.model.LocateModel;
import dorreto.community.wkbno2o.model.MenuModel;
import dorreto.community.wkbno2o.model.RankContentModel;
import dorreto.community.wkbno2o.model.RankModel;
import dorreto.community.wkbno2o.model.UpdateModel;
import dorreto.community.wkbno2o.popupwindow.SelectPicPopupWindow;
import dorreto.community.wkbno2o.store.UserStore;
import dorreto.community.wkbno2o.utils.Constant;
import dorreto.community.wkbno2o.utils.UrlUtil;
import dorreto.community.wkbno2o.utils.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.canyinghao.canrefresh.CanRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class ShouYeFragment extends BaseFragmentActivity implements CanRefreshLayout.OnRefreshListener,
		CanRefreshLayout.OnLoadMoreListener, View.OnClickListener {
	/**
	 * Created on the first logout tap and reused on later taps.
	 */
	private InteractiveDialog getOutDialog;
	private View rootView;
	private static final String TAG = "shouye";
	private static final String GRABTAG = "GRABTAG";
	private static final String RANKTAG = "RANKTAG";
	/**
	 * Created in initlayout; grabOrder recreates it if it is still null.
	 */
	private UserStore userStore;
	private RankingDialog rankDialog;
	private TextView tv_user_name;
	/**
	 * Set in onAttach by casting the host, so attaching to any activity other than HomeActivity
	 * throws ClassCastException.
	 */
	private HomeActivity mActivity;
	private InteractiveDialog daohangDialog;
	private InteractiveDialog mInteractiveDlg;
	/**
	 * Message id of the carousel tick; ids 2, 10 and 11 in the handler are plain literals.
	 */
	private static final int LOOPINDEX = 1;
	/**
	 * Delay in milliseconds between carousel ticks.
	 */
	private static final int LOOPIMGTIME = 5000;// 图片轮播的时间
	private ViewPager advPager = null;
	private List<View> topViewList;
	/**
	 * Stays 0 until loadAdvImg receives a non-empty list; the tick skips advancing while it is 0,
	 * which keeps the modulo from dividing by zero.
	 */
	private int topImgLength;// 广告图片列表的长度
	/**
	 * Read from a dimension resource, but used as the width and height of each indicator dot, not
	 * as a margin.
	 */
	private int pointMargin;
	/**
	 * Next page the tick will show; onPageSelected overwrites it with the page actually selected,
	 * so a manual swipe also moves the loop.
	 */
	private int advIndex = 0;
	/**
	 * Cleared by a touch down or move on the pager and set again on touch up, pausing the carousel
	 * while the user drags.
	 */
	private boolean isContinue = true;// 是否要循环播放图片
	private LinearLayout indicatePoints;
	/**
	 * Index of the dot currently highlighted, kept so onPageSelected can reset that dot before
	 * highlighting the new one.
	 */
	private int prePosition = 0;
	private static final String TAGLIST = "orderList";
	/**
	 * Incremented by onLoadMore and reset to 1 by onRefresh.
	 */
	private int page = 1;
	private SelectPicPopupWindow menuWindow;
	LocationClient locationClient;
	/**
	 * These three lists are handed to their adapters in initlayout, rebuilt by the parse thread in
	 * doAction, and followed by notifyDataSetChanged when message 10 is handled.
	 */
	private List<MenuModel> WYGLList = new ArrayList<MenuModel>();
	private List<MenuModel> SFGLList = new ArrayList<MenuModel>();
	private List<MenuModel> WYFWList = new ArrayList<MenuModel>();
	private MyGridView gridview_wygl, gridview_sfgl, gridview_wyfw;
	private FirstPageAdapter adapter_wygl, adapter_sfgl, adapter_wyfw;
	/**
	 * Cached ranking; the ranking button only fetches again while this is null or empty.
	 */
	private List<RankModel> rankList;
	private RelativeLayout rl_viewpager;
	/**
	 * All three default to true and are overwritten only when the response contains a footer
	 * block; they are passed to mActivity.showOrHide on message 10.
	 */
	private boolean isShowBottomBanner = true,isShowSY = true,isShowZHMJ = true;
	/**
	 * Written by the parse thread and read when message 10 is handled.
	 */
	private UpdateModel updateModel;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment. Message
	 * 1 is the carousel tick, 2 the delayed update prompt, 10 parse finished and 11 load failed.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOOPINDEX:// 轮播
				// Whether paused or without images, the tick still reschedules itself, so the loop
				// survives and resumes on the first tick after the finger lifts.
				if (isContinue && topImgLength > 0) {
					// setCurrentItem fires onPageSelected, which copies the shown position back
					// into advIndex before the increment. With 3 images and advIndex = 2, page 2 is
					// shown and advIndex becomes 3; on the next tick 3 % 3 shows page 0.
					advPager.setCurrentItem(advIndex % topImgLength);
					advIndex++;
					mHandler.sendEmptyMessageDelayed(LOOPINDEX, LOOPIMGTIME);
				} else {
					mHandler.sendEmptyMessageDelayed(LOOPINDEX, LOOPIMGTIME);
				}
				break;
			// Sent with a 2 second delay from initlayout when SQApp.isNeedUpdateVersion is set.
			case 2:// 启动版本更新
				if (mActivity != null) {
					mActivity.UpdateVersion();
				}
				break;
			case 10://数据填充完成
				// Example: server vcode 12 and local versionCode 11 store the description, version
				// name and download URL, then call UpdateVersion. A missing vcode parses as 0, so
				// no prompt appears while the local code is positive.
				if (updateModel != null) {
					int code = updateModel.village_manerge_android_vcode;
					if (code > SQApp.versionCode) {
						UserStore userStore = new UserStore(getActivity());
						userStore.putString("android_version_desc", updateModel.village_manerge_android_vdesc);
						userStore.putString("android_version", updateModel.village_manerge_android_v);
						userStore.putString("android_download_url", updateModel.village_manerge_android_url);
						userStore.commit();
						mActivity.UpdateVersion();
					}
				}
				// Dismisses the dialog shown in initlayout.
				hideProgressDialog();
				// Each section container is made visible only when its list has entries; an empty
				// list leaves that container with whatever visibility the layout gives it.
				if(WYGLList.size() != 0){
					rootView.findViewById(R.id.li_wygl).setVisibility(View.VISIBLE);
					adapter_wygl.notifyDataSetChanged();
				}
				if(SFGLList.size() != 0){
					rootView.findViewById(R.id.li_sfgl).setVisibility(View.VISIBLE);
					adapter_sfgl.notifyDataSetChanged();
				}
				if(WYFWList.size() != 0){
					rootView.findViewById(R.id.li_wyfw).setVisibility(View.VISIBLE);
					adapter_wyfw.notifyDataSetChanged();
				}
				
				// Pushes the footer flags parsed from the response to the host activity.
				mActivity.showOrHide(isShowBottomBanner,isShowSY,isShowZHMJ);
				break;
			// On failure the dialog is hidden and the grids keep whatever they showed before.
			case 11://数据加载失败
				hideProgressDialog();
				break;
			}
		}
	};
	/**
	 * Registered with the location client in initLocation.
	 */
	BDLocationListener myListener = new MyLocationListener();

	/** 监听GPS定位信息 */
	public class MyLocationListener implements BDLocationListener {
		/**
		 * The client is stopped on the first callback, so despite the 5 second scan span only one
		 * fix is taken per start. A fix whose location description is empty is dropped, and with
		 * the client stopped no other fix follows.
		 */
		public void onReceiveLocation(BDLocation location) {
			locationClient.stop();
			String locationString = location.getLocationDescribe();
			if (!TextUtils.isEmpty(locationString)) {
				LocateModel model = new LocateModel();
				model.cityName = location.getCity();
				model.lat = location.getLatitude();
				model.lng = location.getLongitude();
				model.locateName = location.getLocationDescribe();
				stroeGPSData(model);
			}
		}
	}
	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_shouye;
	}

	@Override
	public void initlayout(View rootView) {
		this.rootView = rootView;
		userStore = new UserStore(getContext());
		// Falls back to an empty name when no account name is stored.
		String accountName = userStore.getString("accountName", "");

		tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
		// 设置用户名称
		tv_user_name.setText(accountName);
		((TextView) rootView.findViewById(R.id.tv_village_name)).setText(SQApp.village_name);
		rl_viewpager = (RelativeLayout) rootView.findViewById(R.id.rl_viewpager);
		advPager = (ViewPager) rootView.findViewById(R.id.mvp_Ad);
		indicatePoints = (LinearLayout) rootView.findViewById(R.id.ll_points);
		pointMargin = (int) getResources().getDimension(R.dimen.margintop5);

		gridview_wygl = (MyGridView) rootView.findViewById(R.id.gridview_wygl);
		adapter_wygl = new FirstPageAdapter(getActivity());
		adapter_wygl.setList(WYGLList);
		gridview_wygl.setAdapter(adapter_wygl);

		gridview_sfgl = (MyGridView) rootView.findViewById(R.id.gridview_sfgl);
		adapter_sfgl = new FirstPageAdapter(getActivity());
		adapter_sfgl.setList(SFGLList);
		gridview_sfgl.setAdapter(adapter_sfgl);

		gridview_wyfw = (MyGridView) rootView.findViewById(R.id.gridview_wyfw);
		adapter_wyfw = new FirstPageAdapter(getActivity());
		adapter_wyfw.setList(WYFWList);
		gridview_wyfw.setAdapter(adapter_wyfw);
		showProgressDialog("加载中...", true);
		// Location is started here only when the GPS check passes; otherwise only the prompt is
		// shown.
		if (!Utils.isOPen(getActivity())) {
			showOpenGPSDialog();
		} else {
			initLocation();
		}
		if (SQApp.isNeedUpdateVersion) {
			// The prompt is delayed two seconds through message 2.
			mHandler.sendEmptyMessageDelayed(2, 2000);
		}
		rootView.findViewById(R.id.te_more).setOnClickListener(this);
		rootView.findViewById(R.id.li_zrpm).setOnClickListener(this);
		// Posts the home request; its result reaches the UI only through messages 10 and 11.
		doAction();
		gridview_wygl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// The grid position indexes directly into the list backing that grid's adapter.
            	onClick(WYGLList.get(position));
            }
        });
		gridview_sfgl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	onClick(SFGLList.get(position));
            }
        });
		gridview_wyfw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	onClick(WYFWList.get(position));
            }
        });
	}
	/**
	 * Dispatches a menu entry by its cat_url. Three entries are gated by numeric permission ids
	 * (90, 45, 55): on denial a toast is shown and nothing starts. An unmatched cat_url leaves
	 * intent null, so the tap does nothing. Every entry built in doAction carries a literal
	 * cat_url, so equals is never called on null for those.
	 */
	private void onClick(MenuModel model){
		String cat_url = model.getCat_url();
		Intent intent = null;
		if(cat_url.equals("yzgl")){
			if (SQApp.isHasPermissons(90)){
				intent = new Intent(getActivity(), PeopleManagementActivity.class);
            }else{
            	Toast(getResources().getString(R.string.nopermissions));
                return;
            }
		}else if(cat_url.equals("fkdj")){
			intent = new Intent(getActivity(), VisitorsCheckActivity.class);
		}else if(cat_url.equals("cwgl")){
			if(SQApp.isHasPermissons(45)){
				intent = new Intent(getActivity(), ParkAreaManagerActivity.class);
			}else{
				Toast(getResources().getString(R.string.nopermissions));
				return;
			}
		}else if(cat_url.equals("clgl")){
			if(SQApp.isHasPermissons(55)) {
				intent = new Intent(getActivity(), CLManagerActivity.class);
			}else{
				Toast(getResources().getString(R.string.nopermissions));
				return;
			}
		}else if(cat_url.equals("yjdj")){
			intent = new Intent(getActivity(), YaJinManagerActivity.class);
		}else if(cat_url.equals("wjzd")){
			intent = new Intent(getActivity(), BillManagerActivity.class);
			// The two bill screens receive type 0 and type 1 respectively.
			intent.putExtra("type", 0);
		}else if(cat_url.equals("yjzd")){
			intent = new Intent(getActivity(), BillManagerActivity2.class);
			intent.putExtra("type", 1);
		}else if(cat_url.equals("cydh")){
			intent = new Intent(getActivity(), CommonlyUsedPhoneActivity.class);
		}else if(cat_url.equals("kdds")){
			intent = new Intent(getActivity(), DeliveryActivity.class);
		}else if(cat_url.equals("xqlt")){
			intent = new Intent(getActivity(), PeopleTalkingActivity.class);
		}
		if(intent != null){
			startActivity(intent);
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so the handler can call UpdateVersion and showOrHide on the host.
		mActivity = (HomeActivity) activity;
	}

	/**
	 * 抢单
	 */
	private void grabOrder() {
		// Guards against a call before initlayout has created the store.
		if (userStore == null) {
			userStore = new UserStore(getActivity());
		}
		String phone = userStore.getString("phone", null);
		// With no stored phone, the user is sent to bind one and no request is made.
		if (TextUtils.isEmpty(phone)) {
			Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
			startActivity(intent);
			Toast.makeText(getActivity(), "请先绑定手机号！", Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog("正在接单...", true);
			// Cancels any pending grab request so only the latest one is in flight.
			SQApp.getHttpQueue().cancelAll(GRABTAG);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.grabOrder(),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// The dialog is hidden once the body is parsed; success requires error
							// code 0 and the message "success", otherwise the server's message is
							// toasted. A null model only hides the dialog.
							BaseModel model = SQApp.gson.fromJson(response, BaseModel.class);
							hideProgressDialog();
							if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
								Toast.makeText(getActivity(), "接单成功", Toast.LENGTH_SHORT).show();
								// A successful grab triggers a fresh order-list request.
								getOrderList(false);
							} else if (model != null) {
								Toast.makeText(getActivity(), model.getErrorMsg(), Toast.LENGTH_SHORT).show();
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
					Map<String, String> map = new HashMap<String, String>();
					map.put("Device-Id", SQApp.deviceUuid);
					if (!TextUtils.isEmpty(SQApp.ticket)) {
						map.put("ticket", SQApp.ticket);
					}
					map.put("client", Constant.CLIENT);
					map.put("app_type", Constant.APP_TYPE);
					return map;
				}
			};
			stringRequest.setTag(GRABTAG);
			SQApp.getHttpQueue().add(stringRequest);
		}
	}

	/**
	 * 获取首页菜单、权限及版本信息
	 */
	private void doAction() {
		// getOrderList uses the same TAG, so either call cancels a pending request of the other.
		SQApp.getHttpQueue().cancelAll(TAG);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.shouye(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						// 在子线程中解析首页数据
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject obj = new JSONObject(response);
									if (obj != null) {
										JSONObject resultjson = obj.optJSONObject("result");
										if (resultjson != null) {
											// Missing keys become empty strings or 0 through
											// optString and optInt.
											updateModel = new UpdateModel();
											updateModel.village_manerge_android_url = resultjson.optString("village_manerge_android_url");
											updateModel.village_manerge_android_v = resultjson.optString("village_manerge_android_v");
											updateModel.village_manerge_android_vdesc = resultjson.optString("village_manerge_android_vdesc");
											updateModel.village_manerge_android_vcode = resultjson.optInt("village_manerge_android_vcode");
											
											// The permission list is replaced only when a
											// non-empty power array arrives; a missing or empty
											// array keeps the previous permissions.
											JSONArray power = resultjson.optJSONArray("power");
											if(power != null && power.length() != 0){
												int len = power.length();
												SQApp.permissionsList.clear();
												for(int i = 0;i<len;i++){
													SQApp.permissionsList.add(power.optInt(i));
												}
											}
											
											JSONObject menus = resultjson.optJSONObject("menus");
											if(menus != null){
												JSONObject property = menus.optJSONObject("property");//物业管理
												if(property != null){
													// A section's list is cleared and rebuilt only when
													// is_show is true; a missing key reads as false, and
													// in that case the list keeps its earlier entries.
													boolean is_show = property.optBoolean("is_show");
													if(is_show){
														WYGLList.clear();
														JSONObject child = property.optJSONObject("child");
														if(child != null){
															// Each true child flag appends one entry in this
															// fixed order, and its cat_url serves both as the
															// local picture name and as the dispatch key in
															// onClick(MenuModel).
															if(child.optBoolean("user")){
																MenuModel model = new MenuModel();
																String cat_url = "yzgl";
																model.setName("业主管理");
																model.setCat_url(cat_url);
																model.setLocalPicName(cat_url);
																WYGLList.add(model);
															}
															if(child.optBoolean("visitor")){
																MenuModel model = new MenuModel();
																String cat_url = "fkdj";
																model.setName("访客登记");
																model.setCat_url(cat_url);
																model.setLocalPicName(cat_url);
																WYGLList.add(model);
															}
															if(child.optBoolean("parking")){
																MenuModel model = new MenuModel();
																String cat_url = "cwgl";
																model.setName("车位管理");
																model.setCat_url(cat_url);
																model.setLocalPicName(cat_url);
																WYGLList.add(model);
															}
															if(child.optBoolean("vehicle")){
																MenuModel model = new MenuModel();
																String cat_url = "clgl";
																model.setName("车辆管理");
																model.setCat_url(cat_url);
																model.setLocalPicName(cat_url);
																WYGLList.add(model);
															}
															if(child.optBoolean("deposit")){
																MenuModel model = new MenuModel();
																String cat_url = "yjdj";
																model.setName("押金管理");
																model.setCat_url(cat_url);
																model.setLocalPicName(cat_url);
																WYGLList.add(model);
															}
														}
													}
												}
												// Fee section, handled the same way: cleared and
												// rebuilt only when is_show is true.
												JSONObject fees = menus.optJSONObject("fees");//收费管理
												if(fees != null){
													boolean is_show = fees.optBoolean("is_show");
													if(is_show){
														SFGLList.clear();
														JSONObject child = fees.optJSONObject("child");
														if(child != null){
															if(child.optBoolean("unpaid")){
																MenuModel model = new MenuModel();
																String cat_url = "wjzd";
																model.setName("未缴账单");
																model.setCat_url(cat_url);
																model.setLocalPicName(cat_url);
																SFGLList.add(model);
															}
															if(child.optBoolean("paid")){
																MenuModel model = new MenuModel();
																String cat_url = "yjzd";
																model.setName("收银台账单");
																model.setCat_url(cat_url);
																model.setLocalPicName(cat_url);
																SFGLList.add(model);
															}
														}
													}
												}
												// The key is read as written here and must match the
												// response exactly.
												JSONObject sevices = menus.optJSONObject("sevices");//物业服务
												if(sevices != null){
													boolean is_show = sevices.optBoolean("is_show");
													if(is_show){
														WYFWList.clear();
														JSONObject child = sevices.optJSONObject("child");
														if(child != null){
															if(child.optBoolean("newsreply")){
																MenuModel model = new MenuModel();
																String cat_url = "xqlt";
																model.setName("小区论坛");
																model.setCat_url(cat_url);
																model.setLocalPicName(cat_url);
																WYFWList.add(model);
															}
															if(child.optBoolean("collection")){
																MenuModel model = new MenuModel();
																String cat_url = "kdds";
																model.setName("快递代收");
																model.setCat_url(cat_url);
																model.setLocalPicName(cat_url);
																WYFWList.add(model);
															}
															if(child.optBoolean("phone")){
																MenuModel model = new MenuModel();
																String cat_url = "cydh";
																model.setName("常用电话");
																model.setCat_url(cat_url);
																model.setLocalPicName(cat_url);
																WYFWList.add(model);
															}
														}
													}
												}
												// A footer without is_show hides the bottom banner;
												// the cashier and door flags change only when a
												// child object is present.
												JSONObject footer = menus.optJSONObject("footer");//底部模块
												if(footer != null){
													isShowBottomBanner = footer.optBoolean("is_show");
													JSONObject child = footer.optJSONObject("child");
													if(child != null){
														isShowSY = child.optBoolean("cashier");
														isShowZHMJ = child.optBoolean("door");
													}
												}
											}
											// Posted only after every section is parsed; a missing
											// result object posts 11 instead.
											mHandler.sendEmptyMessage(10);
										} else {
											mHandler.sendEmptyMessage(11);
										}
									} else {
										mHandler.sendEmptyMessage(11);
									}
								} catch (JSONException e) {
									// A malformed body also ends in message 11, so the progress
									// dialog still closes.
									mHandler.sendEmptyMessage(11);
									e.printStackTrace();
								}
							}
						}).start();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only hides the dialog; menus and flags keep their
						// current values.
						hideProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SQApp.deviceUuid);
				if (!TextUtils.isEmpty(SQApp.ticket)) {
					map.put("ticket", SQApp.ticket);
				}
				// The village id is read from SQApp when the request body is built.
				map.put("village_id", SQApp.village_id);
				return map;
			}
		};
		stringRequest.setTag(TAG);
		SQApp.getHttpQueue().add(stringRequest);
	}

	/**
	 * 获取订单列表
	 */
	private void getOrderList(boolean isLoadMore) {
		// Shares TAG with doAction, so the home request and this one cancel each other.
		SQApp.getHttpQueue().cancelAll(TAG);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.grabOrderList(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Logs the raw response body.
						Log.i("PPP", response);
						GrabOrderListContentModel model = SQApp.gson.fromJson(response,
								GrabOrderListContentModel.class);
						if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SQApp.deviceUuid);
				if (!TextUtils.isEmpty(SQApp.ticket)) {
					map.put("ticket", SQApp.ticket);
				}
				map.put("client", Constant.CLIENT);
				map.put("app_type", Constant.APP_TYPE);
				// Adds the area id on top of the same fields grabOrder sends.
				map.put("area_id", SQApp.area_id);
				return map;
			}
		};
		stringRequest.setTag(TAG);
		SQApp.getHttpQueue().add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_zrpm:// 昨日排名
			// Uses the cached ranking when it has entries; otherwise fetches it, and the fetch
			// shows the dialog itself.
			if (rankList == null || rankList.size() == 0) {
				getZuoRiRankingList();
			} else {
				showRankDialog();
			}
			break;
		case R.id.te_more:// 更多
			// A new popup is built on every tap of the more button.
			menuWindow = new SelectPicPopupWindow(getActivity());
			menuWindow.setOnclickItems(new SelectPicPopupWindow.OnclickItems() {

				@Override
				public void shezhi() {
					Intent it = new Intent(getActivity(), SetUpActivity.class);
					startActivity(it);
				}

				@Override
				public void guanyu() {
					Intent it = new Intent(getActivity(), AboutUsActivity.class);
					startActivity(it);
				}

				@Override
				public void getout() {
					if (getOutDialog == null) {
						getOutDialog = new InteractiveDialog(getActivity());
						getOutDialog.setTitle("退出登录");
						getOutDialog.setSummary("确定退出吗？");
						getOutDialog.setOnDialogClickListener(new OnDialogClickListener() {

							@Override
							public void onOk() {
								// Logout clears the ticket and village id in memory and in the
								// store, opens the login screen and finishes the host activity.
								SQApp.ticket = null;
								SQApp.village_id = null;
								userStore.putString("ticket", "");
								userStore.putString("village_id", "");
								userStore.commit();
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent);
								getActivity().finish();
							}

							@Override
							public void onCancel() {
							}
						});
					}
					if (!getOutDialog.isShowing()) {
						getOutDialog.show();
					}
				}
			});
			// 显示窗口
			menuWindow.showAtLocation((View) rootView.findViewById(R.id.te_more), Gravity.RIGHT | Gravity.TOP, 10, 230); // 设置layout在PopupWindow中显示的位置
			break;
		}
	}

	private void showRankDialog() {
		// Built once with the list present at that time and reused afterwards.
		if (rankDialog == null) {
			rankDialog = new RankingDialog(getActivity(), rankList);
		}
		if (!rankDialog.isShowing()) {
			rankDialog.show();
		}
	}
	/**
	 * 获取昨日排名
	 */
	private void getZuoRiRankingList() {
		// Only one ranking request stays in flight; a new call cancels the previous one through
		// RANKTAG.
		showProgressDialog("加载中...", true);
		SQApp.getHttpQueue().cancelAll(RANKTAG);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getZuoRiRankingList(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						RankContentModel model = SQApp.gson.fromJson(response, RankContentModel.class);
						hideProgressDialog();
						// Only a successful response with a non-empty list is cached and shown; an
						// empty list or any failure shows the same no-ranking toast.
						if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
							rankList = model.getResult();
							if (rankList != null && rankList.size() != 0) {
								showRankDialog();
							} else {
								Toast.makeText(getActivity(), "暂无昨日排名!", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), "暂无昨日排名!", Toast.LENGTH_SHORT).show();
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
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SQApp.deviceUuid);
				if (!TextUtils.isEmpty(SQApp.ticket)) {
					map.put("ticket", SQApp.ticket);
				}
				map.put("client", Constant.CLIENT);
				map.put("app_type", Constant.APP_TYPE);
				return map;
			}
		};
		stringRequest.setTag(RANKTAG);
		SQApp.getHttpQueue().add(stringRequest);
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tick in step with the page the user swiped to.
			advIndex = position;
			// Resets the previously highlighted dot, highlights the new one and records it for the
			// next change.
			indicatePoints.getChildAt(prePosition).setBackgroundResource(R.drawable.ic_page_indicator);
			indicatePoints.getChildAt(position).setBackgroundResource(R.drawable.ic_page_indicator_focused);
			prePosition = position;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!mHandler.hasMessages(LOOPINDEX)) {
			mHandler.sendEmptyMessageDelayed(LOOPINDEX, LOOPIMGTIME);
		}
	}

	/**
	 * 加载轮播的图片
	 */
	private void loadAdvImg(List<AdverModel> argimgList) {
		// A null or empty list hides the banner and returns without touching topImgLength or the
		// pager.
		if (argimgList == null || argimgList.size() == 0) {
			rl_viewpager.setVisibility(View.GONE);
			return;
		}
		rl_viewpager.setVisibility(View.VISIBLE);
		topImgLength = argimgList.size();
		topViewList = new ArrayList<View>();
		// One full-size ImageView per ad, with its picture loaded through Glide.
		for (AdverModel obj : argimgList) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			Glide.with(getActivity()).load(obj.getPic()).into(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
			topViewList.add(imageView);
		}

		if (topViewList != null) {
			if (indicatePoints.getChildCount() > 0) {
				indicatePoints.removeAllViews();
			}
			for (int i = 0; i < topViewList.size(); i++) {
				// A single image gets no dots; three images get three dots, with the first one
				// highlighted.
				if (topViewList.size() == 1) {
					break;
				}
				View view = new View(getActivity());
				// Each dot is pointMargin pixels square with a fixed 8 pixel left margin.
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(pointMargin, pointMargin);
				mParams.leftMargin = 8;
				view.setLayoutParams(mParams);
				if (i == 0) {
					view.setBackgroundResource(R.drawable.ic_page_indicator_focused);
				} else {
					view.setBackgroundResource(R.drawable.ic_page_indicator);
				}
				indicatePoints.addView(view);
			}
			advPager.setAdapter(new TakeOutAdvAdapter(topViewList));
			advPager.setOnPageChangeListener(new GuidePageChangeListener());
			advPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Down falls through to move, so both pause the carousel and up resumes it;
					// returning false lets the pager still handle the swipe.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						isContinue = false;
					case MotionEvent.ACTION_MOVE:
						isContinue = false;
						break;
					case MotionEvent.ACTION_UP:
						isContinue = true;
						break;
					default:
						break;
					}
					return false;
				}
			});
		}
	}

	@Override
	public void onLoadMore() {
		// Advances the page counter before asking for the order list with the load-more flag set.
		page++;
		getOrderList(true);
	}

	private void showOpenGPSDialog() {
		// Built once; later calls only show it again.
		if (mInteractiveDlg == null) {
			mInteractiveDlg = new InteractiveDialog(getActivity());
			mInteractiveDlg.setTitle("请打开GPS");
			mInteractiveDlg.setSummary("确定打开GPS定位？");
			mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {
				@Override
				public void onOk() {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					// Request code 0 is matched in onActivityResult to re-check GPS.
					startActivityForResult(intent, 0);
				}

				@Override
				public void onCancel() {

				}
			});
		}
		mInteractiveDlg.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from settings with RESULT_CANCELED, the prompt is shown again for as long as
		// GPS is still off.
		if (requestCode == 0 && resultCode == Activity.RESULT_CANCELED) {
			if (!Utils.isOPen(getActivity())) {
				showOpenGPSDialog();
			}
		} else if (requestCode == 1 && resultCode == 1) {
			// Request code 1 with result 1 saves the returned id and name under the new-area keys.
			userStore.putString("area_id_new", data.getStringExtra("id"));
			userStore.putString("area_name_new", data.getStringExtra("name"));
			userStore.commit();
		}
	}

	private void initLocation() {
		// Asks for high accuracy with bd09ll coordinates, an address and a location description;
		// the description matters because the listener drops fixes without one.
		locationClient = new LocationClient(getActivity());
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度
		option.setOpenGps(true);// 定位手机上的gps辅助
		option.setAddrType("all");
		option.disableCache(true);// 禁止启用缓存定位
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		// Requests a fix every 5000 ms, though the listener stops the client after the first one.
		option.setScanSpan(5000);// 定位时间间隔
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);// 不接受gps仿真结果
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	public void onRefresh() {
		// A refresh restarts paging at 1 and requests the order list without the load-more flag.
		page = 1;
		getOrderList(false);
	}

	private void stroeGPSData(LocateModel model) {
		// Coordinates are stored as strings through concatenation, for example 31.2 becomes
		// "31.2", and all four values are then mirrored into SQApp.
		userStore.putString("cityName", model.cityName);
		userStore.putString("lat", model.lat + "");
		userStore.putString("lng", model.lng + "");
		userStore.putString("locateName", model.locateName);
		userStore.commit();
		SQApp.CityName = model.cityName;
		SQApp.Lat = model.lat;
		SQApp.Lng = model.lng;
		SQApp.LocateName = model.locateName;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops every queued message, including the carousel tick and any delayed update prompt,
		// so none of them runs after the fragment is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
}
