/*
 * Serializable record describing an available app version, used to decide whether to update. It
 * holds the server-side fields, the installed PackageInfo, an appState marker, a
 * DownloadItemModel, the update mode and the update text. The accessors only read and write
 * fields, and isFoceUpdata reads the update mode to report whether the update is mandatory.
 */
package com.android.haoyouduo.model;

import android.content.pm.PackageInfo;

import com.android.haoyouduo.http.download.DownloadItemModel;

import java.io.Serializable;

public class Version implements Serializable {
	private static final long serialVersionUID = -2472494475048313755L;
	
	/**
	 * resId and id are both kept as strings and are separate fields, so setting one leaves the
	 * other unchanged.
	 */
	private String resId;
	private String id;
	private String resName;
	private String resViewName;
	/** B **/
	private long resSize;
	private String resPath;
	/**
	 * The version here is an int, unlike the String resVersion in App, so it can be compared
	 * numerically with an installed version code.
	 */
	private int resVersion;
	private String resVersionName;
	private String resPkgName;
	private String resIntroduce;
	private String resSysVer;
	private String resState;
	private PackageInfo packageInfo;
	private String resIcon;
	/** 1 已经安装 0 未安装 **/
	private int appState = -1;
	private DownloadItemModel item;
	
	/**
	 * 更新方式：0普通更新，1强制更新
	 */
	private String isEnforcement;
	/**
	 * 更新描述：
	 */
	private String upinfo;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getResId() {
		return resId;
	}
	public void setResId(String resId) {
		this.resId = resId;
	}
	public String getResName() {
		return resName;
	}
	public void setResName(String resName) {
		this.resName = resName;
	}
	public String getResViewName() {
		return resViewName;
	}
	public void setResViewName(String resViewName) {
		this.resViewName = resViewName;
	}
	public long getResSize() {
		return resSize;
	}
	public void setResSize(long resSize) {
		this.resSize = resSize;
	}
	public String getResPath() {
		return resPath;
	}
	public void setResPath(String resPath) {
		this.resPath = resPath;
	}
	public int getResVersion() {
		return resVersion;
	}
	public void setResVersion(int resVersion) {
		this.resVersion = resVersion;
	}
	public String getResVersionName() {
		return resVersionName;
	}
	public void setResVersionName(String resVersionName) {
		this.resVersionName = resVersionName;
	}
	public String getResPkgName() {
		return resPkgName;
	}
	public void setResPkgName(String resPkgName) {
		this.resPkgName = resPkgName;
	}
	public String getResIntroduce() {
		return resIntroduce;
	}
	public void setResIntroduce(String resIntroduce) {
		this.resIntroduce = resIntroduce;
	}
	public String getResSysVer() {
		return resSysVer;
	}
	public void setResSysVer(String resSysVer) {
		this.resSysVer = resSysVer;
	}
	public String getResState() {
		return resState;
	}
	public void setResState(String resState) {
		this.resState = resState;
	}
	public PackageInfo getPackageInfo() {
		return packageInfo;
	}
	public void setPackageInfo(PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}
	public String getResIcon() {
		return resIcon;
	}
	public void setResIcon(String resIcon) {
		this.resIcon = resIcon;
	}
	public int getAppState() {
		return appState;
	}
	public void setAppState(int appState) {
		this.appState = appState;
	}
	public DownloadItemModel getItem() {
		return item;
	}
	public void setItem(DownloadItemModel item) {
		this.item = item;
	}
	public String getIsEnforcement() {
		return isEnforcement;
	}
	public void setIsEnforcement(String isEnforcement) {
		this.isEnforcement = isEnforcement;
	}
	public String getUpinfo() {
		return upinfo;
	}
	public void setUpinfo(String upinfo) {
		this.upinfo = upinfo;
	}
	
	/**
	 * Only the exact string "1" counts as mandatory. Null, "0", " 1" or any other text returns
	 * false, and the null check comes first so equals is never called on null.
	 */
	public boolean isFoceUpdata() {
		return getIsEnforcement()!=null&&getIsEnforcement().equals("1");
	}
}
