/*
 * Wraps the package manager of the context it was built with to list installed packages, pick out
 * the non-system ones other than this app's own, look up one package, and open a package's launch
 * activity. getInstance creates one shared instance from the first context it receives, and the
 * public constructor can still make others. Each scan overwrites the list fields, so they hold
 * only the latest result.
 */
package com.android.haoyouduo.help;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import java.util.ArrayList;
import java.util.List;

public class AppHelper {

	private List<PackageInfo> packageInfoList;

	private List<PackageInfo> packageInfoListWithoutSys;

	private Context mContext;

	private PackageManager pm;

	/**
	 * Set on the first getInstance call; later calls return it whatever context they pass.
	 */
	private static AppHelper appHelper;

	public static AppHelper getInstance(Context mContext) {
		if (appHelper == null) {
			appHelper = new AppHelper(mContext);
		}
		return appHelper;
	}

	public AppHelper(Context mContext) {
		this.mContext = mContext;
		pm = mContext.getPackageManager();
	}

	public List<PackageInfo> getInstalledPackages() {
		// The result replaces the stored list and is returned without the system filter.
		packageInfoList = this.pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		return packageInfoList;
	}

	/**
	 * Returns null when the package manager gives no list. Each caller gets its own copy, so a
	 * scan on another thread (the main screen's and the installed page's) never empties it.
	 */
	public synchronized List<PackageInfo> getInstallPackagesNotSys() {
		packageInfoList = this.pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		if (packageInfoList != null) {
			// The filtered list is reused and cleared, not reallocated; the method is synchronized
			// so that two scans cannot clear and refill it at the same time.
			if (packageInfoListWithoutSys == null) {
				packageInfoListWithoutSys = new ArrayList<PackageInfo>();
			} else {
				packageInfoListWithoutSys.clear();
			}
			for (int i = 0; i < packageInfoList.size(); i++) {
				PackageInfo p = packageInfoList.get(i);
				// 判断非系统软件
				if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
						&& !mContext.getApplicationInfo().packageName
								.equals(p.packageName)) {
					packageInfoListWithoutSys.add(p);
				}
			}
			return new ArrayList<PackageInfo>(packageInfoListWithoutSys);
		}
		return null;
	}

	public PackageInfo getPackageInfoByPackageName(String packageName) {
		if (packageName != null && packageName.equals("")) {

		}
		PackageInfo pInfo = null;
		// An unknown name gives NameNotFoundException, which is swallowed, so the method returns
		// null.
		try {
			pInfo = pm.getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {

		}
		return pInfo;
	}

	/**
	 * Returns false for a null or empty name, or when the package has no launch intent; otherwise
	 * it starts that intent from mContext and returns true.
	 */
	public boolean luanchApp(String packageName) {

		boolean flag = true;
		if (packageName == null || "".equals(packageName)) {
			flag = false;
			return flag;
		}
		Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
		if (launchIntent == null) {
			flag = false;
			return flag;
		}
		mContext.startActivity(launchIntent);
		return flag;
	}
}
