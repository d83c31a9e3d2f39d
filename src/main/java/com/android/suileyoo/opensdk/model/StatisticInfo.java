package com.android.suileyoo.opensdk.model;

import com.android.suileyoo.opensdk.help.STTools;

/**
 * Device and app details sent to the server as query-style strings. The two format methods write
 * only part of these fields.
 */
public class StatisticInfo {
	private String Imei;
	private String Imsi;
	private float Density;
	private int pxWidth;
	private int pxHeight;
	private String brand;
	private String model;
	private int SDKVersion;
	private String macAddress;
	private String md5mac;
	private long startTime;
	private long backTime;
	private int appVersionCode;
	private String appVersionName;
	private String appName;
	/**
	 * Defaults to -1, so formatForStat sends "type=-1" until setType is called.
	 */
	private int type = -1;
	private String appKey;
	private String ip;
	private String packagename;
	private String serial;

	/**
	 * get Imei
	 * 
	 * @return Imei
	 */
	public String getImei() {
		return Imei;
	}

	/**
	 * set Imei
	 * 
	 * @param imei
	 *            Imei
	 */
	public void setImei(String imei) {
		Imei = imei;
	}

	/**
	 * get Imsi
	 * 
	 * @return Imsi
	 */
	public String getImsi() {
		return Imsi;
	}

	/**
	 * set Imsi
	 * 
	 * @param imsi
	 *            Imsi
	 */
	public void setImsi(String imsi) {
		Imsi = imsi;
	}

	/**
	 * get density
	 * 
	 * @return density
	 */
	public float getDensity() {
		return Density;
	}

	/**
	 * set density
	 * 
	 * @param density
	 *            density
	 */
	public void setDensity(float density) {
		Density = density;
	}

	/**
	 * get px height
	 * 
	 * @return px height
	 */
	public int getPxHeight() {
		return pxHeight;
	}

	/**
	 * set px height
	 * 
	 * @param pxHeight
	 *            px height
	 */
	public void setPxHeight(int pxHeight) {
		this.pxHeight = pxHeight;
	}

	/**
	 * get px width
	 * 
	 * @return px width
	 */
	public int getPxWidth() {
		return pxWidth;
	}

	/**
	 * set px width
	 * 
	 * @param pxWidth
	 *            px width
	 */
	public void setPxWidth(int pxWidth) {
		this.pxWidth = pxWidth;
	}

	/**
	 * get brand
	 * 
	 * @return brand
	 */
	public String getBrand() {
		return brand;
	}

	/**
	 * set brand
	 * 
	 * @param brand
	 *            brand
	 */
	public void setBrand(String brand) {
		this.brand = brand;
	}

	/**
	 * get model
	 * 
	 * @return model
	 */
	public String getModel() {
		return model;
	}

	/**
	 * set model
	 * 
	 * @param model
	 *            model
	 */
	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * get sdkVersion
	 * 
	 * @return sdkVersion
	 */
	public int getSDKVersion() {
		return SDKVersion;
	}

	/**
	 * set sdkVersion
	 * 
	 * @param version
	 *            sdkVersion
	 */
	public void setSDKVersion(int version) {
		SDKVersion = version;
	}

	/**
	 * get mac address
	 * 
	 * @return mac address
	 */
	public String getMacAddress() {
		return macAddress;
	}

	/**
	 * set mac address
	 * 
	 * @param macAddress
	 *            mac address
	 */
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	/**
	 * get start time
	 * 
	 * @return start time
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * set start time
	 * 
	 * @param startTime
	 *            start time
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * get back time
	 * 
	 * @return back time
	 */
	public long getBackTime() {
		return backTime;
	}

	/**
	 * set back time
	 * 
	 * @param backTime
	 *            back time
	 */
	public void setBackTime(long backTime) {
		this.backTime = backTime;
	}

	/**
	 * get app version code
	 * 
	 * @return app version code
	 */
	public int getAppVersionCode() {
		return appVersionCode;
	}

	/**
	 * set app version code
	 * 
	 * @param appVersionCode
	 *            app version code
	 */
	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	/**
	 * get app version name
	 * 
	 * @return app version name
	 */
	public String getAppVersionName() {
		return appVersionName;
	}

	/**
	 * set app version name
	 * 
	 * @param appVersionName
	 *            app version name
	 */
	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	/**
	 * get app name
	 * 
	 * @return app name
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * set app name
	 * 
	 * @param appName
	 *            app name
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * get appkey
	 * 
	 * @return appkey
	 */
	public String getAppKey() {
		return appKey;
	}

	/**
	 * set appkey
	 * 
	 * @param appKey
	 *            appkey
	 */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * get type
	 * 
	 * @return type
	 */
	public int getType() {
		return type;
	}

	/**
	 * set type
	 * 
	 * @param type
	 *            type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * get ip
	 * 
	 * @return ip
	 */
	public String getIp() {
		return ip;
	}

	/**
	 * set ip
	 * 
	 * @param ip
	 *            ip
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * get md5mac
	 * 
	 * @return md5mac
	 */
	public String getMd5mac() {
		return md5mac;
	}

	/**
	 * set md5mac
	 * 
	 * @param md5mac
	 *            md5mac
	 */
	public void setMd5mac(String md5mac) {
		this.md5mac = md5mac;
	}

	/**
	 * get package name
	 * 
	 * @return package name
	 */
	public String getPackagename() {
		return packagename;
	}

	/**
	 * set package name
	 * 
	 * @param packagename
	 *            package name
	 */
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	/**
	 * get serial
	 * 
	 * @return serial
	 */
	public String getSerial() {
		return serial;
	}

	/**
	 * set serial
	 * 
	 * @param serial
	 *            serial
	 */
	public void setSerial(String serial) {
		this.serial = serial;
	}

	/**
	 * 格式化数据
	 * 
	 * @param channel_id
	 *            渠道号
	 * @return String
	 */
	public String formatForStat(String channel_id) {
		String strRequest = "md5mac=" + this.getMd5mac();
		strRequest += "&" + "appkey=" + this.getAppKey();
		strRequest += "&" + "res_name=" + (this.getAppName() == null ? "" : this.getAppName());
		// send_time is produced on each call and is not kept in this object, so two calls may give
		// different strings.
		strRequest += "&" + "send_time=" + STTools.formateData(null);
		strRequest += "&" + "mac=" + (this.getMacAddress() == null ? "" : this.getMacAddress());
		strRequest += "&" + "imei=" + (this.getImei() == null ? "" : this.getImei());
		strRequest += "&" + "imsi=" + (this.getImsi() == null ? "" : this.getImsi());
		// Written from the type field. formatForDownload instead takes its type from its argument.
		strRequest += "&" + "type=" + this.getType();
		strRequest += "&" + "channel_id=" + (channel_id == null ? "" : channel_id);
		strRequest += "&" + "version=" + (this.getAppVersionName() == null ? "" : this.getAppVersionName());
		strRequest += "&" + "version_num=" + this.getAppVersionCode();
		strRequest += "&" + "field1=";
		strRequest += "&" + "field2=";
		strRequest += "&" + "field3=";

		return strRequest;
	}

	/**
	 * 格式化数据
	 * 
	 * @param resId
	 *            资源id
	 * @param userId
	 *            用户id
	 * @param channelId
	 *            渠道号id
	 * @param type
	 *            类型
	 * @return String
	 */
	public String formatForDownload(String resId, String userId, String channelId, int type) {
		String strReturn = "resid=" + (resId == null ? "" : resId);
		strReturn += "&" + "user_id=" + (userId == null ? "" : userId);
		strReturn += "&" + "channel_id=" + (channelId == null ? "" : channelId);
		strReturn += "&" + "node_id=";
		strReturn += "&" + "ua=";
		strReturn += "&" + "mac=" + (this.getMacAddress() == null ? "" : this.getMacAddress());
		strReturn += "&" + "md5mac=" + this.getMd5mac();
		// There is no separator between the prefix and the number: an SDKVersion of 19 gives
		// "os=android19".
		strReturn += "&" + "os=" + "android" + this.getSDKVersion();
		strReturn += "&" + "imei=" + (this.getImei() == null ? "" : this.getImei());
		strReturn += "&" + "imsi=" + (this.getImsi() == null ? "" : this.getImsi());
		strReturn += "&" + "ip=" + (this.getIp() == null ? "" : this.getIp());
		// device_id repeats the IMEI value, so both keys are empty together when it is null.
		strReturn += "&" + "device_id=" + (this.getImei() == null ? "" : this.getImei());
		strReturn += "&" + "brand=" + (this.getBrand() == null ? "" : this.getBrand());
		strReturn += "&" + "model=" + (this.getModel() == null ? "" : this.getModel());
		// Uses the argument, not the type field.
		strReturn += "&" + "type=" + type;
		strReturn += "&" + "send_time=" + STTools.formateData(null);
		strReturn += "&" + "version=" + (this.getAppVersionName() == null ? "" : this.getAppVersionName());
		strReturn += "&" + "version_num=" + this.getAppVersionCode();
		return strReturn;
	}
}
