/*
 * Opens the app's SQLite database through ORMLite with two tables, one for download tasks and one
 * for installed records, and hands out a cached DAO for each table.
 */
package com.android.haoyouduo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.HasInstallItem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库：下载任务与已安装记录
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "haoyouduo.db";
	/**
	 * Raising this number makes onUpgrade run the next time the database is opened.
	 */
	private static final int DATABASE_VERSION = 1;

	private Dao<DownloadItemModel, String> downloadItemDao = null;
	private Dao<HasInstallItem, String> hasInstallItemDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, DownloadItemModel.class);
			TableUtils.createTable(connectionSource, HasInstallItem.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// Upgrading drops both tables, ignoring errors if they are missing, and recreates them
			// empty, so every stored download and install record is lost.
			TableUtils.dropTable(connectionSource, DownloadItemModel.class, true);
			TableUtils.dropTable(connectionSource, HasInstallItem.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public Dao<DownloadItemModel, String> getDownloadItemDao() {
		// The DAO is created on first use and then reused. If getDao throws, the field stays null,
		// null is returned, and the next call tries again.
		if (downloadItemDao == null) {
			try {
				downloadItemDao = getDao(DownloadItemModel.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return downloadItemDao;
	}

	public Dao<HasInstallItem, String> getHasInstallItemDao() {
		if (hasInstallItemDao == null) {
			try {
				hasInstallItemDao = getDao(HasInstallItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return hasInstallItemDao;
	}

	@Override
	public void close() {
		super.close();
		// Clearing the caches makes the getters fetch fresh DAOs after the helper has been closed.
		downloadItemDao = null;
		hasInstallItemDao = null;
	}
}
