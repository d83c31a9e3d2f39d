/*
 * Resolves a URL on a background thread through Tools.getLocationMethod. Then, on the UI thread,
 * it either queues an APK download with DownloadManager or opens the URL in another app.
 * doInBackground stores its input in url and onPostExecute reads that field afterwards, so one
 * instance serves a single execute call.
 */
package com.android.haoyouduo.http;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;

import java.io.File;

public class GetURLHeaderTask extends AsyncTask<String, Void, String> {

	Context mContext;
	String url = "";
	DownloadItemModel item;

	public GetURLHeaderTask(Context c) {
		this.mContext = c;
	}

	@Override
	protected String doInBackground(String... params) {
		url = params[0];
		return Tools.getLocationMethod(url, mContext);
	}

	@Override
	protected void onPostExecute(String result) {

		Log.e("DEBUG", "Location URL : " + result);
		// Grouped as (result non-empty and containing ".apk") or (url containing ".apk"), so a URL
		// that itself names an .apk still downloads when no result came back.
		if (result != null && !result.equals("") && result.contains(".apk")
				|| url.contains(".apk")) {
			if (item == null) {
				item = new DownloadItemModel();
			}

			String appName = "";
			if (result != null && !result.equals("")) {
				appName = result.substring(result.lastIndexOf("/") + 1);
			} else {
				appName = url.substring(url.lastIndexOf("/") + 1);
			}
			item.setAppName(appName);
			item.setReomteUrl(url);
			// The MD5 of the requested URL becomes the resource id and the file name, so the same
			// URL always maps to the same local path.
			item.setResId(Tools.MD5(url));
			item.setDownloadType(500);
			if (Tools.getSDcard() != null) {
				item.setLocalPath(Tools.getSDcard().toString()
						+ "/appstore/download/"
						+ item.getResId() + ".apk");
			} else {
				// Used when Tools.getSDcard returns null; the file then goes straight into the app
				// cache directory with no subfolder.
				item.setLocalPath(mContext.getCacheDir().toString()
						+ File.separator + item.getResId() + ".apk");
			}

			DownloadManager.getInstance(mContext).addDownloadItem(item);
		} else {
			try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "无法打开指定地址!\n扫描结果为：" + url,
						Toast.LENGTH_LONG).show();
			}

		}

		super.onPostExecute(result);
	}
}
