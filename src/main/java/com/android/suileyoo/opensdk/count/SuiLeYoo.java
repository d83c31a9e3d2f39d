/*
 * Analytics reporter. init must run first to capture the context and a StatisticInfo with device,
 * network and package details. The public methods then reuse that shared record: they set key and
 * type, format it as "k=v&k=v", post it, and on success write a timestamp to a per-type file in
 * the cache dir. Those files decide whether activation or daily retention has already been sent.
 * finish stores a game-length record on disk instead, and start sends it later.
 */
package com.android.suileyoo.opensdk.count;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.suileyoo.opensdk.exception.StatisticException;
import com.android.suileyoo.opensdk.help.FileHelper;
import com.android.suileyoo.opensdk.help.MD5;
import com.android.suileyoo.opensdk.help.STTools;
import com.android.suileyoo.opensdk.http.SDKResHttp;
import com.android.suileyoo.opensdk.model.STJSONObject;
import com.android.suileyoo.opensdk.model.StatisticInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;

/**
 * 统计接口：激活、自启动、留存、下载、游戏时长。
 * 每条记录由 StatisticInfo 格式化后发往统计服务器，发送结果存入 FileHelper 所定义的缓存文件。
 */
public class SuiLeYoo {
	private static final String TAG = "SuiLeYoo";

	/**
	 * Turns on logging of send results only; sending itself is unchanged.
	 */
	public static boolean DEBUG = false;

	/**
	 * 记录类型（type 字段），按 FileHelper 中结果文件的顺序编号：激活、安装、自启动、下载、留存、游戏时长
	 */
	private static final int TYPE_ACTIVITY = 1;
	/**
	 * The type values go into the shared StatisticInfo before formatting; download passes its type
	 * as an argument instead.
	 */
	private static final int TYPE_START = 3;
	private static final int TYPE_DOWNLOAD = 4;
	private static final int TYPE_RETENTION = 5;
	private static final int TYPE_GAME_LENGTH = 6;

	/**
	 * Needed by every file read and write; those paths assume init has run.
	 */
	private static Context mContext;
	/**
	 * Set at the very end of init, so the public methods treat null as "init not finished" and
	 * return quietly.
	 */
	private static StatisticInfo mStatisticInfo;

	/**
	 * 保存应用 Context 并采集设备信息。
	 * @param flag 调用方传 true；现有代码看不出它的用途，未使用
	 */
	public static void init(Context context, boolean flag) {
		mContext = context;
		StatisticInfo info = new StatisticInfo();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Device and subscriber ids are set only when a telephony service exists.
		if (tm != null) {
			info.setImei(tm.getDeviceId());
			info.setImsi(tm.getSubscriberId());
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		info.setDensity(dm.density);
		info.setPxWidth(dm.widthPixels);
		info.setPxHeight(dm.heightPixels);
		info.setBrand(Build.BRAND);
		info.setModel(Build.MODEL);
		info.setSDKVersion(Build.VERSION.SDK_INT);
		info.setSerial(Build.SERIAL);
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
		// The MAC and its MD5 are set only when Wi-Fi info with a MAC is available; otherwise both
		// stay unset.
		if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
			info.setMacAddress(wifiInfo.getMacAddress());
			info.setMd5mac(MD5.md5(wifiInfo.getMacAddress()));
		}
		// May be null when no non-loopback IPv4 address is found.
		info.setIp(getIpAddress());
		PackageManager pm = context.getPackageManager();
		info.setPackagename(context.getPackageName());
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			info.setAppVersionCode(pi.versionCode);
			info.setAppVersionName(pi.versionName);
			info.setAppName(pi.applicationInfo.loadLabel(pm).toString());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reused by finish as start_time, so game length runs from init to finish.
		info.setStartTime(System.currentTimeMillis());
		mStatisticInfo = info;
	}

	/**
	 * 激活统计，只成功发送一次（激活结果文件存在即已激活）
	 */
	public static void activity(String appKey) {
		if (mStatisticInfo == null) return;
		// Any readable content in the activation file counts as done. The file is written only
		// after a successful send, so failures are retried on the next call.
		if (readResult(FileHelper.activity_file_name_activity) != null) return;
		mStatisticInfo.setAppKey(appKey);
		mStatisticInfo.setType(TYPE_ACTIVITY);
		send(mStatisticInfo.formatForStat(null), FileHelper.activity_file_name_activity);
	}

	/**
	 * 自启动统计；并补发上次退出时存下的游戏时长记录
	 */
	public static void start(String appKey) {
		if (mStatisticInfo == null) return;
		mStatisticInfo.setAppKey(appKey);
		mStatisticInfo.setType(TYPE_START);
		// Sent on every call, unlike activation and retention.
		send(mStatisticInfo.formatForStat(null), FileHelper.activity_file_name_start);
		// Sends the record finish stored last time and deletes the file only on success, so a
		// failed upload is retried at the next start.
		String gameLength = readResult(FileHelper.activity_file_name_game_length);
		if (gameLength != null) {
			SDKResHttp.retention(gameLength, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					FileHelper.getInstance().deleteFile(getCacheDir(), FileHelper.activity_file_name_game_length);
				}
			});
		}
	}

	/**
	 * 留存统计，每天成功发送一次（留存结果文件记录最后发送的日期）
	 */
	public static void retention(String appKey) {
		if (mStatisticInfo == null) return;
		String last = readResult(FileHelper.activity_file_name_retention);
		// Skips when the stored timestamp begins with today's yyyy-MM-dd date; a missing file or
		// another day's date sends again.
		if (last != null && last.startsWith(STTools.formateData("yyyy-MM-dd"))) return;
		mStatisticInfo.setAppKey(appKey);
		mStatisticInfo.setType(TYPE_RETENTION);
		send(mStatisticInfo.formatForStat(null), FileHelper.activity_file_name_retention);
	}

	/**
	 * 下载完成统计
	 */
	public static void download(String resId, String userId, String channelId) {
		// Does not change the app key or type on the shared record; the type goes straight into
		// formatForDownload.
		if (mStatisticInfo == null) return;
		send(mStatisticInfo.formatForDownload(resId, userId, channelId, TYPE_DOWNLOAD),
				FileHelper.activity_file_name_download);
	}

	/**
	 * 游戏时长统计。调用后进程即退出，来不及发送：记录（含 start_time、back_time）存入游戏时长结果文件，下次 start 时发送。
	 */
	public static void finish() {
		if (mStatisticInfo == null) return;
		// Overwrites the type on the shared record; later calls set their own type before sending.
		mStatisticInfo.setBackTime(System.currentTimeMillis());
		mStatisticInfo.setType(TYPE_GAME_LENGTH);
		try {
			STJSONObject json = new STJSONObject();
			// Each pair is split at its first '=' only, so "a=b=c" becomes key "a" with value
			// "b=c". Pairs without '=' are skipped, and nothing is URL-decoded.
			for (String pair : mStatisticInfo.formatForStat(null).split("&")) {
				int i = pair.indexOf('=');
				if (i < 0) continue;
				json.put(pair.substring(0, i), pair.substring(i + 1));
			}
			json.put("start_time", mStatisticInfo.getStartTime());
			json.put("back_time", mStatisticInfo.getBackTime());
			// Nothing is sent here; the JSON waits on disk until the next start call.
			saveResult(FileHelper.activity_file_name_game_length, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当前网络是否为已连接的 Wi-Fi；未 init 或无网络时为 false
	 */
	public static boolean isWifiConnected() {
		// Returns false before init instead of failing.
		if (mContext == null) return false;
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Unlike the other public methods, this throws with code -1 when init has not run.
	 */
	public static StatisticInfo getStatisticInfo() throws StatisticException {
		if (mStatisticInfo == null) {
			throw new StatisticException("SuiLeYoo.init has not been called", -1);
		}
		return mStatisticInfo;
	}

	/**
	 * 以表单 POST 发送一条 "k=v&k=v" 记录，成功后在结果文件中记下发送时间
	 */
	private static void send(String record, final String fileName) {
		// Builds form fields with the same first-'=' split as finish, then posts them.
		RequestParams params = new RequestParams();
		for (String pair : record.split("&")) {
			int i = pair.indexOf('=');
			if (i < 0) continue;
			params.put(pair.substring(0, i), pair.substring(i + 1));
		}
		SDKResHttp.retention(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				if (DEBUG) Log.i(TAG, fileName + " onSuccess:" + content);
				// The timestamp is saved only on success, so a failed send leaves the file as it
				// was and the next call tries again.
				saveResult(fileName, STTools.formateData(null));
			}

			@Override
			public void onFailure(Throwable error) {
				if (DEBUG) Log.i(TAG, fileName + " onFailure:" + error);
			}
		});
	}

	private static String getCacheDir() {
		// Throws NullPointerException if called before init sets mContext.
		return mContext.getCacheDir().getAbsolutePath();
	}

	/**
	 * 文件不存在或读取失败时返回 null
	 */
	private static String readResult(String fileName) {
		// Any IOException, including a missing file, is returned as null, which callers read as
		// "not yet sent".
		try {
			return FileHelper.getInstance().getStringFromFile(getCacheDir(), fileName);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Write errors are only printed, so a failed save causes the record to be sent again next
	 * time.
	 */
	private static void saveResult(String fileName, String result) {
		try {
			FileHelper.getInstance().saveString2File(getCacheDir(), fileName, result);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first non-loopback IPv4 address in the order the interfaces are listed. It
	 * returns null when there is none or when listing interfaces throws SocketException.
	 */
	private static String getIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}
}
