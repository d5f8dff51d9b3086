/*
 * Lets the user pick a location by panning a Baidu map and see the places around its center. The
 * start point comes from the intent's coordinates, from the app's current location, or from
 * geocoding a city name. Each finished pan, or each geocoded city, stores the center in
 * latitude/longitude, bounces the pin and sends a reverse-geocoding request. The Volley callbacks
 * parse the reply and post message 1 (a list) or 2 (nothing found) to mHandler, which updates the
 * list. Each new request cancels pending ones with the same tag, so only the newest reply reaches
 * the list.
 */
package dorreto.community.wkbno2o.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.adapter.ChooseAddressAdapter;
import dorreto.community.wkbno2o.model.SearchAddressModle;
import dorreto.community.wkbno2o.utils.StatusBarCompat;
import dorreto.community.wkbno2o.utils.UrlUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressOnMapActivity extends Activity implements View.OnClickListener{

	private ListView listView;
	private ChooseAddressAdapter adapter;
	private FrameLayout loading;
	private RelativeLayout nodata;
	
	private TextView textView;
	
	private ImageView top_backs;
	
	/**
	 * Volley tag shared by keyword searches and city geocoding, so starting either one cancels a
	 * pending request of the other.
	 */
	private static final String SEARCHADDRESS = "SEARCHADDRESS";
	/**
	 * Volley tag for reverse-geocoding requests; each new map position cancels the previous one.
	 */
	private static final String GETALLADDRESSBYLOCATION = "GETALLADDRESSBYLOCATION";
	//地图
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	
	/**
	 * Current map center, which the confirm button returns; set from intent extras, the app
	 * location, a geocoded city or the end of a pan.
	 */
	private double latitude,longitude;
	private ImageView img;
	/**
	 * Number of searchAroundPoi calls so far; the pin bounces only when it is above zero.
	 */
	private int searchCount;
	
	/**
	 * Set when a city or keyword search starts and cleared by mHandler once a result or empty
	 * state is shown.
	 */
	private boolean isLoading = false;
	/**
	 * City from the intent extra "city", replaced by the name chosen in ChooseCityActivity.
	 */
	private String city;
	
	//记录输入的搜索关键字
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Keeps the latest typed text for doSearchMerchantsByName to use as the search
			// keyword.
			editString = s.toString();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosenewaddress);
		StatusBarCompat.compat(this, "#06c1ae");
		city = getIntent().getStringExtra("city");
		
		((TextView)findViewById(R.id.title)).setText("选择位置");
		TextView right_title = (TextView) findViewById(R.id.right_title);
		right_title.setText("确定");
		// Returns whatever center latitude/longitude holds at tap time, under result code 222.
		right_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("latitude",latitude);
				data.putExtra("longitude", longitude);
				setResult(222, data);
				finish();
			}
		});
		
		latitude = getIntent().getDoubleExtra("latitude",0);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		boolean isEditAddress = getIntent().getBooleanExtra("isEditAddress", false);
		
		img = (ImageView) findViewById(R.id.img);
		loading = (FrameLayout) findViewById(R.id.loading);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		textView = (TextView) nodata.findViewById(R.id.text);
		textView.setText("没有结果？试试搜索吧!");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.mlist);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View convertView,
					int position, long id) {

			}
		});
		
		adapter = new ChooseAddressAdapter(this);
		listView.setAdapter(adapter);
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}
			
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
				
			}
			@Override
			public void onMapStatusChange(MapStatus status) {
				
			}
			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// The map center after a pan or zoom becomes the selected point, and its
				// surroundings are fetched again.
				LatLng ll = status.target;
				latitude = ll.latitude;
				longitude = ll.longitude;
				searchAroundPoi();
			}
		});
		mMapView.showZoomControls(false);
		
		// Picks the start point. With both coordinates 0, an empty city or one matching
		// SQApp.CityName (substring either way) uses the app's location, and any other city is
		// geocoded. With both non-zero, they are used as given. With exactly one 0, for example
		// (0, 116.4), the city is geocoded.
		if(latitude==0&&longitude==0){							//没有传入经纬度
			// isEmpty is tested first so that contains is never called with a null city.
			if(TextUtils.isEmpty(city)||SQApp.CityName.contains(city)||city.contains(SQApp.CityName)){ //没有传递城市或者就是当前的城市
				latitude = SQApp.Lat;
				longitude = SQApp.Lng;
				showCurrentPoint();
				searchAroundPoi();
			}else{
				doSearchMerchantsByCityName(city);
			}
		}else if(latitude!=0&&longitude!=0){
			showCurrentPoint();
			searchAroundPoi();
		}else{
			doSearchMerchantsByCityName(city);
		}
	}
	
	//显示地图上的当前位置
	private void showCurrentPoint() {
		LatLng point = new LatLng(latitude, longitude);
		
		BitmapDescriptorFactory.fromResource(R.drawable.locate);
		
		// Zoom 18 centers the map on the point at street level.
		MapStatus mMapStatus = new MapStatus.Builder().target(point)
				.zoom(18.0f).build();

		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	//定位图标上下跳动一次（首次调用除外）
	private void searchAroundPoi() {
		// searchCount counts calls, so the first positioning does not bounce the pin. Later calls lift
		// it 40 px over 200 ms and reverse once, 400 ms in total.
		if (searchCount > 0) {
			TranslateAnimation bounce = new TranslateAnimation(0, 0,
					0, -40);
			bounce.setDuration(200);
			bounce.setRepeatCount(1);
			bounce.setRepeatMode(Animation.REVERSE);
			img.setAnimation(bounce);
			bounce.start();
		}
		searchCount++;
		// Coordinates go out as "lat,lng", for example "39.9,116.4".
		getAllAddressByLocation(latitude+","+longitude);
	}
	
	
	//通过位置获取周围的地址
	private void getAllAddressByLocation(String location) {
		
		// callback=renderReverse asks for a reply wrapped in a function call, which
		// parseGetAllAddressByLocation unwraps; pois=1 asks for the nearby places that fill the
		// list.
		String url = UrlUtil.baiduApi() + "/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&" +
				"location="+location+"&output=json&pois=1";
		
		SQApp.getHttpQueue().cancelAll(GETALLADDRESSBYLOCATION);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A null or empty parse result and a network error both end in message 2,
						// the empty state.
						List<SearchAddressModle> list = parseGetAllAddressByLocation(response);
						if (list == null || list.size() == 0) {
							mHandler.sendEmptyMessage(2);
						} else {
							Message message = new Message();
							message.what = 1;
							message.obj = list;
							mHandler.sendMessage(message);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						mHandler.sendEmptyMessage(2);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				return new HashMap<String, String>();
			}
		};
		stringRequest.setTag(GETALLADDRESSBYLOCATION);
		SQApp.getHttpQueue().add(stringRequest);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		// Opens the city picker with request code 100; onActivityResult handles its reply.
		case R.id.tv_city_name:
			Intent intent=new Intent(this,ChooseCityActivity.class);
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ChooseCityActivity answers with result code 1 and the city's "name": the map moves there.
		if (requestCode == 100 && resultCode == 1 && data != null) {
			city = data.getStringExtra("name");
			doSearchMerchantsByCityName(city);
		}
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}

	/**
	 * Created on the main thread, so handleMessage touches the views there. Message 1 carries a
	 * list to show. Message 2 clears the list and makes nodata its empty view, which shows the
	 * "try searching" hint.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loading.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				List<SearchAddressModle> list = (List<SearchAddressModle>) msg.obj;
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				isLoading = false;
				break;

			case 2:
				loading.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter.setList(null);
				listView.setEmptyView(nodata);
				isLoading = false;
				break;
			}
		}
	};

	private View actionBarView = null;

	/**
	 * Hides the soft keyboard through the decor view's window token, shows the spinner, then
	 * searches editString within the selected city.
	 */
	private void doSearchMerchantsByName() {
		isLoading = true;
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		loading.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		
		SearchAddress(editString, city);
	}

	private String editString;
	//按关键字在当前位置周边搜索地址
	private void SearchAddress(String search, String city) {
		SQApp.getHttpQueue().cancelAll(SEARCHADDRESS);
		
		// Searches the keyword within 5000 m of the current map center.
		String url = UrlUtil.baiduApi() + "/place/v2/search?query=" + search
				+ "&location="+latitude+","+longitude+"&radius=5000&output=json&ak=YOUR_BAIDU_AK&scope=2&filter=distance";
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						List<SearchAddressModle> list = parserSearchAddressModel(response);
						// As with the reverse-geocoding reply, an empty or unparseable result
						// leads to message 2.
						if (list != null && list.size() != 0) {
							Message message = new Message();
							message.obj = list;
							message.what = 1;
							mHandler.sendMessage(message);
						} else {
							mHandler.sendEmptyMessage(2);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// The POST body carries the device id, the ticket only when one is set, and city
				// plus keyword joined with no separator.
				Map<String, String> param = new HashMap<String, String>();
				param.put("Device-Id", SQApp.deviceUuid);
				if(!TextUtils.isEmpty(SQApp.ticket)){
					param.put("ticket", SQApp.ticket);
				}
				param.put("query", city+search);
				return param;
			}
		};
		
		stringRequest.setTag(SEARCHADDRESS);
		SQApp.getHttpQueue().add(stringRequest);
	}
	
	/**
	 * Geocodes a city name to coordinates. It hides the keyboard and shows the spinner first,
	 * because the result then runs the same centering and nearby search as a pan.
	 */
	private void doSearchMerchantsByCityName(String cityName) {
		isLoading = true;
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		loading.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		
		// Shares the SEARCHADDRESS tag, so a pending keyword search is dropped when a city lookup
		// starts.
		SQApp.getHttpQueue().cancelAll(SEARCHADDRESS);
		
		String url = UrlUtil.baiduApi() + "/geocoder/v2/?address="+city+"&output=json&ak=YOUR_BAIDU_AK";
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject conentJsonObject = new JSONObject(response);
							if(conentJsonObject!=null){
								int status = conentJsonObject.optInt("status");
								// Only status 0 with a result.location object moves the map. Any
								// other reply leaves the map where it is.
								if(status==0){
									JSONObject locationObject = conentJsonObject.optJSONObject("result").optJSONObject("location");
									if(locationObject!=null){
										latitude = locationObject.optDouble("lat");
										longitude = locationObject.optDouble("lng");
										showCurrentPoint();
										searchAroundPoi();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				return new HashMap<String, String>();
			}
		};
		
		stringRequest.setTag(SEARCHADDRESS);
		SQApp.getHttpQueue().add(stringRequest);
	}

	/**
	 * Parses a decimal string, giving 0.0 when parsing throws; null ("NullPointerException") and
	 * text such as "abc" both end up as 0.0.
	 */
	private double StringToDouble(String str) {
		double d = 0.0;
		try {
			d = Double.parseDouble(str);
		} catch (Exception e) {

		}
		return d;
	}

	/**
	 * 设置整个ActionBar的布局
	 */
	public void setActionBarLayout(int layoutId) {
		// Has no effect when the activity has no action bar. Otherwise the inflated layout fills
		// the whole bar, and home, logo and title are hidden so that only it shows.
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			actionBarView = inflator.inflate(layoutId, null);
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(actionBarView, layout);
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			setProgressBarIndeterminateVisibility(false);
		}
	}

	/**
	 * 解析查询到的地址信息
	 */
	public static List<SearchAddressModle> parserSearchAddressModel(
			String respone) {
		// Returns null for a null reply, for malformed JSON, or unless status is 0 and message is
		// "ok". A valid reply with no results gives an empty list, which callers treat the same as
		// null.
		List<SearchAddressModle> arrayList = new ArrayList<SearchAddressModle>();
		SoftReference<List<SearchAddressModle>> softReference = new SoftReference<List<SearchAddressModle>>(
				arrayList);
		if (respone == null) {
			return null;
		} else {
			try {
				JSONObject mainJsonObj = new JSONObject(respone);
				int status = mainJsonObj.optInt("status");
				String message = mainJsonObj.optString("message");
				if(status==0&&message!=null&&message.equals("ok")){
					JSONArray mJsonArray = mainJsonObj.optJSONArray("results");
					if(mJsonArray!=null&&mJsonArray.length()!=0){
						int len = mJsonArray.length();
						for(int i=0;i<len;i++){
							// Results without a location object are skipped. A lat or lng that is
							// missing ("") or JSON null ("null") also drops the entry.
							JSONObject jsonObject = mJsonArray.optJSONObject(i);
							JSONObject locationObject = jsonObject.optJSONObject("location");
							if(locationObject!=null){
								String lat = locationObject.optString("lat");
								String lng = locationObject.optString("lng");
								if(lat!=null&&!lat.equals("")&&lng!=null&&!lng.equals("")&&!lat.equals("null")&&!lng.equals("null")){
									SearchAddressModle modle = new SearchAddressModle();
									modle.name = jsonObject.optString("name");
									modle.lat = lat;
									modle.lng = lng;
									modle.address  = jsonObject.optString("address");
									arrayList.add(modle);
								}
							}
						}
					}
				}else{
					return null;
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return arrayList;
	}
	
	//解析所有返回的地址

	@SuppressWarnings("rawtypes")
	public static List parseGetAllAddressByLocation(String respone) {
		@SuppressWarnings("unchecked")
		List<SearchAddressModle> arrayList = new ArrayList<SearchAddressModle>();
		SoftReference<List<SearchAddressModle>> softReference = new SoftReference<List<SearchAddressModle>>(
				arrayList);
		
		try {
			// The reply is a JSON object wrapped in a call, for example f({"status":0}). Then k is
			// 1 and the substring runs from after "(" to before the final ")", giving
			// {"status":0}. A reply whose first "(" is absent or at index 0 returns null.
			int k = respone.indexOf("(");
			if(k>0){
				if (respone == null) {
					return null;
				} else {
					String s= respone.substring(k+1, respone.length()-1);
					JSONObject mainJsonObj = new JSONObject(s);
					String ERRORCODE = mainJsonObj.optString("status");
					// status is compared as the string "0". Any other value, or malformed JSON,
					// returns null.
					if(ERRORCODE!=null&&ERRORCODE.equals("0")){
						JSONArray jsonArray = mainJsonObj.optJSONObject("result").optJSONArray("pois");
						if(jsonArray!=null&&!jsonArray.equals("")&&!jsonArray.equals("null")){
							for(int i=0;i<jsonArray.length();i++){
								JSONObject sonObject =  jsonArray.optJSONObject(i);
								String name = sonObject.optString("name");
								String adr = sonObject.optString("addr");
								// In each POI's point object, y is the latitude and x the
								// longitude.
								String lat = sonObject.optJSONObject("point").optString("y");
								String lng = sonObject.optJSONObject("point").optString("x");
								// A POI is kept only when its name, address, latitude and
								// longitude are all non-empty. An empty pois array yields an empty
								// list rather than null.
								if(name!=null&&!name.equals("")&&adr!=null&&!adr.equals("")&&lat!=null&&!lat.equals("")&&lng!=null&&!lng.equals("")){
									SearchAddressModle venue =  new SearchAddressModle();
									venue.name = name;
									venue.address = adr;
									venue.lat = lat;
									venue.lng = lng;
									arrayList.add(venue);
								}
							}
						}else{
							return null;
						}
					}else{
						return null;
					}
				}
			}else{
				return null;
			}
		} catch (JSONException e) {
			return null;
		}
		return arrayList;
	}
}
