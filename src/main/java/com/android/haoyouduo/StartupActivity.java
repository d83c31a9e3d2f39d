/*
 * Shows a startup screen, then opens MainActivity with the number of installed apps for which the
 * server reports a newer version. onCreate registers analytics and push, starts a background
 * database read whose results come back through mHandler to DownloadManager, sends one version
 * request per installed non-system package, and chooses between the pager and the loading image
 * from the first-login preference. On later launches a delayed LOADING_SUCCESS message opens
 * MainActivity after two seconds. On first launch that message is only sent once changeToTip runs.
 * canUpdate is read when the message is handled, so version responses that arrive after that point
 * do not reach MainActivity.
 */
package com.android.haoyouduo;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.haoyouduo.activity.STApplication;
import com.android.haoyouduo.common.STIntent;
import com.android.haoyouduo.database.DatabaseHelper;
import com.android.haoyouduo.help.AppHelper;
import com.android.haoyouduo.help.GSonHelpder;
import com.android.haoyouduo.help.SharedPreferenceHelper;
import com.android.haoyouduo.http.ResHttp;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.model.ResponseObject;
import com.android.haoyouduo.model.Version;
import com.android.haoyouduo.view.STViewPager;
import com.android.suileyoo.opensdk.count.SuiLeYoo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.valvavia.suileyoo.gamecenter.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartupActivity extends BaseActivity {
	/**
	 * Message code that ends the startup screen; it is sent delayed by getCanUpdateAppCount or by
	 * changeToTip.
	 */
	private static final int LOADING_SUCCESS = 0x11;
	private ImageView tipImage;
	/**
	 * Number of packages with a newer server version. It is reset to updataPackage.size() after
	 * each successful response and passed to MainActivity under the extra "canUpdate".
	 */
	int canUpdate;
	private List<PackageInfo> installPackages;
	private Handler mHandler;
	private ResponseObject<Version> responseObject = new ResponseObject<Version>();
	/**
	 * Installed non-system packages keyed by package name. getInstalled fills it before any
	 * request is sent, and the response handler reads it to match each response to its installed
	 * package.
	 */
	private Map<String, PackageInfo> installPackagesKeyValue = new HashMap<String, PackageInfo>();
	private List<Version> updataPackage = new ArrayList<Version>();
	private STViewPager mPager;
	private LinearLayout mStartupContainer;
	private final String FIRST_LOGIN = "first_login_tag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);
		mStartupContainer = (LinearLayout) findViewById(R.id.startup_container);

		// Created in onCreate on the main thread, so messages posted by the database thread are
		// handled on the UI thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOADING_SUCCESS:
					STIntent mIntent = new STIntent();
					mIntent.setClass(getApplicationContext(),
							MainActivity.class);
					// Sends whatever count has built up by the time the message is handled.
					mIntent.putExtra("canUpdate", canUpdate);
					Log.e("DEBUG", "Start up can update : " + canUpdate);
					startActivity(mIntent);
					StartupActivity.this.finish();
					break;
				// Completed downloads loaded from the database by initDataFromDatabase.
				case DownloadManager.DOWNLOAD_SUCCED:
					DownloadManager
							.getInstance(getApplicationContext())
							.addDownloadSuccedItems(
									(List<DownloadItemModel>) msg.obj);
					break;
				// Items whose stored state lies between paused and waiting are handed back as
				// pending download items.
				case DownloadManager.DOWNLOAD_ERROR:
					DownloadManager
							.getInstance(getApplicationContext())
							.addDownloadItems((List<DownloadItemModel>) msg.obj);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		SuiLeYoo.activity("APP_ID_PLACEHOLDER");
		SuiLeYoo.start("APP_ID_PLACEHOLDER");
		SuiLeYoo.retention("APP_ID_PLACEHOLDER");
		JPushInterface.setDebugMode(false);
		JPushInterface.init(getApplicationContext());
		initDataFromDatabase();
		getCanUpdateAppCount();
		// Creates tipImage, which the else branch below and changeToTip add to the container, so
		// it must run before either of them.
		initTipText();
		mStartupContainer.removeAllViews();
		// The flag defaults to true, so a fresh install shows the pager until changeToTip stores
		// false.
		if(SharedPreferenceHelper.getInstance(this).getBolean(FIRST_LOGIN, true)){
			if(mPager == null){
				mPager = new STViewPager(this);
			}
			mStartupContainer.addView(mPager);
		}else{
			mStartupContainer.addView(tipImage);
		} 
		
	}

	/**
	 * 获取可更新应用个数
	 */
	private void getCanUpdateAppCount() {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String content) {
				// Each response is parsed on its own. A package counts only if it is installed and
				// the server version is higher than its versionCode. For example, installed 5 with
				// server 6 is added, while installed 5 with server 5 is not.
				responseObject = GSonHelpder.json2Object(content, Version.class);
				if (responseObject.getState() == 1) {
					if (responseObject.getData() != null) {
						if (responseObject.getData().getResPkgName() != null) {
							PackageInfo packageInfo = installPackagesKeyValue
									.get(responseObject.getData()
											.getResPkgName());
							if (packageInfo != null
									&& responseObject.getData()
											.getResVersion() > packageInfo.versionCode) {
								responseObject.getData().setPackageInfo(
										packageInfo);
								updataPackage.add(responseObject.getData());
							}
						}
					}
				}
				// Recomputed after every successful response, including responses that add
				// nothing.
				canUpdate = updataPackage.size();
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		};
		// One version request per installed package; each newer version found adds to canUpdate.
		getInstalled();
		for (PackageInfo pInfo : installPackagesKeyValue.values())
			ResHttp.getVersion(pInfo.versionCode, pInfo.packageName, responseHandler);
		// On first launch no timer is set here; changeToTip schedules it instead.
		if (!SharedPreferenceHelper.getInstance(this).getBolean(FIRST_LOGIN, true))
			mHandler.sendEmptyMessageDelayed(LOADING_SUCCESS, 2000);
	}

	/**
	 * 获取已安装应用列表
	 */
	private void getInstalled() {
		installPackages = AppHelper.getInstance(getApplicationContext())
				.getInstallPackagesNotSys();
		// A null list leaves the map empty, so no version requests are made and canUpdate stays 0.
		if (installPackages != null) {
			for (PackageInfo pInfo : installPackages) {
				installPackagesKeyValue.put(pInfo.packageName, pInfo);
			}
		}
	}

	/**
	 * 获取当前下载数据
	 */
	private void initDataFromDatabase() {
		// Database work runs off the UI thread, and the results are posted to mHandler as two
		// separate messages.
		new Thread() {
			public void run() {
				List<DownloadItemModel> list_download = null;
				Message msg = mHandler.obtainMessage();
				Map<String, Object> queryArgs = new HashMap<String, Object>();
				queryArgs.put("state", DownloadManager.DOWNLOAD_SUCCED);
				try {
					// Opens the database helper if none exists and stores it on the application
					// object so later code reuses it.
					if (((STApplication) getApplication())
							.getDatabaseHelper() == null)
						((STApplication) getApplication())
								.setDatabaseHelper(OpenHelperManager.getHelper(
										StartupActivity.this,
										DatabaseHelper.class));
					Dao<DownloadItemModel, String> downloadItemDao = ((STApplication) getApplication())
							.getDatabaseHelper().getDownloadItemDao();
					list_download = downloadItemDao
							.queryForFieldValuesArgs(queryArgs);
					msg.obj = list_download;
					msg.what = DownloadManager.DOWNLOAD_SUCCED;
					mHandler.sendMessage(msg);

					QueryBuilder<DownloadItemModel, String> queryBuilder = downloadItemDao
							.queryBuilder();
					// SQL BETWEEN is inclusive, so this matches states from DOWNLOAD_PAUSE through
					// DOWNLOAD_WAIT and relies on those constants' numeric order.
					queryBuilder
							.where()
							.between(
									"state",
									DownloadManager.DOWNLOAD_PAUSE,
									DownloadManager.DOWNLOAD_WAIT);
					List<DownloadItemModel> list_error = downloadItemDao
							.query(queryBuilder.prepare());
					// A fresh Message is needed because the first one is already queued.
					msg = mHandler.obtainMessage();
					msg.obj = list_error;
					msg.what = DownloadManager.DOWNLOAD_ERROR;
					mHandler.sendMessage(msg);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void initTipText() {
		tipImage = new ImageView(this);
		LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		tipImage.setLayoutParams(tParams);
		tipImage.setScaleType(ImageView.ScaleType.FIT_XY);
		tipImage.setImageResource(R.drawable.startup_loading);
	}
	
	/**
	 * Swaps in the loading image, schedules MainActivity after 2 s, and stores the first-login
	 * flag as false so later launches skip the pager.
	 */
	public void changeToTip(){
		mStartupContainer.removeAllViews();
		mStartupContainer.addView(tipImage);
		mHandler.sendEmptyMessageDelayed(LOADING_SUCCESS, 2000);
		SharedPreferenceHelper.getInstance(this).saveBoolean(FIRST_LOGIN, false);
	}
}
