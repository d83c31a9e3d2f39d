/*
 * Shows one game in a list row (icon, name, download count and size, intro) and a single action
 * button whose label is both the shown state and the state machine: download, update, a progress
 * percentage, install or open. setApp binds an App, picks the first label from the installed
 * package and the download manager's finished items, and wires touch handlers. download builds a
 * DownloadItemModel and either hands it to DownloadManager or shows a mobile-data confirmation
 * dialog. Download and install events come back through the STListener callbacks registered with
 * STApplication; each one filters by resource id or package name, rewrites the label and asks the
 * RefreshListener to refresh.
 */
package com.android.haoyouduo.view.ListView;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.haoyouduo.BaseActivity;
import com.android.haoyouduo.activity.AppDetailActivity;
import com.android.haoyouduo.activity.STApplication;
import com.android.haoyouduo.common.STListener;
import com.android.haoyouduo.help.AppHelper;
import com.android.haoyouduo.help.DialogHelper;
import com.android.haoyouduo.help.SharedPreferenceHelper;
import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.view.SizePercentView;
import com.android.haoyouduo.widget.STImageView;
import com.android.haoyouduo.widget.STTextView;
import com.android.loadstar.R;
import com.android.suileyoo.opensdk.count.SuiLeYoo;

import java.io.File;

/**
 * 类名 : AppListItemView <br>
 * 功能 : 游戏列表Item <br>
 * 
 */
public class AppListItemView extends LinearLayout implements STListener {
	
	/**
	 * The bound app; null until setApp. The listener callbacks read its id and package name, so
	 * they expect it to be set.
	 */
	private App mApp;

	private LayoutInflater inflater;
	private STImageView appIconView;
	private TextView appNameView;
	private TextView appInfo;
	private TextView downloadBtn;
	private SizePercentView sizePercentView;
	/**
	 * The installed package for mApp, or null when it is not installed; set on each setApp.
	 */
	private PackageInfo packageInfo;

	public AppListItemView(Context context) {
		super(context);
		init();
	}

	public AppListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The registeDownloadListener call here does nothing, because mApp is still null while the
	 * constructor runs.
	 */
	private void init() {
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(com.valvavia.suileyoo.gamecenter.R.layout.view_app_list_item, this);

		appIconView = (STImageView) findViewById(com.valvavia.suileyoo.gamecenter.R.id.id_listview_app_icon);
		appNameView = (STTextView) findViewById(com.valvavia.suileyoo.gamecenter.R.id.id_listview_app_name);
		sizePercentView = (SizePercentView) findViewById(com.valvavia.suileyoo.gamecenter.R.id.id_listview_app_size_percent);
		appInfo = (TextView) findViewById(com.valvavia.suileyoo.gamecenter.R.id.details_app_info);
		downloadBtn = (TextView) findViewById(com.valvavia.suileyoo.gamecenter.R.id.details_download_btn);

		registeDownloadListener();

	}
	
	/**
	 * Must be set before the button is touched or any download callback arrives, because those
	 * paths call it without a null check.
	 */
	private RefreshListener mRefreshListener;
	public void setRefreshListener(RefreshListener listener){
		mRefreshListener=listener;
	}
	/**
	 * A null app is ignored and leaves the row as it was. The row can be rebound to another app,
	 * so every label and handler is set again on each call.
	 */
	public void setApp(App app) {
		if (app != null) {
			mApp = app;

			setAppName(mApp.getResViewName());
			setAppIcon(mApp.getResIcon());

			setAppSize(mApp.getFormateResFakeDwCount() + "次下载    "
					+ mApp.getResCountSize());
			setAppInfo(mApp.getResIntroduce());
			
			// 检查是否下载过 (如果此app已下载 恢复上次下载状态)
			DownloadItemModel downloadedItem = DownloadManager.getInstance(
					getContext()).getDownloadSuccedItems()
					.get(mApp.getResId());
			// 检查是否已经安装过指定包名的软件,如果已经安装就显示更新或打开按钮
			packageInfo = AppHelper
					.getInstance(getContext()).getPackageInfoByPackageName(
							mApp.getResPkgName());

			// An installed package wins over a finished download. For example, installed
			// versionCode 3 and listed 5 gives "update"; 5 and 5 gives "open".
			if (packageInfo != null) {
				if (packageInfo.versionCode < mApp.getResVersionCode()) {
					downloadBtn.setText(com.valvavia.suileyoo.gamecenter.R.string.update);
				} else {
					downloadBtn.setText(com.valvavia.suileyoo.gamecenter.R.string.open);
				}
			} else if (downloadedItem != null) {// 下载好但没有安装
				// Keeps the finished item so that the install branch of the touch handler can find
				// its local APK path.
				item = downloadedItem;
				downloadBtn.setText(com.valvavia.suileyoo.gamecenter.R.string.install);
			} else // 没有安装
			{
				downloadBtn.setText(R.string.download);
			}
			// Called after the label is set so that a running download replaces it with its
			// current percentage.
			registeDownloadListener();

			// The action is chosen by comparing the button's current text with the string
			// resources. A percentage label matches none of them, so touching during a download
			// only triggers a refresh.
			downloadBtn.setOnTouchListener(new android.view.View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (downloadBtn.getText().equals(
								getResources().getString(R.string.download))
								|| downloadBtn.getText().equals(
								getResources().getString(com.valvavia.suileyoo.gamecenter.R.string.update))) {
							// Without a network, the touch shows a toast and returns before
							// download or refresh runs.
							if (!Tools.isConnected(getContext())) {
								Toast.makeText(getContext(), "没有可用的网络，请检查网络是否连接", Toast.LENGTH_SHORT).show();
								return true;
							}
							download();
						} else if (downloadBtn.getText().equals(
								getResources().getString(com.valvavia.suileyoo.gamecenter.R.string.open))) {
							try {
								AppHelper
										.getInstance(getContext())
										.luanchApp(
												mApp.getResPkgName());
							} catch (Exception e) {
								e.printStackTrace();
								// A failed launch goes through the handler, which resets the label
								// and starts a fresh download.
								mHandler.sendEmptyMessage(INSTALL_APK_FAILED);
							}

						} else if (downloadBtn.getText().equals(
								getResources().getString(com.valvavia.suileyoo.gamecenter.R.string.install))) {
							// The file check and install request run off the UI thread. A missing
							// APK is reported back through mHandler rather than by touching the
							// button here.
							new Thread() {
								@Override
								public void run() {

									File mFile = new File(item.getLocalPath());
									if (mFile.exists()) {
										Tools.installApp(getContext(),
												Uri.fromFile(mFile));
									} else {
										mHandler.sendEmptyMessage(INSTALL_APK_FAILED);
									}

								}
							}.start();

						}
						// Runs after any recognised ACTION_UP, including the open and install
						// branches.
						mRefreshListener.onRresh();
						break;
					}
					// Returning true consumes every touch event, so the button's own click
					// handling never sees them.
					return true;
				}
			});

			// Touching the intro text opens the detail screen with the App as the "data_app"
			// extra. FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not
			// an Activity.
			appInfo.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (mApp != null) {
							Intent intent = new Intent();
							intent.putExtra("data_app", mApp);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(getContext(),
									AppDetailActivity.class);
							getContext().startActivity(intent);

						}
						break;
					}
					return true;
				}
			});
		}

	}

	/**
	 * The only message code mHandler acts on; other codes are ignored.
	 */
	private final int INSTALL_APK_FAILED = -1;
	/**
	 * Bound to the looper of the thread that builds the view, so messages from the install thread
	 * are handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INSTALL_APK_FAILED:
				if (downloadBtn != null) {
					downloadBtn.setText(R.string.download);
					downloadBtn.setBackgroundDrawable(getContext()
							.getResources().getDrawable(
									com.valvavia.suileyoo.gamecenter.R.drawable.download_button_unfocused));
					download();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Restores the percentage label if DownloadManager already has an item for this id, then
	 * subscribes this view to download events. It does nothing while mApp is null.
	 */
	private void registeDownloadListener() {
		if (mApp != null) {
			// 检查是否正在下载 (恢复下载进度显示)
			if (DownloadManager.getInstance(getContext())
					.getDownloadItemById(mApp.getResId()) != null) {
				DownloadItemModel downloadingItem = DownloadManager.getInstance(
						getContext()).getDownloadItemById(mApp.getResId());
				// Single-digit progress gets two leading spaces, so "  7%" and "42%" keep a
				// similar width.
				if (downloadingItem.getProgress() < 10) {
					downloadBtn.setText("  " + downloadingItem.getProgress() + "%");
				} else {
					downloadBtn.setText(downloadingItem.getProgress() + "%");
				}
			}
			// 下载管理回调注册
			((STApplication) getContext().getApplicationContext())
					.registSTListener(this);
		}
	}

	/**
	 * The download this row last started or found finished; read by the install branch to locate
	 * the APK.
	 */
	private DownloadItemModel item;

	/**
	 * Builds a new DownloadItemModel from the App in the "waiting" state.
	 */
	private void download() {
		if (mApp != null) {
			// A game that needs a newer SDK only triggers a warning toast; the method continues
			// either way.
			if (mApp.getIntResSysVer() > android.os.Build.VERSION.SDK_INT) {
				Toast.makeText(getContext(), "手机系统版本低于游戏要求版本",
						3000).show();
			}

			item = new DownloadItemModel();
			item.setFileSize(mApp.getResSize());
			item.setStrState(getResources().getString(com.valvavia.suileyoo.gamecenter.R.string.waiting));
			item.setResId(mApp.getResId());
			item.setAppName(mApp.getResViewName());
			item.setReomteUrl(mApp.getResPath());
			item.setReomteUrl2(mApp.getResTempPath());
			// With an SD card, resId "123" saves to "<sdcard>/suileyoo/download/123.apk". Without
			// one, it saves to "<cacheDir>/123.apk".
			if (Tools.getSDcard() != null) {
				item.setLocalPath(Tools.getSDcard().toString()
						+ "/suileyoo/download/" + mApp.getResId() + ".apk");
			} else {
				item.setLocalPath(getContext().getCacheDir().toString()
						+ File.separator + mApp.getResId() + ".apk");
			}

			item.setIcon(mApp.getResIcon());
			item.setPackageName(mApp.getResPkgName());
			item.setDownloadType(501);

			// 非WiFi网络且开启了下载提醒时先弹出确认框
			if (!SuiLeYoo.isWifiConnected()
					&& SharedPreferenceHelper.getInstance(getContext())
							.getBolean("download_remind",
									true)) {
				DialogHelper.showDialog(getContext(), item,
						new DialogHelper.DialogClickListener() {
							@Override
							public void onPositiveButtonClick() {
								// The label shows "  0%" only after the user confirms; a cancel
								// leaves it unchanged.
								downloadBtn.setText("  0%");
								downloadBtn.invalidate();
								mRefreshListener.onRresh();
							}

							@Override
							public void onCancelButtonClick() {
							}
						});
			} else {
				// On Wi-Fi, or with reminders off, the item is queued at once.
				downloadBtn.setText("  0%");
				downloadBtn.invalidate();
				DownloadManager.getInstance(getContext()).addDownloadItem(item);
			}

			((STApplication) getContext().getApplicationContext())
					.registSTListener(this);
		}

	}

	public void setAppName(String appName) {
		if (appName != null) {
			appNameView.setText(appName);
		}
	}

	/**
	 * Passes the view's current size. Before the first layout pass, getWidth and getHeight return
	 * 0.
	 */
	public void setAppIcon(String icon) {

		appIconView.setImageUrl(icon, appIconView.getWidth(),
				appIconView.getHeight());
	}

	public void setAppSize(String appSize) {
		if (appSize != null) {
			sizePercentView.setAppSize(appSize);
		}
	}

	/**
	 * Not called by setApp; callers set the recommendation percent separately.
	 */
	public void setAppRecommendPercent(String percent) {
		if (percent != null) {
			sizePercentView.setAppPercent(percent);
		}
	}

	public void setAppInfo(String info) {
		if (info != null) {
			appInfo.setText(info);
		}
	}

	@Override
	public void onDowloadStart(DownloadItemModel item) {
	}

	@Override
	public void onDowloading(DownloadItemModel item) {
		// Events for other apps are ignored. Each progress update rewrites the label with the same
		// padding rule and requests a refresh.
		if (item.getResId().equals(mApp.getResId())) {
			if (item.getProgress() < 10) {
				downloadBtn.setText("  " + item.getProgress() + "%");
			} else {
				downloadBtn.setText(item.getProgress() + "%");
			}
			downloadBtn.invalidate();
			mRefreshListener.onRresh();
		}
	}

	@Override
	public void onDowloadSuccess(DownloadItemModel item) {
		if (item.getResId().equals(mApp.getResId())) {
			// Replaces the stored item with the finished one, so that install uses its local path.
			this.item = item;
			downloadBtn.setText(com.valvavia.suileyoo.gamecenter.R.string.install);
		}
		downloadBtn.invalidate();
	}

	@Override
	public void onDowloadFinish(DownloadItemModel item) {
		if (item.getResId().equals(mApp.getResId())) {
			mRefreshListener.onRresh();
		}
	}

	@Override
	public void onDowloadCancle(DownloadItemModel item) {
		System.out.println("AppListItemView onDowloadCancle");
		// Resets to "download" only for this app's id.
		if (item.getResId().equals(mApp.getResId())) {
			downloadBtn.setText(R.string.download);
		}
		downloadBtn.invalidate();
	}

	@Override
	public void onDowloadPause(DownloadItemModel item) {
	}

	@Override
	public void onInstallFinish(DownloadItemModel item) {
		// A finished install switches the label to "open".
		if (item.getResId().equals(mApp.getResId())) {
			downloadBtn.setText(com.valvavia.suileyoo.gamecenter.R.string.open);
			downloadBtn.invalidate();
			mRefreshListener.onRresh();
		}
	}

	@Override
	public void onUnInstallFinish(String packageName) {
		
		System.out.println("onUnInstallFinishpackageName:"+packageName+"mApp.getResPkgName():"+mApp.getResPkgName());
		// Matches by package name rather than by resource id. If an already-downloaded APK is
		// still known for the package, the label offers install again; otherwise it offers
		// download.
		if(packageName!=null&&packageName.equals(mApp.getResPkgName())){
			DownloadItemModel downloadItemModel = DownloadManager
					.getInstance(getContext()).getHasDownloadByPackageName(
							packageName);
			if (downloadItemModel != null) {
				item = downloadItemModel;
				downloadBtn.setText(com.valvavia.suileyoo.gamecenter.R.string.install);
			} else {
				downloadBtn.setText(R.string.download);
			}
			downloadBtn.invalidate();
			mRefreshListener.onRresh();
			System.out.println("卸载完成");
		}
		
	}

	@Override
	public void onApkDelete(DownloadItemModel item) {
		if (item.getResId().equals(mApp.getResId())) {
			// After the APK is deleted, the label still shows "open" if the package is installed;
			// otherwise it shows "download".
			if (Tools.isApkInstall(getContext(), mApp.getResPkgName())) {
				downloadBtn.setText(com.valvavia.suileyoo.gamecenter.R.string.open);
			} else {
				downloadBtn.setText(R.string.download);
			}
			downloadBtn.invalidate();
			mRefreshListener.onRresh();
		}
	}
	/**
	 * Callback that tells the owner to refresh the list after this row changes its label.
	 */
	public static interface RefreshListener{
		void onRresh();
	}

	@Override
	public void onDownloadError(DownloadItemModel item) {
		
		// The label falls back to "download". The error banner casts the context to BaseActivity,
		// so this row must live in one; a state matching none of the four codes shows no banner.
		if (item.getResId().equals(mApp.getResId())) {
			downloadBtn.setText(R.string.download);
			// 按下载错误状态显示对应的提示
			if(item.getState() == DownloadManager.DOWNLOAD_ERROR_NO_NETWORK){
				((BaseActivity) getContext())
				.showHeadError(View.VISIBLE);
			}else if(item.getState() == DownloadManager.DOWNLOAD_ERROR_MD5){
				((BaseActivity) getContext()).showHeadError(getResources().getString(com.valvavia.suileyoo.gamecenter.R.string.head_error_md5));	
			}else if(item.getState() == DownloadManager.DOWNLOAD_ERROR_OTHER){
				((BaseActivity) getContext()).showHeadError(getResources().getString(com.valvavia.suileyoo.gamecenter.R.string.head_error_other));
			}else if(item.getState()== DownloadManager.DOWNLOAD_ERROR_SERVER){
				((BaseActivity) getContext()).showHeadError(getResources().getString(com.valvavia.suileyoo.gamecenter.R.string.head_error_server));
			}
		}
	}

}
