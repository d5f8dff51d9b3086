/*
 * Holds shared strings: the update broadcast actions that UpdateIntentService sends, the package
 * name and names built from it, payment and login settings, and client codes.
 */
package dorreto.community.wkbno2o.utils;

public class Constant {

	//设置页面接收升级广播
	public static final String APP_UPDATE_SETUP_ACTIVITY="dorreto.community.wkbno2o.app.update.setup_activity";
	//主界面接收升级广播
	public static final String APP_UPDATE_MAIN_ACTIVITY="dorreto.community.wkbno2o.app.update.mian_activity";
	///包名
	public static final String PACKAGENAME="dorreto.community.wkbno2o";
	
	public static final String IMGCACHELOAD="kekejie";
	
	/**
	 * Built from PACKAGENAME, giving dorreto.community.wkbno2o.closemp3lpp.
	 */
	public static String broadCast_CloseMp3=PACKAGENAME+".closemp3lpp";
	
	/**
	 * Repeats the package as a literal rather than PACKAGENAME, giving
	 * dorreto.community.wkbno2o.service.PlayMp3Service.
	 */
	public static String mainServiceName=
			"dorreto.community.wkbno2o"+".service.PlayMp3Service";
	
	//微信支付接口
	public static final String WEIXIN_APPID="YOUR_WEIXIN_APPID";
	//微信支付密钥
	public static final String WEIXIN_APPSECRET="YOUR_WEIXIN_APPSECRET";
	//微信商户号
	public static final String WEIXIN_MCHID="";
	//微信、安全校验码
	public static final String WEIXIN_KEY="";
	
	//微信登陆广播
	public static final String WEIXIN_LOGIN_STATUS_BROADCAST="dorreto.community.wkbno2o.weixin.status";
	
    /***客户端为安卓*/
    public static final String CLIENT="2";
    
    /**
     * Holds the same value as CLIENT.
     */
    public static final String APP_TYPE="2";
	
	
}
