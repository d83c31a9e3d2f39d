/*
 * ORMLite table row recording an app installed through this program, keyed by package name. The
 * second constructor copies package, resource id and app name from a download item and stamps the
 * current time.
 */
package com.android.haoyouduo.http.download;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 通过本程序下载并安装完成的应用记录，以包名为主键
 */
@DatabaseTable(tableName = "has_install_item")
public class HasInstallItem {
	@DatabaseField(id = true)
	private String packageName;
	@DatabaseField
	private String resId;
	@DatabaseField
	private String appName;
	@DatabaseField
	private long installTime;

	/**
	 * ORMLite builds rows read back from the table through this no-argument constructor.
	 */
	public HasInstallItem() {
	}

	public HasInstallItem(DownloadItemModel item) {
		this.packageName = item.getPackageName();
		this.resId = item.getResId();
		this.appName = item.getAppName();
		// Milliseconds since the epoch, taken when the record is built rather than when the
		// install finished.
		this.installTime = System.currentTimeMillis();
	}
}
