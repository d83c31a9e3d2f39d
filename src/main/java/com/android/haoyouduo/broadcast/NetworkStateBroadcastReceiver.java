package com.android.haoyouduo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.haoyouduo.MainActivity;
import com.android.haoyouduo.activity.STApplication;

/**
 * 网络状态变化：把当前网络类型(ConnectivityManager.TYPE_*，无网络为-1)交给STApplication，
 * 并刷新下载列表中因断网出错的任务
 */
public class NetworkStateBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		int state = (info != null && info.isConnected()) ? info.getType() : -1;
		((STApplication) context.getApplicationContext()).setNetWorkState(state);
		if (context instanceof MainActivity) {
			((MainActivity) context).refreshDownloadingState();
		}
	}
}
