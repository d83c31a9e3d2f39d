/*
 * Wraps one private preferences file named haoyouduo behind a process-wide singleton. It offers
 * typed getters and setters and a per-activity flag that records whether a guide has been shown.
 */
package com.android.haoyouduo.help;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 程序配置的保存与读取
 */
public class SharedPreferenceHelper {
	private static final String PREFERENCE_NAME = "haoyouduo";
	/**
	 * 引导页标记前缀，后接Activity类名
	 */
	private static final String KEY_GUIDED = "guided_";

	private static SharedPreferenceHelper mHelper = null;
	private SharedPreferences mPreferences;

	private SharedPreferenceHelper(Context context) {
		// The application context is used so the singleton never keeps the first caller's activity
		// alive.
		mPreferences = context.getApplicationContext().getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two threads calling it for the first time cannot create two instances.
	 */
	public static synchronized SharedPreferenceHelper getInstance(Context context) {
		if (mHelper == null) {
			mHelper = new SharedPreferenceHelper(context);
		}
		return mHelper;
	}

	public boolean getBolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		// commit writes synchronously, so the value is on disk when this method returns.
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public void saveLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void saveInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	/**
	 * 该页面是否已显示过引导
	 */
	public boolean activityIsGuided(String activityClassName) {
		// For example, activityIsGuided("MainActivity") reads the key guided_MainActivity and
		// stays false until setIsGuided is called with the same name.
		return mPreferences.getBoolean(KEY_GUIDED + activityClassName, false);
	}

	public void setIsGuided(String activityClassName) {
		mPreferences.edit().putBoolean(KEY_GUIDED + activityClassName, true).commit();
	}
}
