/*
 * Holds one download task. ORMLite stores the annotated fields in the download_item table keyed by
 * resId. The unannotated fields track timing, speed and the last server response only while a
 * download runs. Copies travel between components through Java serialization, so identity
 * comparisons would fail, and equality rests on resId instead.
 */
package com.android.haoyouduo.http.download;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 下载任务，以resId为主键保存到数据库；随广播传递时是反序列化的副本，所以按resId判断相等
 */
@DatabaseTable(tableName = "download_item")
public class DownloadItemModel implements Serializable {
	/**
	 * Declared explicitly so that serialization does not depend on a computed class hash.
	 */
	private static final long serialVersionUID = 4021518722542836547L;

	/**
	 * Primary key and the sole basis of equals and hashCode, so two models with the same resId
	 * count as one task.
	 */
	@DatabaseField(id = true)
	private String resId;
	/**
	 * 下载状态，见DownloadManager中的常量
	 */
	@DatabaseField(columnName = "state")
	private int state;
	@DatabaseField
	private String appName;
	@DatabaseField
	private String packageName;
	@DatabaseField
	private String icon;
	@DatabaseField
	private String localPath;
	@DatabaseField
	private String reomteUrl;
	/**
	 * 备用下载地址
	 */
	@DatabaseField
	private String reomteUrl2;
	@DatabaseField
	private long fileSize;
	@DatabaseField
	private long downSize;
	/**
	 * 下载进度 0-100
	 */
	@DatabaseField
	private int progress;
	/**
	 * 500 扫描地址下载，501 商店应用下载
	 */
	@DatabaseField
	private int downloadType;
	@DatabaseField
	private String strState;
	@DatabaseField
	private String appVersion;
	@DatabaseField
	private String appType;

	// 以下只在下载过程中使用，不保存
	private long startTime;
	/**
	 * Not annotated, so ORMLite does not store it in the table. Like the other run-time fields, it
	 * is still included when the object is serialized, because none of them is transient.
	 */
	private long totalTime;
	/**
	 * 下载速度 字节/毫秒
	 */
	private long downloadSpeed;
	private int responseCode;
	private String responseMessage;

	/**
	 * The no-argument constructor lets ORMLite build instances when it reads rows.
	 */
	public DownloadItemModel() {
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getReomteUrl() {
		return reomteUrl;
	}

	public void setReomteUrl(String reomteUrl) {
		this.reomteUrl = reomteUrl;
	}

	public void setReomteUrl2(String reomteUrl2) {
		this.reomteUrl2 = reomteUrl2;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getDownSize() {
		return downSize;
	}

	public void setDownSize(long downSize) {
		this.downSize = downSize;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}

	public void setStrState(String strState) {
		this.strState = strState;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getAppType() {
		return appType;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public long getDownloadSpeed() {
		return downloadSpeed;
	}

	public void setDownloadSpeed(long downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	@Override
	public int hashCode() {
		// Hashes only resId so that it stays consistent with equals; a null resId hashes to 0.
		return resId == null ? 0 : resId.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DownloadItemModel)) {
			return false;
		}
		String otherId = ((DownloadItemModel) o).resId;
		// Two models that both lack a resId count as equal; otherwise the ids must match as
		// strings.
		return resId == null ? otherId == null : resId.equals(otherId);
	}
}
