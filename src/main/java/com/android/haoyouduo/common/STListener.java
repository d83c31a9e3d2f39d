package com.android.haoyouduo.common;

import com.android.haoyouduo.http.download.DownloadItemModel;

/**
 * 下载、安装、卸载状态回调，由STApplication分发到界面
 */
public interface STListener {
	/** 开始下载 */
	public void onDowloadStart(DownloadItemModel downloadItem);

	/** 下载中 */
	public void onDowloading(DownloadItemModel downloadItem);

	/** 下载成功 */
	public void onDowloadSuccess(DownloadItemModel downloadItem);

	/** 下载线程结束 */
	public void onDowloadFinish(DownloadItemModel downloadItem);

	/** 取消下载 */
	public void onDowloadCancle(DownloadItemModel downloadItem);

	/** 暂停下载 */
	public void onDowloadPause(DownloadItemModel downloadItem);

	/** 下载出错 */
	public void onDownloadError(DownloadItemModel downloadItem);

	/** 安装完成 */
	public void onInstallFinish(DownloadItemModel downloadItem);

	/** 卸载完成 */
	public void onUnInstallFinish(String packageName);

	/** 安装包已删除 */
	public void onApkDelete(DownloadItemModel downloadItem);
}
