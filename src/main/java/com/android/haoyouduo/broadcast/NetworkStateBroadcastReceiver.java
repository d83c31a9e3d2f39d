/*
 * Runs on each connectivity change. It stores the active network type in the application object,
 * or -1 when nothing is connected, and then acts further only when a connection exists.
 */
package com.android.haoyouduo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.haoyouduo.MainActivity;
import com.android.haoyouduo.activity.STApplication;
import com.android.haoyouduo.activity.TipActivity;
import com.android.haoyouduo.help.SharedPreferenceHelper;

/**
 * 网络状态变化：把当前网络类型(ConnectivityManager.TYPE_*，无网络为-1)交给STApplication；
 * 网络恢复时刷新下载列表中因断网出错的任务，不是WiFi且未开省流量模式时用TipActivity询问是否开启
 */
public class NetworkStateBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is present but not connected counts as -1, the same as having no network
		// at all.
		int state = (info != null && info.isConnected()) ? info.getType() : -1;
		((STApplication) context.getApplicationContext()).setNetWorkState(state);
		if (state == -1) {
			return;
		}
		// Only reached when the receiver was registered with the MainActivity itself as its
		// context; otherwise the download list is left as it is.
		if (context instanceof MainActivity) {
			((MainActivity) context).refreshDownloadingState();
		}
		if (state != ConnectivityManager.TYPE_WIFI
				&& !SharedPreferenceHelper.getInstance(context).getBolean("save_flow_modle", false)) {
			context.startActivity(new Intent(context, TipActivity.class));
		}
	}
}
