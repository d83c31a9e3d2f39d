/*
 * Collects static helpers for code and MD5 hashing, storage sizes and their formatting, time
 * formatting, install and connectivity checks, redirect lookup, and input checks. Several methods
 * only delegate to the SDK's STTools and MD5.
 */
package com.android.haoyouduo.help;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.android.suileyoo.opensdk.help.MD5;
import com.android.suileyoo.opensdk.help.STTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class Tools {

	/**
	 * 请求验证码，与SDK同一算法
	 */
	public static String getCode1(String str, String disturbCode) {
		return STTools.getCode1(str, disturbCode);
	}

	/**
	 * 字符串MD5，大写十六进制
	 */
	public static String MD5(String str) {
		return MD5.md5(str);
	}

	/**
	 * 文件MD5，与MD5(String)同样的大写十六进制；读取失败返回null
	 */
	public static String MD5File(String path) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			// Reads the file in 10 KB chunks, so large files are hashed without being loaded
			// whole.
			byte[] buf = new byte[1024 * 10];
			int len;
			while ((len = in.read(buf)) != -1) {
				digest.update(buf, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// Each byte becomes two uppercase hex digits, so 10 gives 0A and 0xff gives FF,
				// for 32 characters in total.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * SD卡根目录，未挂载时返回null
	 */
	public static File getSDcard() {
		return STTools.getSDcard();
	}

	public static int dip2px(Context context, float dipValue) {
		return STTools.dip2px(context, dipValue);
	}

	/**
	 * 手机内部存储总大小(字节)
	 */
	public static long getDataTotalSize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// The cast to long comes before the multiply, so 4096-byte blocks times 1,000,000 blocks
		// give 4,096,000,000 without overflowing int.
		return (long) stat.getBlockSize() * stat.getBlockCount();
	}

	/**
	 * 手机内部存储可用大小(字节)
	 */
	public static long getDataAvailableSize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return (long) stat.getBlockSize() * stat.getAvailableBlocks();
	}

	/**
	 * SD卡总大小(字节)，没有SD卡时返回-1
	 */
	public static long getExternalTotalSize() {
		File sdcard = getSDcard();
		if (sdcard == null) {
			// -1 marks a missing SD card, so callers must check for it before treating the result
			// as a size.
			return -1;
		}
		StatFs stat = new StatFs(sdcard.getPath());
		return (long) stat.getBlockSize() * stat.getBlockCount();
	}

	/**
	 * SD卡可用大小(字节)，没有SD卡时返回-1
	 */
	public static long getExternalAvailableSize() {
		File sdcard = getSDcard();
		if (sdcard == null) {
			return -1;
		}
		StatFs stat = new StatFs(sdcard.getPath());
		return (long) stat.getBlockSize() * stat.getAvailableBlocks();
	}

	/**
	 * 存储大小分成数值和单位两部分，如 {"12.5", "GB"}
	 */
	public static String[] formatStorageSize(long size) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		// Negative sizes are shown as 0 B.
		double value = size < 0 ? 0 : size;
		int i = 0;
		// Divides by 1024 until the value is below 1024 or the unit reaches TB. For example,
		// 12,800,000 bytes become 12500 KB and then 12.2 MB, giving {"12.2", "MB"}.
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		// The 0.# pattern keeps at most one decimal and drops a trailing .0, so 2048 bytes give
		// {"2", "KB"}.
		return new String[] { new DecimalFormat("0.#").format(value), units[i] };
	}

	/**
	 * 文件大小，如 "35.2MB"
	 */
	public static String formatSize(long size) {
		String[] result = formatStorageSize(size);
		return result[0] + result[1];
	}

	/**
	 * 毫秒转为 "分:秒"，超过一小时为 "时:分:秒"
	 */
	public static String formatTime(long time) {
		// Milliseconds become whole seconds. For example, 3,725,000 gives 3725 s, which is 1 hour,
		// 2 minutes and 5 seconds, or "1:02:05"; 65,000 gives "01:05".
		long seconds = time < 0 ? 0 : time / 1000;
		long hour = seconds / 3600;
		long minute = seconds % 3600 / 60;
		long second = seconds % 60;
		if (hour > 0) {
			return String.format("%d:%02d:%02d", hour, minute, second);
		}
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * 调用系统安装程序
	 */
	public static void installApp(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type makes the system installer handle the URI.
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 应用是否已安装
	 */
	public static boolean isApkInstall(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		try {
			// The lookup throws NameNotFoundException when the package is absent, which is the
			// only false case after the null check.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 是否有网络连接
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 不跟随跳转，取得地址重定向后的Location，没有时返回null
	 */
	public static String getLocationMethod(String url, Context context) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Redirects are not followed, so the Location header of the first response can be
			// read. Both timeouts are 10 seconds, and any failure or a missing header yields null.
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();
			return conn.getHeaderField("Location");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info == null ? "" : info.getMacAddress();
	}

	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	/**
	 * 是否全是数字(QQ号)
	 */
	public static boolean isNumeric(String str) {
		// Requires at least one digit and nothing else, so an empty string gives false.
		return Pattern.compile("[0-9]+").matcher(str).matches();
	}

	/**
	 * 是否手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting with 1 whose second digit is 3, 4, 5, 7 or 8. For
		// example, 13800000000 matches and 12800000000 does not.
		return Pattern.compile("^1[34578]\\d{9}$").matcher(mobiles).matches();
	}
}
