/*
 * Listens for the system's package-added and package-removed intents and rebroadcasts them under
 * the app's own actions. An added package is looked up among finished downloads by its package
 * name. A match is recorded in the application as installed and is sent with the download item
 * attached. Any other install, and every removal, carries only the package name.
 */
package com.android.haoyouduo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.haoyouduo.activity.STApplication;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.http.download.HasInstallItem;

/**
 * 把系统的应用安装、卸载广播转为程序自己的广播：
 * 本程序下载的应用安装完成 install.finish（带download_item），其他来源 install.notfromme.finish，卸载 uninstall
 */
public class STBroadcastReciver extends BroadcastReceiver {
	public static final String ACTION_INSTALL_FINISH = "android.haoyouduo.intent.action.install.finish";
	public static final String ACTION_INSTALL_NOT_FROM_ME_FINISH = "android.haoyouduo.intent.action.install.notfromme.finish";
	public static final String ACTION_UNINSTALL = "android.haoyouduo.intent.action.uninstall";

	/**
	 * The context given at construction is used for all lookups and for sending, not the one
	 * passed to onReceive.
	 */
	private Context mContext;

	public STBroadcastReciver(Context context) {
		mContext = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getData() == null) {
			return;
		}
		// Package intents carry a data URI such as package:com.example.game, whose scheme-specific
		// part is the bare package name.
		String packageName = intent.getData().getSchemeSpecificPart();
		Intent broadcast = new Intent();
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			DownloadItemModel item = DownloadManager.getInstance(mContext)
					.getHasDownloadByPackageName(packageName);
			if (item != null) {
				broadcast.setAction(ACTION_INSTALL_FINISH);
				broadcast.putExtra(DownloadManager.KEY_INTENT_EXTRA_DATA_DOWNLOADITEM, item);
				((STApplication) mContext.getApplicationContext()).saveInstallApk(new HasInstallItem(item));
			} else {
				broadcast.setAction(ACTION_INSTALL_NOT_FROM_ME_FINISH);
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			broadcast.setAction(ACTION_UNINSTALL);
		} else {
			// Any other action is dropped before anything is sent.
			return;
		}
		// STApplication读取"packageName"，下载/更新列表项读取"packagename"
		broadcast.putExtra("packageName", packageName);
		broadcast.putExtra("packagename", packageName);
		mContext.sendBroadcast(broadcast);
	}
}
