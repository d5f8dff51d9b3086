/*
 * Application subclass that holds process-wide state in static fields and sets up shared services
 * when the process starts. onCreate runs first: it installs default HTTPS handling, starts the
 * map, image-loading and push SDKs, and reloads the ticket, location and village fields from
 * UserStore, so the static helpers depend on it having run. storeUser writes login results back
 * into the same UserStore, and getHttpQueue lazily builds one shared Volley queue. Two one-second
 * timers each count their own static integer down from 60, and mainHandler cancels a timer once
 * its count reaches zero.
 */
package dorreto.community.wkbno2o;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import dorreto.community.wkbno2o.model.LoginResultModel;
import dorreto.community.wkbno2o.model.UserModel;
import dorreto.community.wkbno2o.store.UserStore;
import dorreto.community.wkbno2o.utils.Constant;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SQApp extends Application {
    public static Context applicationContext = null;
    public static IWXAPI api;
    private static SQApp app;
    /**
     * Set to true in onCreate; nothing in this class sets it back to false.
     */
    public static boolean iSQAppAlive = false; // app是否活动
    public static boolean isNeedUpdateVersion; // 是否需要强制更新
    public static boolean isStopUpdateThread = false; // 是否停止更新版本线程，默认不停止

    public static double Lat; // 当前所在纬度
    public static double Lng; // 当前所在经度

    public static String deviceUuid; // 手机的唯一标识
    public static String ticket; // 登录凭证
    public static String LocateName; // 定位显示的名称
    public static String village_id; // 当前小区ID
    public static String village_name; // 当前小区名称
    public static String CityName; // 当前所在城市(定位所得)
    public static String ChooseCityName; // 当前选择的城市名称
    public static String area_id; // 当前所在城市ID
    public static String area_name;

    /**
     * Ids checked by isHasPermissons; this class only reads the list, so it starts empty until
     * filled from elsewhere.
     */
    public static List<Integer> permissionsList = new ArrayList<Integer>();
    public static boolean iSSKSuccess = false;

    public static int versionCode; // 版本号
    public static String BuildCode; // 编译码
    public static String versionName; // 版本名称

    public static Gson gson;

    // 省市区选择
    public static String shengId, shengName;
    public static String shiId, shiName;
    public static String quId, quName;
    public static String diId, diName;

    // ImageLoader图片缓存配置
    public static final DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Disk-cached variant that rounds corners with a radius of 12 and shows hitload2 for an empty
     * or failed URI; the HeadImg variant below falls back to def_user_icon2 instead and is not
     * rounded.
     */
    public static final DisplayImageOptions options_cacheOnDiscWithRound = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().showImageForEmptyUri(R.drawable.hitload2).showImageOnFail(R.drawable.hitload2).displayer(new RoundedBitmapDisplayer(12)).build();
    public static final DisplayImageOptions options_cacheOnDisc = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
    public static final DisplayImageOptions options_cacheOnDisc_HeadImg = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisc().showImageForEmptyUri(R.drawable.def_user_icon2).showImageOnFail(R.drawable.def_user_icon2).bitmapConfig(Bitmap.Config.RGB_565).build();

    public static int screenHeight;
    public static int screenWidth;
    // 缓存到本地
    public static UserStore userStore;
    public static RequestQueue queue;


    /***********************************startTimet闹钟*****************************************************/
    public static Timer mTimer; // 计时器
    /**
     * Read by mainHandler to decide when to cancel mTimer; set to 60 by setTimerTask and to 0 by
     * stopTime.
     */
    public static int curTime = 0; // 从60到0,每隔一秒循环一次

    public static Timer mTimerForgetPsw; // 忘记密码
    public static int curTimeForgetPsw = 0; // 忘记密码	验证码倒计时

    /*
     * 处理倒计时消息，倒计时结束时取消对应的计时器
     */
    public static Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 belongs to mTimer and code 2 to mTimerForgetPsw; any other code is ignored.
            switch (msg.what) {
                case 1:
                    // The timer thread decrements right after posting, so counting from 60 the
                    // 60th tick normally leaves curTime at 0 and that tick's message cancels the
                    // timer; cancel stops further ticks but not messages already queued.
                    if (curTime <= 0){
                        SQApp.mTimer.cancel();
                    }
                    break;
                case 2:
                    if (curTimeForgetPsw <= 0){
                        SQApp.mTimerForgetPsw.cancel();
                    }
                    break;
            }
        }
    };

    /***********************************endTimet闹钟*********************************************************/
    public static SQApp getInstance() {
        return app;
    }
    /***************************判断是否拥有权限   *********相同就返回true,不相同为  false***********************/
    public static boolean isHasPermissons (int permissonsId){
        // An empty list gives false; otherwise each Integer is unboxed and compared with the id,
        // returning true on the first match.
        if (permissionsList.size() != 0){
            for (Integer integer : permissionsList) {
                if (integer == permissonsId){
                    return true;
                }
            }
            return false;
        }else{
            return false;
        }
    }
    /*****************************************************************/
    @SuppressLint("TrulyRandom")
    public static void handleSSLHandshake() {
        // Any exception is swallowed silently, so steps after the failing one are simply not
        // applied and the caller is not told.
        try {
            // 证书和主机名都交给系统默认的校验
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            final X509TrustManager system = (X509TrustManager) factory.getTrustManagers()[0];
            final HostnameVerifier systemVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            // Every check is forwarded to the system manager, so this manager accepts exactly what
            // the default one accepts.
            TrustManager[] trustCerts = new TrustManager[]{new X509TrustManager() {
                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return system.getAcceptedIssuers();
                }

                @Override
                public void checkClientTrusted(X509Certificate[] certs,
                                               String authType) throws CertificateException {
                    system.checkClientTrusted(certs, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] certs,
                                               String authType) throws CertificateException {
                    system.checkServerTrusted(certs, authType);
                }
            }};

            // The context is built from the wrapper above and becomes the default factory for each
            // HttpsURLConnection created afterwards.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustCerts, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                    .getSocketFactory());
            // The installed verifier delegates to whatever verifier was the default when this
            // method ran.
            HttpsURLConnection
                    .setDefaultHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String string, SSLSession ssls) {
                            return systemVerifier.verify(string, ssls);
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // Runs first so any HttpsURLConnection opened later during startup gets the defaults
        // installed here.
        handleSSLHandshake();
        SDKInitializer.initialize(this);
        gson = new Gson();
        iSQAppAlive = true;
        applicationContext = getApplicationContext();

        // 取出本地缓存信息
        userStore = new UserStore(getApplicationContext());
        // ticket defaults to null when nothing is stored, unlike the other strings, which default
        // to empty.
        ticket = userStore.getString("ticket", null);
        LocateName = userStore.getString("locateName", "");
        deviceUuid = userStore.getString("deviceUuid", "");
        village_id = userStore.getString("village_id", "");
        village_name = userStore.getString("village_name", "");
        // Coordinates are stored as strings; a missing key yields 0.0, and a stored value that is
        // not a number throws NumberFormatException here.
        Lat = Double.parseDouble(userStore.getString("lat", "0.0"));
        Lng = Double.parseDouble(userStore.getString("lng", "0.0"));
        CityName = userStore.getString("cityName", "");
        ChooseCityName = userStore.getString("ChooseCityName", "");

        // Image files cached on disk go into an app-owned directory named by
        // Constant.IMGCACHELOAD, which the disc cache below uses.
        File cacheDir = StorageUtils.getOwnCacheDirectory(applicationContext, Constant.IMGCACHELOAD);
        /***************ImageLoader工具类的初始化***********/
        try {
            // Three loader threads at priority NORM_PRIORITY - 2 (that is 3) take tasks LIFO, so
            // the newest request loads first; memory holds 2 MB of weakly referenced bitmaps, at
            // most 480x800 each and one size per image.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(applicationContext).memoryCacheExtraOptions(480, 800)
                    .threadPoolSize(3)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
                    .memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100) // 缓存的文件数量
                    .discCache(new UnlimitedDiscCache(cacheDir)).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new BaseImageDownloader(applicationContext, 5 * 1000, 30 * 1000)) // connectTimeout
                    // (5 s), readTimeout (30 s)超时时间
                    .build();

            // If building the configuration throws, the exception is ignored and init is never
            // called.
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {

        }
        JPushInterface.init(this);
    }

    public void initApi() {
        // Creates the WeChat API handle and registers the same app id with it; api stays null
        // until this has been called.
        api = WXAPIFactory.createWXAPI(applicationContext, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static void storeUser(LoginResultModel result) {
        UserModel user = result.getUser();
        // A result with no user or an empty ticket leaves both the stored data and the static
        // ticket unchanged.
        if (user == null || TextUtils.isEmpty(result.getTicket())) {
            return;
        }
        ticket = result.getTicket();
        userStore.putString("uid", user.getUid());
        userStore.putString("phone", user.getPhone());
        userStore.putString("ticket", result.getTicket());
        userStore.putString("birthday", user.getBirthday());
        userStore.putString("nickname", user.getNickname());
        userStore.putString("sex", user.getSex());
        // Lat and Lng change only in memory; the "lat" and "lng" keys that onCreate reads are not
        // written here.
        Lat = user.getLat();
        Lng = user.getLng();

        userStore.commit();

    }

    /*************************************
     * 一个SQApp构建Http请求队列，无缓存
     ****************************************/
    public static RequestQueue getHttpQueue() {
        try {
            // Built once and then reused; if creation throws, the exception is swallowed, null is
            // returned and the next call tries again.
            if (queue == null) {
                queue = Volley.newRequestQueue(applicationContext);
                // 将清理和缓存在硬盘的队列数据全部清除
                File cache = new File(applicationContext.getCacheDir(), "volley");
                DiskBasedCache disk = new DiskBasedCache(cache);
                queue.start();
                queue.add(new ClearCacheRequest(disk, null));
            }
        } catch (Exception e) {

        }
        return queue;
    }
    /*********初始化极光推送****************/
    public static void initJPushTags (){
        // The device uuid becomes the only tag; alias and callback are passed as null.
        Set<String> set = new LinkedHashSet<>();
        set.add(deviceUuid);
        JPushInterface.setAliasAndTags(applicationContext, null, set, null);
    }

    /*********打开定时器****************/
    public static void setTimerTask() {
        // Restarts the count at 60; the timer fires at once and then every 1000 ms, posting code 1
        // and then decrementing, until mainHandler or stopTime cancels it.
        curTime = 60;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                mainHandler.sendMessage(msg);
                curTime--;
            }
        }, 0, 1000);
    }

    /*********打开定时器****************/
    public static void setTimerTaskForForgetPsw() {
        // Same scheme as setTimerTask but with its own timer, counter and message code 2, so both
        // countdowns can run at once.
        curTimeForgetPsw = 60;
        mTimerForgetPsw = new Timer();
        mTimerForgetPsw.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 2;
                mainHandler.sendMessage(msg);
                curTimeForgetPsw--;
            }
        }, 0, 1000);
    }
    /*********关闭定时器****************/

    public static void stopTimeForgetPsw(){
        // The counter is zeroed, the timer cancelled if one was ever started, and any code-2
        // messages still queued are dropped so none arrives after the stop.
        curTimeForgetPsw = 0;
        if (null != mTimerForgetPsw) {
            mTimerForgetPsw.cancel();
        }
        mainHandler.removeMessages(2);

    }
    public static void stopTime() {
        // Same steps as stopTimeForgetPsw, for mTimer, curTime and message code 1.
        curTime = 0;
        if (null != mTimer) {
            mTimer.cancel();
        }
        mainHandler.removeMessages(1);
    }
}
