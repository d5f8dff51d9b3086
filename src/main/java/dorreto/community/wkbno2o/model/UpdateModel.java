/*
 * Update-check record with public fields; only the version code is an int, so it can be compared
 * numerically.
 */
package dorreto.community.wkbno2o.model;

public class UpdateModel {
	/**
	 * 最新版本描述
	 */
	public String village_manerge_android_vdesc;
	/**
	 * 最新版本号
	 */
	public String village_manerge_android_v;
	/**
	 * 最新版本代码
	 */
	public int village_manerge_android_vcode;
	/**
	 * 最新版本下载地址
	 */
	public String village_manerge_android_url;

}
