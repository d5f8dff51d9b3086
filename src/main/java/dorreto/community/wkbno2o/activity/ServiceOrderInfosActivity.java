/*
 * Loads one service order by the order_id passed in the Intent and shows it: goods and pricing,
 * helper list, customer address with a map marker, time, totals and a status label. The bottom
 * action buttons depend on the numeric status returned by the server. doAction is the central
 * loader; the start, end, extra-payment, assist and one cancel path post their own Volley request
 * and call doAction again on success so the screen reflects the server's new state. The load
 * writes order_id, status, desc, latitude and longitude into fields, and click handlers later read
 * them. initComponents must run first, because it finds the views, sets up the map and location
 * client, and starts the first load.
 */
package dorreto.community.wkbno2o.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.api.Api;
import dorreto.community.wkbno2o.api.OnDialogClickListener;
import dorreto.community.wkbno2o.dialog.BuFuDialog;
import dorreto.community.wkbno2o.dialog.InteractiveDialog;
import dorreto.community.wkbno2o.dialog.XieZhuDialog;
import dorreto.community.wkbno2o.model.AddressModel;
import dorreto.community.wkbno2o.model.BaseModel;
import dorreto.community.wkbno2o.model.CalcuModel;
import dorreto.community.wkbno2o.model.KejieModel;
import dorreto.community.wkbno2o.model.SSContentModel;
import dorreto.community.wkbno2o.model.SSModel;
import dorreto.community.wkbno2o.model.SSResultModel;
import dorreto.community.wkbno2o.model.SZModel;
import dorreto.community.wkbno2o.utils.StatusBarCompat;
import dorreto.community.wkbno2o.utils.Constant;
import dorreto.community.wkbno2o.utils.UrlUtil;
import dorreto.community.wkbno2o.utils.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for every clickable view it registers, dispatching on the view
 * id in onClick.
 */
public class ServiceOrderInfosActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Supplies this screen's layout resource through the BaseActivity hook.
     */
    @Override
    public int getConetntLayout() {
        return R.layout.activity_serviceorderinfo;
    }

    /**
     * Tints the status bar before building the screen, so that all view setup and the first
     * network load start from this hook.
     */
    @Override
    public void initComponents() {
        StatusBarCompat.compat(this, "#06c1ae");
        onCreateView();
    }

    /**
     * Read once from the Intent and then sent as the order_id form field by every request this
     * activity builds.
     */
    private String order_id;
    private TextView tv_bufu,tv_duoren;
    private LayoutInflater inflater;
    /**
     * When present, this bill record switches the screen into a statement view: it changes the
     * title, fixes desc to a completed label, hides the bottom action bar and fills the bill block
     * after each load.
     */
    private SZModel szModel;
    private ImageLoader imageLoader;
    private String goods_id = "";
    private ScrollView scrollview;
    /**
     * Runs in a fixed order: read the Intent extras, find and wire the views, configure the map
     * and location client, then call doAction. The load must come last because its response
     * handler writes into views and containers found here.
     */
    protected void onCreateView() {
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        ((TextView) findViewById(R.id.title)).setText("服务详情");
        findViewById(R.id.top_backs).setOnClickListener(this);
        order_id = getIntent().getStringExtra("order_id");

        // desc is the text placed in the status label after each successful load. A missing or
        // empty extra falls back to the pending-acceptance text.
        desc = getIntent().getStringExtra("desc");

        if (TextUtils.isEmpty(desc)) {
            desc = "待接单";
        }

        // A serializable "model" extra overrides any desc passed in, so the statement view shows
        // the completed label no matter what status text the caller sent.
        szModel = (SZModel) getIntent().getSerializableExtra("model");
        if (szModel != null) {
            desc = "已完成";

            ((TextView) findViewById(R.id.title)).setText("收支明细");
        }

        // Looked up but not filled by any code in this class.
        li_add = (LinearLayout) findViewById(R.id.li_add);

        inflater = LayoutInflater.from(this);

        imageLoader = ImageLoader.getInstance();
        tv_btn = (TextView) findViewById(R.id.tv_btn);
        tv_btn.setOnClickListener(this);
        re_bottom = findViewById(R.id.re_bottom);

        tv_bufu = (TextView) findViewById(R.id.tv_bufu);
        tv_bufu.setOnClickListener(this);

        findViewById(R.id.re_address).setOnClickListener(this);

        tv_duoren = (TextView) findViewById(R.id.tv_duoren);
        tv_duoren.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        // mBaiduMap is taken from the view here and is used afterwards by the location listener,
        // showCurrentPoint and the follow-mode button.
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mMapView.showZoomControls(false);

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(this);
        // myListener is assigned where the field is declared, so it already exists when it is
        // registered here.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 5000 ms. The listener stops the client after its first fix, though,
        // so each start produces roughly one update.
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        // Container for the helper rows that doAction adds.
        li_add_kejie = (LinearLayout) findViewById(R.id.li_add_kejie);

        // 触摸地图时不让外层 ScrollView 拦截事件
        final View mapView = mMapView.getChildAt(0);
        // Returning false leaves the touch unconsumed, so the map still pans and zooms. The
        // listener only toggles whether the ScrollView may steal the gesture: blocked while the
        // finger is down or moving, released again on ACTION_UP.
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    scrollview.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollview.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        // Both map buttons are handled in onClick: location_from recenters on the device, and
        // location_aim starts navigation to the order address.
        findViewById(R.id.location_aim).setOnClickListener(this);
        findViewById(R.id.location_from).setOnClickListener(this);
        doAction();
    }

    /**
     * Fetches the order details and redraws every section from them. Any pending request with the
     * same TAG is cancelled first, so only the newest load's response updates the screen. Calling
     * it again is how the action handlers refresh the screen after a successful change.
     */
    private void doAction() {
        showProgressDialog("加载中...", true);
        // 在执行网络访问之前，先取消之前的加载
        SQApp.getHttpQueue().cancelAll(TAG);

        // 提交一次新的网络加载
        StringRequest jsObjRequest = new StringRequest(Method.POST,
                UrlUtil.getServiceOrderInfos(), new Listener<String>() {

            // The response is only applied when it parses, errorCode is 0 and errorMsg is exactly
            // "success". Any other reply hides the progress dialog and leaves the screen as it
            // was, without a message.
            @Override
            public void onResponse(String response) {
                // Logs the raw JSON under a fixed tag, which helps when comparing what the server
                // returned with what the screen shows.
                Log.i("PPP", response);
                hideProgressDialog();
                // Gson maps the body onto SSContentModel, and the null check below covers a null
                // parse result.
                SSContentModel orderP = SQApp.gson.fromJson(response,
                        SSContentModel.class);
                if (null != orderP) {
                    if (orderP.getErrorCode() == 0
                            && orderP.getErrorMsg().equals("success")) {

                        SSResultModel resultModel = orderP.getResult();

                        // The order sub-object supplies goods_id, price fields, time, status and
                        // the pricing mode used below.
                        SSModel goods_ser = resultModel
                                .getOrder();

                        goods_id = goods_ser.getGoods_id();

                        if (null != resultModel) {
                            List<KejieModel> order_ser = resultModel
                                    .getSer_order_ser();

                            // The helper section is only made visible when the list has entries.
                            // With an empty or missing list it keeps the visibility it already
                            // had.
                            if (order_ser != null && order_ser.size() != 0) {

                                li_add_kejie.setVisibility(View.VISIBLE);

                                // Adds one row per entry, cleared first as doAction runs again
                                // after every successful action.
                                li_add_kejie.removeAllViews();
                                for (KejieModel f : order_ser) {

                                    li_add_kejie.addView(getKeJieView(f));
                                }
                            }

                            ((TextView) findViewById(R.id.tv_goods_name))
                                    .setText(resultModel.getOrder()
                                            .getGoods_title());

                            // The pricing mode decides the price text. "door" and "custom" show ¥
                            // plus the total price, "nego" shows the negotiable label, and "cmpa"
                            // shows ¥price/unit and reveals the quantity row. Any other value
                            // leaves the price view's previous text in place.
                            String calcu = resultModel.getOrder().getCalcu();
                            if (calcu.equals("door")) {
                                ((TextView) findViewById(R.id.tv_goods_price))
                                        .setText("¥" +
                                goods_ser.getTotal_price());
                            } else if (calcu.equals("nego")) {
                                ((TextView) findViewById(R.id.tv_goods_price))
                                        .setText("面议");
                            } else if (calcu.equals("cmpa")) {
                                // Only the per-unit mode shows the quantity row, filled from the
                                // order's num.
                                findViewById(R.id.re_danwei_shoufei)
                                        .setVisibility(View.VISIBLE);

                                ((TextView) findViewById(R.id.tv_counts))
                                        .setText(goods_ser.getNum());
                                ((TextView) findViewById(R.id.tv_goods_price))
                                        .setText("¥" +
                                goods_ser.getPrice() + "/"
                                                + goods_ser.getUnit());
                            } else if (calcu.equals("custom")) {
                                ((TextView) findViewById(R.id.tv_goods_price))
                                        .setText("¥" +
                                goods_ser.getTotal_price());
                                // Custom pricing also shows the itemised breakdown. Its rows are
                                // cleared before they are re-added, so a reload does not duplicate
                                // them.
                                LinearLayout li_choose_service_type = (LinearLayout) findViewById(R.id.li_choose_service_type);
                                li_choose_service_type.setVisibility(View.VISIBLE);
                                List<CalcuModel> detailed = resultModel.getDetailed();
                                if (null != detailed
                                        && detailed.size() != 0) {
                                    li_choose_service_type.removeAllViews();
                                    for (CalcuModel calcuModel : detailed) {
                                        li_choose_service_type
                                                .addView(getView(calcuModel));
                                    }
                                }
                            }

                            // With no address the whole address block is hidden. latitude and
                            // longitude then keep their previous values, which are zero before any
                            // address has loaded.
                            AddressModel user_address = resultModel
                                    .getAddress();
                            if (null != user_address) {
                                findViewById(R.id.re_address).setVisibility(
                                        View.VISIBLE);
                                ((TextView) findViewById(R.id.tv_addressname))
                                        .setText(user_address.getName());
                                ((TextView) findViewById(R.id.tv_addressphone))
                                        .setText(user_address.getPhone());

                                final TextView room_mianji = (TextView) findViewById(R.id.room_mianji);
                                final TextView room_desc = (TextView) findViewById(R.id.room_desc);

                                // The floor area row appears only for a positive acreage,
                                // formatted through Utils.doubleTrans with a per-square-metre
                                // suffix.
                                if (user_address.getAcreage() > 0) {
                                    room_mianji.setVisibility(View.VISIBLE);
                                    room_mianji.setText("房屋面积:" + Utils.doubleTrans(user_address.getAcreage()) + "/平米");
                                }

                                // Builds the house description from refe_name and intro, joined by
                                // "/" when both are present. For example, "A" and "B" give "A/B",
                                // only "B" gives "B", and when both are empty strDesc stays null
                                // and the row stays hidden.
                                String refe_name = user_address.getRefe_name();
                                String intro = user_address.getIntro();
                                String strDesc = null;
                                if (!TextUtils.isEmpty(refe_name)) {
                                    strDesc = refe_name;
                                }

                                if (!TextUtils.isEmpty(intro)) {
                                    if (null == strDesc) {
                                        strDesc = intro;
                                    } else {
                                        strDesc += "/" + intro;
                                    }
                                }

                                if (null != strDesc) {
                                    room_desc.setVisibility(View.VISIBLE);
                                    room_desc.setText("房屋简介:" + strDesc);
                                }

                                ((TextView) findViewById(R.id.address))
                                        .setText(user_address.getProvince_name()
                                                + user_address.getCity_name()
                                                + user_address.getArea_name()
                                                + user_address
                                                .getLat_lng_name()
                                                + user_address.getAddress());

                                // The coordinates are stored so the navigation click handler can
                                // use them, and showCurrentPoint then centres the map on them and
                                // drops a marker there.
                                latitude = user_address.getLat();
                                longitude = user_address.getLng();
                                showCurrentPoint();
                            } else {
                                findViewById(R.id.re_address).setVisibility(
                                        View.GONE);
                            }

                            // The amount actually paid is derived from three order values:
                            // Utils.sum combines total price and tip, and Utils.sub then applies
                            // the points deduction.
                            double total_price = goods_ser.getTotal_price();
                            double tip_pay = goods_ser.getTip_pay();
                            double score_deducte = goods_ser
                                    .getScore_deducte();

                            double shiji = Utils.sum(total_price, tip_pay);

                            shiji = Utils.sub(shiji, score_deducte);

                            // A service time of "0" is shown as the negotiable label instead of
                            // the formatted ser_time_s text.
                            if (goods_ser.getSer_time().equals("0")) {
                                ((TextView) findViewById(R.id.tv_time))
                                        .setText("面议");
                            } else {
                                ((TextView) findViewById(R.id.tv_time))
                                        .setText(goods_ser.getSer_time_s());
                            }
                            ((TextView) findViewById(R.id.tv_shiji_xiaofei))
                                    .setText("¥" + goods_ser.getAverage_tip());
                            ((TextView) findViewById(R.id.tv_shiji_jine))
                                    .setText("¥" + goods_ser.getAverage());
                            ((TextView) findViewById(R.id.tv_sum_price))
                                    .setText("¥" + total_price);
                            ((TextView) findViewById(R.id.tv_shiji_pay))
                                    .setText("¥" + shiji);
                            ((TextView) findViewById(R.id.tv_kkb))
                                    .setText(Utils.doubleTrans(score_deducte));
                            ((TextView) findViewById(R.id.tv_tips))
                                    .setText("¥" + tip_pay);

                            ((TextView) findViewById(R.id.tv_order_status))
                                    .setText(desc);

                            // status is kept in a field because onClick reads it to choose between
                            // starting and ending the order.
                            status = goods_ser.getStatus();

                            // alone comes from the goods sub-object and only matters in status 30,
                            // where a value of 1 reveals the multi-person assist button.
                            int alone = resultModel.getGoods().getAlone();
                            // Status 30 offers start, extra payment and possibly assist. Status 39
                            // offers only end. Every other status hides the buttons and the whole
                            // bottom bar.
                            switch (status) {
                                case 30:
                                    if (alone == 1) {
                                        tv_duoren.setVisibility(View.VISIBLE);
                                    }else {
                                        tv_duoren.setVisibility(View.GONE);
                                    }

                                    tv_bufu.setVisibility(View.VISIBLE);

                                    tv_btn.setVisibility(View.VISIBLE);
                                    tv_btn.setText("立即开始");
                                    break;
                                case 39:
                                    tv_btn.setText("立即结束");

                                    tv_bufu.setVisibility(View.GONE);
                                    tv_btn.setVisibility(View.VISIBLE);
                                    tv_duoren.setVisibility(View.GONE);
                                    break;
                                default:
                                    tv_bufu.setVisibility(View.GONE);
                                    tv_btn.setVisibility(View.GONE);
                                    tv_duoren.setVisibility(View.GONE);
                                    re_bottom.setVisibility(View.GONE);
                                    break;
                            }

                            // Statement mode runs after the status switch and hides the bottom bar
                            // whatever the status gave. The bill block then shows the record's
                            // description and amount.
                            if (null != szModel) {
                                re_bottom.setVisibility(View.GONE);
                                findViewById(R.id.li_zd).setVisibility(
                                        View.VISIBLE);
                                ((TextView) findViewById(R.id.tv_zd_name))
                                        .setText(szModel.getDesc());
                                ((TextView) findViewById(R.id.tv_zd_price))
                                        .setText("¥" + szModel.getMoney());

                                // goods_type 1, 2 and 3 map to service bill, goods bill and top-up
                                // labels. Other values leave the type text as it was.
                                switch (szModel.getGoods_type()) {
                                    case 1:
                                        ((TextView) findViewById(R.id.tv_zd_type))
                                                .setText("服务账单");
                                        break;
                                    case 2:
                                        ((TextView) findViewById(R.id.tv_zd_type))
                                                .setText("商品账单");
                                        break;
                                    case 3:
                                        ((TextView) findViewById(R.id.tv_zd_type))
                                                .setText("充值");
                                        break;
                                }

                            }

                        }
                    }
                }
            }
        }, new Response.ErrorListener() {

            // A network or HTTP failure only dismisses the progress dialog. The user sees no
            // error, and the previous content stays.
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {
            // Volley sends these as form fields of the POST. The ticket is added only when
            // non-empty, so a request without a login ticket omits that key entirely.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket))
                    params.put("ticket", SQApp.ticket);
                params.put("client", Constant.CLIENT);
                params.put("app_type", Constant.APP_TYPE);
                params.put("order_id", order_id);
                return params;
            }

        };

        // Tagging lets the cancelAll(TAG) at the top of the next doAction call drop this request
        // if it is still pending.
        jsObjRequest.setTag(TAG);
        SQApp.getHttpQueue().add(jsObjRequest);
    }

    /**
     * Both coordinates stay 0.0 until an address loads. The navigation click treats values of zero
     * or below as missing.
     */
    private double latitude, longitude;
    /**
     * Stays 0 until the first successful load, so a tap on the action button before then matches
     * neither case and does nothing.
     */
    private int status;
    /**
     * caozuoDesc is written by operationOrder and read again in that request's response to word
     * the success toast.
     */
    private String caozuoDesc, desc;

    private LinearLayout li_add, li_add_kejie;

    private View re_bottom;
    private TextView tv_btn;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * Each action sends its requests under its own tag string and cancels that tag before sending
     * again, so a repeated tap replaces the pending request instead of queuing another.
     */
    private static final String TAG = "ServiceOrderInfosActivity",
            bufuTAG = "bufuTAG", xiezhuTAG = "bufuTAG";

    /**
     * Receives fixes from mLocClient and feeds them to the map's my-location layer.
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Stopping the client after one fix means a new start is needed for the next update. The
         * camera only moves when isFirstLoc was set, and it is cleared right after, so one button
         * press recentres once.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            mLocClient.stop();
            // Direction is fixed at 100 rather than taken from the fix, while accuracy, latitude
            // and longitude come from the location.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()).direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location
                        .getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(16.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }
        }
    }

    /**
     * Animates the camera to the stored order coordinates at zoom 16 and adds a marker there with
     * the locate drawable. Each call adds another overlay; nothing here removes earlier markers.
     */
    private void showCurrentPoint() {
        LatLng point = new LatLng(latitude, longitude);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.locate);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(point).zoom(16.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                .newMapStatus(builder.build()));

        MarkerOptions marker = new MarkerOptions();
        OverlayOptions optionOverlayOptions = marker.position(point).icon(
                bitmap);
        mBaiduMap.addOverlay(optionOverlayOptions);
    }

    /**
     * Builds one itemised row for custom pricing: the detail name, the money value followed by
     * "元/" and the unit, and the quantity prefixed with "x".
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private View getView(CalcuModel model) {
        // Inflating with a null parent means the row's root layout parameters from XML are not
        // applied. The container gives the row default parameters when it is added.
        View v = inflater.inflate(R.layout.item_servicetype2, null);

        TextView name = (TextView) v.findViewById(R.id.name),
                price = (TextView) v.findViewById(R.id.price),
                ed_counts = (TextView) v.findViewById(R.id.tv_counts);

        name.setText(model.getDetailed_name());

        price.setText(model.getMoney() + "元/" + model.getComp());

        ed_counts.setText("x" + model.getNum());
        return v;
    }

    /**
     * The map view's lifecycle is forwarded so it pauses, resumes and releases its resources along
     * with the activity. The map is destroyed before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Each dialog is created on first use and then reused, so listeners set at creation stay
     * attached for the life of the activity.
     */
    private BuFuDialog buFuDialog;
    private XieZhuDialog xieZhuDialog;

    private LocationClient mLocClient;
    /**
     * Set to FOLLOWING by the recentre button and passed to the map's location configuration.
     */
    private LocationMode mCurrentMode;

    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * Starting false means the automatic fix from onCreateView does not move the camera, so the
     * view stays centred on the order marker. Only the recentre button sets it to true.
     */
    boolean isFirstLoc = false;// 是否首次定位

    private InteractiveDialog daohangDialog;

    /**
     * 显示导航
     *
     * @param lat
     * @param lng
     */
    private void showDaohangDialog(final double lat, final double lng) {
        // The dialog is built once, and its onOk captures the lat and lng from this first call.
        // Later calls reuse that dialog and therefore the coordinates captured then.
        if (null == daohangDialog) {
            daohangDialog = new InteractiveDialog(ServiceOrderInfosActivity.this);
            daohangDialog.setTitle("路线导航");
            daohangDialog.setSummary("确定去导航吗？");
            daohangDialog
                    .setOnDialogClickListener(new OnDialogClickListener() {

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOk() {
                            Intent intent = null;
                            try {
                                // Builds an intent: URI whose origin comes from the app-wide
                                // SQApp.Lat and SQApp.Lng, and whose destination comes from the
                                // lat and lng passed in.
                                intent = Intent
                                        .getIntent("intent://map/direction?origin=latlng:"
                                                + SQApp.Lat
                                                + ","
                                                + SQApp.Lng
                                                + "|name:当前位置&"
                                                + "destination=latlng:"
                                                + lat
                                                + ","
                                                + lng
                                                + "|name:"
                                                + getResources().getString(
                                                R.string.app_name2)
                                                + "&mode=driving?"
                                                + "ion="
                                                + SQApp.CityName
                                                + "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }

                            // The Intent built above carries a package and scheme, so it is aimed
                            // at the external Baidu Maps app rather than at this app.
                            startActivity(intent);
                        }
                    });
        }
        // The isShowing check prevents a second show() call while the dialog is already up.
        if (!daohangDialog.isShowing())
            daohangDialog.show();
    }

    @Override
    public void onClick(View v) {
        // All click targets registered in onCreateView arrive here, distinguished by view id.
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.tv_duoren:
                showXieZhuDioalog();
                break;
            case R.id.tv_cancel:
                showCancelDialog();
                break;
            case R.id.tv_bufu:// 补付
                showBufuDioalog();
                break;
            case R.id.tv_btn:// 立即开始 立即结束
                // The same button starts or ends the order depending on the last loaded status: 30
                // asks to begin, 39 asks to end, and any other value ignores the tap.
                switch (status) {
                    case 30:
                        beginOrder();
                        break;
                    case 39:
                        endOrder();
                        break;
                }
                break;
            case R.id.location_from:
                // Setting isFirstLoc again lets the next fix recenter the map; the client, stopped
                // after each fix, is started again for it. FOLLOWING mode, with direction shown,
                // keeps the view on the device.
                isFirstLoc = true;
                mLocClient.start();
                mCurrentMode = LocationMode.FOLLOWING;
                mBaiduMap
                        .setMyLocationConfigeration(new MyLocationConfiguration(
                                mCurrentMode, true, null));
                break;
            case R.id.location_aim:
            case R.id.re_address:
                // Navigation needs both stored coordinates to be positive, which only holds after
                // an address has loaded. The dialog is shown only when Utils.isInstallByread
                // reports true; otherwise a toast asks the user to install the map app.
                if (latitude > 0 && longitude > 0) {
                    if (Utils.isInstallByread("")) {
                        showDaohangDialog(latitude, longitude);
                    } else {
                        Toast("请下载安装百度地图！");
                    }
                } else {
                    Toast("位置信息获取失败！");
                }
                break;
        }
    }

    /**
     * The dialog returns the helper count as a string, which goes straight to xiezhuAction without
     * checks in this class.
     */
    private void showXieZhuDioalog() {
        if (null == xieZhuDialog) {
            xieZhuDialog = new XieZhuDialog(this);
            xieZhuDialog.setOnDialogClickListener(new Api.OnBuFuDialogClickListener() {

                @Override
                public void onOk(String renshu) {
                    xiezhuAction(renshu);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!xieZhuDialog.isShowing())
            xieZhuDialog.show();
    }

    /**
     * The helper count from the dialog is sent as order_num. On success the details reload to show the
     * new state.
     */
    private void xiezhuAction(final String renshu) {

        // The progress dialog is shown before the request is queued and is hidden in both the
        // success and error listeners.
        showProgressDialog("多人协助...", true);

        SQApp.getHttpQueue().cancelAll(bufuTAG);

        StringRequest strRequest = new StringRequest(Method.POST,
                UrlUtil.xiezhu(), new Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The success toast and reload need errorCode 0 together with an errorMsg of
                // "success". Otherwise the server's own message is toasted.
                BaseModel wbModel = SQApp.gson.fromJson(response,
                        BaseModel.class);
                hideProgressDialog();

                if (null != wbModel) {
                    if (wbModel.getErrorCode() == 0
                            && wbModel.getErrorMsg().equals(
                            "success")) {
                        Toast.makeText(ServiceOrderInfosActivity.this,
                                "多人协助成功！", Toast.LENGTH_SHORT).show();
                        doAction();
                    } else
                        Toast.makeText(ServiceOrderInfosActivity.this,
                                wbModel.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket))
                    params.put("ticket", SQApp.ticket);
                params.put("client", Constant.CLIENT);
                params.put("app_type", Constant.APP_TYPE);
                params.put("order_id", order_id);
                params.put("order_num",
                        renshu);
                return params;
            }

        };

        strRequest.setTag(bufuTAG);
        SQApp.getHttpQueue().add(strRequest);
    }

    /**
     * The dialog's onOk delivers the entered amount as a string, and bufuAction sends it
     * unchanged.
     */
    private void showBufuDioalog() {
        if (null == buFuDialog) {
            buFuDialog = new BuFuDialog(this);
            buFuDialog.setOnDialogClickListener(new Api.OnBuFuDialogClickListener() {

                @Override
                public void onOk(String tips) {
                    bufuAction(tips);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!buFuDialog.isShowing())
            buFuDialog.show();
    }

    /**
     * Posts the extra payment amount as the tips form field. On success it reloads the order so
     * the tip and paid totals show the new figures.
     */
    private void bufuAction(final String jine) {

        showProgressDialog("正在补付...", true);

        SQApp.getHttpQueue().cancelAll(bufuTAG);

        StringRequest strRequest = new StringRequest(Method.POST,
                UrlUtil.bufu(), new Listener<String>() {

            @Override
            public void onResponse(String response) {
                BaseModel wbModel = SQApp.gson.fromJson(response,
                        BaseModel.class);
                // The progress dialog is hidden only after the parse, so it stays up if parsing
                // throws.
                hideProgressDialog();

                if (null != wbModel) {
                    if (wbModel.getErrorCode() == 0
                            && wbModel.getErrorMsg().equals(
                            "success")) {
                        Toast.makeText(ServiceOrderInfosActivity.this,
                                "订单补付成功！", Toast.LENGTH_SHORT).show();
                        doAction();
                    } else
                        Toast.makeText(ServiceOrderInfosActivity.this,
                                wbModel.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SQApp.deviceUuid);
                if (!TextUtils.isEmpty(SQApp.ticket))
                    params.put("ticket", SQApp.ticket);
                params.put("client", Constant.CLIENT);
                params.put("app_type", Constant.APP_TYPE);
                params.put("order_id", order_id);
                params.put("tips",
                        jine);
                return params;
            }

        };

        strRequest.setTag(bufuTAG);
        SQApp.getHttpQueue().add(strRequest);
    }

    /**
     * Confirmation dialogs for starting and ending the order, built on first use.
     */
    private InteractiveDialog begDialog, endDialog;

    // 结束订单
    private void endOrder() {

        // Confirming calls operationOrder(2). Cancelling just closes the dialog and leaves the
        // order unchanged.
        if (null == endDialog) {
            endDialog = new InteractiveDialog(ServiceOrderInfosActivity.this);
            endDialog.setTitle("订单结束");
            endDialog.setSummary("确定现在结束订单吗？");
            endDialog.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onOk() {
                    operationOrder(2);
                }

                @Override
                public void onCancel() {

                }
            });
        }

        if (!endDialog.isShowing())
            endDialog.show();
    }

    private static final String ORDERTAG = "ORDERTAG",
            QUXIAOTAG = "QUXIAOTAG";

    /**
     * type 1 posts to the begin endpoint and uses the start verb. Any other value posts to the end
     * endpoint and uses the end verb. For example, type 1 shows a "正在开始..." progress text and, on
     * success, a "订单已开始" toast before reloading. Start and end share ORDERTAG, so a new call
     * cancels whichever of the two is still pending.
     */
    private void operationOrder(final int type) {
        if (type == 1) {
            caozuoDesc = "开始";
        } else {
            caozuoDesc = "结束";
        }

        showProgressDialog("正在" + caozuoDesc + "...", true);

        SQApp.getHttpQueue().cancelAll(ORDERTAG);

        StringRequest jsObjRequest = new StringRequest(Method.POST,
                type == 1 ? UrlUtil.begOrder() : UrlUtil.endOrder(),

                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        BaseModel bm = SQApp.gson.fromJson(response,
                                BaseModel.class);
                        hideProgressDialog();
                        if (null != bm) {
                            if (bm.getErrorCode() == 0
                                    && bm.getErrorMsg().equals("success")) {
                                Toast.makeText(ServiceOrderInfosActivity.this,
                                        "订单已" + caozuoDesc, Toast.LENGTH_SHORT)
                                        .show();
                                // Reloading fetches the new status, which moves the button from
                                // start (30) to end (39), or hides the bar for any other status.
                                doAction();
                            } else
                                Toast.makeText(ServiceOrderInfosActivity.this,
                                        bm.getErrorMsg(), Toast.LENGTH_SHORT)
                                        .show();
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

                Map<String, String> params = new HashMap<String, String>();

                params.put("Device-Id", SQApp.deviceUuid);

                if (!TextUtils.isEmpty(SQApp.ticket))
                    params.put("ticket", SQApp.ticket);
                params.put("client", Constant.CLIENT);
                params.put("app_type", Constant.APP_TYPE);
                params.put("order_id", order_id);
                return params;
            }

        };
        jsObjRequest.setTag(ORDERTAG);

        SQApp.getHttpQueue().add(jsObjRequest);
    }

    private void beginOrder() {

        // Confirming calls operationOrder(1), the begin path.
        if (null == begDialog) {
            begDialog = new InteractiveDialog(ServiceOrderInfosActivity.this);
            begDialog.setTitle("订单开始");
            begDialog.setSummary("确定现在开始吗？");
            begDialog.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onOk() {
                    operationOrder(1);
                }

                @Override
                public void onCancel() {

                }
            });
        }

        if (!begDialog.isShowing())
            begDialog.show();
    }

    /**
     * 取消
     */
    private void quxiao() {
        // Posts to cancelOrder. On success it sets desc to the cancelled label before reloading,
        // because doAction writes desc into the status label.
        showProgressDialog("取消中...", true);

        SQApp.getHttpQueue().cancelAll(QUXIAOTAG);

        StringRequest jsObjRequest = new StringRequest(Method.POST,
                UrlUtil.cancelOrder(), new Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                BaseModel bm = SQApp.gson
                        .fromJson(response, BaseModel.class);
                if (null != bm) {
                    if (bm.getErrorCode() == 0
                            && bm.getErrorMsg().equals("success")) {
                        Toast.makeText(ServiceOrderInfosActivity.this, "取消成功",
                                Toast.LENGTH_SHORT).show();
                        desc = "已取消";
                        doAction();
                    } else
                        Toast.makeText(ServiceOrderInfosActivity.this,
                                bm.getErrorMsg(), Toast.LENGTH_SHORT).show();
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

                Map<String, String> params = new HashMap<String, String>();

                params.put("Device-Id", SQApp.deviceUuid);

                if (!TextUtils.isEmpty(SQApp.ticket))
                    params.put("ticket", SQApp.ticket);
                params.put("client", Constant.CLIENT);
                params.put("app_type", Constant.APP_TYPE);
                params.put("order_id", order_id);
                return params;
            }

        };
        jsObjRequest.setTag(QUXIAOTAG);
        SQApp.getHttpQueue().add(jsObjRequest);
    }

    /**
     * Confirming runs takeOrder.
     */
    private void showShouHUoDialog() {
        if (null == shouHuoDialog) {
            shouHuoDialog = new InteractiveDialog(
                    ServiceOrderInfosActivity.this);
            shouHuoDialog.setTitle("确认收货");
            shouHuoDialog.setSummary("确定收货吗？");
            shouHuoDialog.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onOk() {
                    takeOrder();
                }
            });
        }
        if (!shouHuoDialog.isShowing())
            shouHuoDialog.show();
    }

    /**
     * Separate tags keep a pending receipt request and a pending cancel request from cancelling
     * each other.
     */
    private InteractiveDialog shouHuoDialog;
    private static final String TAGSHOUHUO = "TAGSHOUHUO",

    TAGCANCEL = "TAGCANCEL";

    /**
     * 收货
     */
    private void takeOrder() {
        // Confirms receipt. On success it updates the screen locally instead of reloading: the
        // status label and the action button text change, and the button is disabled so it cannot
        // be tapped again.
        showProgressDialog("正在操作...", true);

        SQApp.getHttpQueue().cancelAll(TAGSHOUHUO);

        StringRequest jsObjRequest = new StringRequest(Method.POST,
                UrlUtil.shouhou(), new Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                BaseModel bm = SQApp.gson
                        .fromJson(response, BaseModel.class);
                if (null != bm) {
                    if (bm.getErrorCode() == 0
                            && bm.getErrorMsg().equals("success")) {
                        Toast("收货成功");
                        ((TextView) findViewById(R.id.tv_order_status))
                                .setText("已收货");

                        ((TextView) findViewById(R.id.tv_btn))
                                .setEnabled(false);
                        ((TextView) findViewById(R.id.tv_btn))
                                .setText("已收货");
                    } else
                        Toast(bm.getErrorMsg());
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

                Map<String, String> params = new HashMap<String, String>();

                params.put("Device-Id", SQApp.deviceUuid);

                if (!TextUtils.isEmpty(SQApp.ticket))
                    params.put("ticket", SQApp.ticket);
                params.put("client", Constant.CLIENT);
                params.put("app_type", Constant.APP_TYPE);
                params.put("order_id", order_id);
                return params;
            }

        };
        jsObjRequest.setTag(TAGSHOUHUO);
        SQApp.getHttpQueue().add(jsObjRequest);
    }

    private InteractiveDialog cancelDialog;

    /**
     * Reached from the tv_cancel click. Confirming runs cancelOrder.
     */
    private void showCancelDialog() {
        if (null == cancelDialog) {
            cancelDialog = new InteractiveDialog(ServiceOrderInfosActivity.this);
            cancelDialog.setTitle("取消订单");
            cancelDialog.setSummary("确定取消订单吗？");
            cancelDialog.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onOk() {
                    cancelOrder();
                }
            });
        }
        if (!cancelDialog.isShowing())
            cancelDialog.show();
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Posts to order_cancel. Unlike quxiao it does not reload; on success it sets the status
        // label and button text to cancelled and disables the button, and the rest of the screen
        // keeps the previously loaded data.
        showProgressDialog("取消中...", true);

        SQApp.getHttpQueue().cancelAll(TAGCANCEL);

        StringRequest jsObjRequest = new StringRequest(Method.POST,
                UrlUtil.order_cancel(), new Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                BaseModel bm = SQApp.gson
                        .fromJson(response, BaseModel.class);
                if (null != bm) {
                    if (bm.getErrorCode() == 0
                            && bm.getErrorMsg().equals("success")) {
                        Toast("取消成功");

                        ((TextView) findViewById(R.id.tv_order_status))
                                .setText("已取消");

                        ((TextView) findViewById(R.id.tv_btn))
                                .setEnabled(false);
                        ((TextView) findViewById(R.id.tv_btn))
                                .setText("已取消");
                    } else
                        Toast(bm.getErrorMsg());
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

                Map<String, String> params = new HashMap<String, String>();

                params.put("Device-Id", SQApp.deviceUuid);

                if (!TextUtils.isEmpty(SQApp.ticket))
                    params.put("ticket", SQApp.ticket);
                params.put("client", Constant.CLIENT);
                params.put("app_type", Constant.APP_TYPE);
                params.put("order_id", order_id);
                return params;
            }

        };
        jsObjRequest.setTag(TAGCANCEL);
        SQApp.getHttpQueue().add(jsObjRequest);
    }

    /**
     * Builds one helper row showing the helper's nickname and phone, inflated without a parent
     * like the itemised rows.
     */
    private View getKeJieView(KejieModel keJieContentModel) {
        View v = inflater.inflate(R.layout.item_kejie, null);
        TextView tv_kejie_name = (TextView) v.findViewById(R.id.tv_kejie_name),
                tv_phone = (TextView) v.findViewById(R.id.tv_phone);

        tv_kejie_name.setText(keJieContentModel.getNickname());
        tv_phone.setText(keJieContentModel.getPhone());
        return v;
    }
}
