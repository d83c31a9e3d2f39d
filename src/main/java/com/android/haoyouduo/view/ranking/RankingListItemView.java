/*
 * A ranking list row that shows one App's icon, name, download count and size, plus a button whose
 * text doubles as its state: a percentage while downloading, or download, update, open or install.
 * setApp and registeDownloadListener derive that text from DownloadManager and the installed
 * package. The click handler reads the text back to decide whether to launch, install or start a
 * download, and the STListener callbacks rewrite it as the download moves on. The view registers
 * with STApplication for callbacks while its app has a download under way, and unregisters on
 * detach or when that download finishes.
 */
package com.android.haoyouduo.view.ranking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.haoyouduo.BaseActivity;
import com.android.haoyouduo.activity.STApplication;
import com.android.haoyouduo.common.STListener;
import com.android.haoyouduo.help.AppHelper;
import com.android.haoyouduo.help.DialogHelper;
import com.android.haoyouduo.help.SharedPreferenceHelper;
import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.widget.STImageView;
import com.android.haoyouduo.widget.STTextView;
import com.android.loadstar.R;
import com.android.suileyoo.opensdk.count.SuiLeYoo;

import java.io.File;

/**
 * 类的描述 :排行的 item
 */

public class RankingListItemView extends RelativeLayout implements STListener {
	private LayoutInflater inflater;

	private STImageView appIcon;
	private TextView appName;
	private TextView appSize;
	private STTextView btn;
	private ImageView rankingNumber;
	/**
	 * Installed package for mApp, looked up by package name; null when not installed, which leads
	 * to install or download instead of update or open.
	 */
	private PackageInfo packageInfo;
	private App mApp;
	/**
	 * Download for mApp whose local path the install branch of the click handler reads; set by
	 * download(), by a finished download found in setApp or registeDownloadListener, or by
	 * onDowloadSuccess.
	 */
	private DownloadItemModel item;
	/**
	 * Message code the background install check posts to mHandler when the downloaded file is
	 * gone.
	 */
	private final int INSTALL_APK_FAILED = -1;
	/**
	 * Bound to the thread that created the view, so the file-check thread can change the button
	 * through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INSTALL_APK_FAILED:
				if (btn != null) {
					// The apk to install no longer exists on disk, so the row falls back to the
					// download state and starts a new download.
					btn.setText(R.string.download);
					btn.setBackgroundDrawable(getContext().getResources().getDrawable(com.valvavia.suileyoo.gamecenter.R.drawable.download_button_unfocused));
					download();
					btn.invalidate();
				}
				break;
			}
		};
	};

	public RankingListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RankingListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * A null app leaves mApp unset, so init fills in no app data until setApp is called.
	 */
	public RankingListItemView(Context context, App app) {
		super(context);
		if (app != null) {
			mApp = app;
		}
		init();
	}

	/**
	 * btn must be found before registeDownloadListener and setApp run, because both write its
	 * text.
	 */
	private void init() {
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(com.valvavia.suileyoo.gamecenter.R.layout.view_ranking_list_item, this);
		appIcon = (STImageView) findViewById(com.valvavia.suileyoo.gamecenter.R.id.ranking_app_icon);
		appName = (TextView) findViewById(com.valvavia.suileyoo.gamecenter.R.id.ranking_app_name);
		appSize = (TextView) findViewById(com.valvavia.suileyoo.gamecenter.R.id.ranking_app_size);
		rankingNumber = (ImageView) findViewById(com.valvavia.suileyoo.gamecenter.R.id.ranking_subimage);
		btn = (STTextView) findViewById(com.valvavia.suileyoo.gamecenter.R.id.id_ranking_listview_item_button);
		registeDownloadListener();
		setApp(mApp);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label picks the action: anything but download or update goes on to open or
				// install, while a percentage label matches neither inner branch, so a tap during
				// a download does nothing.
				if (!(btn.getText().equals(getResources().getString(R.string.download)) || btn.getText().equals(getResources().getString(com.valvavia.suileyoo.gamecenter.R.string.update)))) {
					if (btn.getText().equals(getResources().getString(com.valvavia.suileyoo.gamecenter.R.string.open))) {
						try {
							// A launch failure is only printed and the label stays open.
							AppHelper.getInstance(getContext()).luanchApp(mApp.getResPkgName());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (btn.getText().equals(getResources().getString(com.valvavia.suileyoo.gamecenter.R.string.install))) {
						// The file check runs off the UI thread. item comes from a finished download
						// found earlier, from download() or from onDowloadSuccess.
						new Thread() {
							public void run() {
								File mFile = new File(item.getLocalPath());
								if (mFile.exists()) {
									Tools.installApp(getContext(), Uri.fromFile(mFile));
								} else {
									mHandler.sendEmptyMessage(INSTALL_APK_FAILED);
								}
							};
						}.start();
					}
				} else {
					// Download and update both start a fresh download, but only with a network
					// connection.
					if (!Tools.isConnected(getContext())) {
						Toast.makeText(getContext(), "没有可用的网络，请检查网络是否连接", Toast.LENGTH_SHORT).show();
						return;
					}
					download();
				}
			}
		});
	}

	/**
	 * A download under way takes precedence: its progress shows as a percent, padded with two
	 * spaces below 10, so 7 becomes "  7%" and 42 becomes "42%", and the view registers for
	 * callbacks.
	 */
	private void registeDownloadListener() {
		if (mApp != null) {
			if (DownloadManager.getInstance(getContext()).getDownloadItemById(mApp.getResId()) != null) {
				DownloadItemModel downloadingItem = DownloadManager.getInstance(getContext()).getDownloadItemById(mApp.getResId());
				if (downloadingItem.getProgress() < 10) {
					btn.setText("  " + downloadingItem.getProgress() + "%");
				} else {
					btn.setText(downloadingItem.getProgress() + "%");
				}
				((STApplication) getContext().getApplicationContext()).registSTListener(this);
			} else {
				DownloadItemModel downloadedItem = DownloadManager.getInstance(getContext()).getDownloadSuccedItems().get(mApp.getResId());
				packageInfo = AppHelper.getInstance((getContext())).getPackageInfoByPackageName(mApp.getResPkgName());
				// An installed package outranks a finished download: an installed versionCode
				// lower than the app's, such as 3 against 5, gives update, otherwise open.
				if (packageInfo != null) {
					if (packageInfo.versionCode < mApp.getResVersionCode()) {
						btn.setText(com.valvavia.suileyoo.gamecenter.R.string.update);
					} else {
						btn.setText(com.valvavia.suileyoo.gamecenter.R.string.open);
					}
				} else if (downloadedItem != null) {
					item = downloadedItem;
					btn.setText(com.valvavia.suileyoo.gamecenter.R.string.install);
				} else {
					btn.setText(R.string.download);
				}
			}
		}
	}

	/**
	 * Builds a new DownloadItemModel from mApp, unless the app needs a newer SDK than the device
	 * has; a required 21 on an SDK 19 device only shows a toast.
	 */
	private void download() {
		if (mApp != null) {
			if (mApp.getIntResSysVer() > Build.VERSION.SDK_INT) {
				Toast.makeText(getContext(), "手机系统版本低于游戏要求版本", 3000).show();
			} else {
				item = new DownloadItemModel();
				item.setDownSize(0);
				item.setFileSize(mApp.getResSize());
				item.setResId(mApp.getResId());
				item.setAppName(mApp.getResViewName());
				item.setReomteUrl(mApp.getResPath());
				item.setReomteUrl2(mApp.getResTempPath());
				// The apk goes to the SD card download folder when one is found, otherwise into
				// the app cache dir, named by resource id.
				if (Tools.getSDcard() != null) {
					item.setLocalPath(Tools.getSDcard().toString() + "/suileyoo/download/" + mApp.getResId() + ".apk");
				} else {
					item.setLocalPath(getContext().getCacheDir() + File.separator + mApp.getResId() + ".apk");
				}
				item.setIcon(mApp.getResIcon());
				item.setDownloadType(501);
				item.setPackageName(mApp.getResPkgName());
				// Off Wi-Fi with the download_remind preference on (default true), the item is
				// handed to DialogHelper, and the button shows 0% only after the positive button.
				if (!SuiLeYoo.isWifiConnected() && SharedPreferenceHelper.getInstance(getContext()).getBolean("download_remind", true)) {
					DialogHelper.showDialog(getContext(), item, new DialogHelper.DialogClickListener() {
						@Override
						public void onPositiveButtonClick() {
							btn.setText("  0%");
						}

						@Override
						public void onCancelButtonClick() {

						}
					});

				} else {
					btn.setText("  0%");
					DownloadManager.getInstance(getContext()).addDownloadItem(item);
				}
				((STApplication) getContext().getApplicationContext()).registSTListener(this);
			}

		}
	}

	/**
	 * Applies the same button-state rules as registeDownloadListener to the given app; a null app
	 * changes nothing.
	 */
	public void setApp(App app) {
		if (app != null) {
			mApp = app;
			appIcon.setImageUrl(mApp.getResIcon());
			appName.setText(mApp.getResViewName());
			// Download count and size share one text, separated by four spaces.
			appSize.setText(mApp.getFormateResFakeDwCount() + "次下载" + "    " + mApp.getResCountSize());

			if (DownloadManager.getInstance(getContext()).getDownloadItemById(mApp.getResId()) != null) {
				DownloadItemModel downloadingItem = DownloadManager.getInstance(getContext()).getDownloadItemById(mApp.getResId());
				if (downloadingItem.getProgress() < 10) {
					btn.setText("  " + downloadingItem.getProgress() + "%");
				} else {
					btn.setText(downloadingItem.getProgress() + "%");
				}
				((STApplication) getContext().getApplicationContext()).registSTListener(this);
			} else {
				DownloadItemModel downloadedItem = DownloadManager.getInstance(getContext()).getDownloadSuccedItems().get(mApp.getResId());
				packageInfo = AppHelper.getInstance((getContext())).getPackageInfoByPackageName(mApp.getResPkgName());
				if (packageInfo != null) {
					if (packageInfo.versionCode < mApp.getResVersionCode()) {
						btn.setText(com.valvavia.suileyoo.gamecenter.R.string.update);
					} else {
						btn.setText(com.valvavia.suileyoo.gamecenter.R.string.open);
					}
				} else if (downloadedItem != null) {
					item = downloadedItem;
					btn.setText(com.valvavia.suileyoo.gamecenter.R.string.install);
				} else {
					btn.setText(R.string.download);
				}
			}
		}
	}

	/**
	 * Replaces the click handling set up in init; a null listener keeps it.
	 */
	public void setBtnOnClickListener(OnClickListener listener) {
		if (listener != null) {
			btn.setOnClickListener(listener);
		}
	}

	/**
	 * Hears this app's download again when attached after a detach, as registeDownloadListener
	 * does.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mApp != null && DownloadManager.getInstance(getContext()).getDownloadItemById(mApp.getResId()) != null) {
			((STApplication) getContext().getApplicationContext()).registSTListener(this);
		}
	}

	/**
	 * Unregisters on every detach; onAttachedToWindow registers again only while a download for
	 * mApp is under way.
	 */
	@Override
	protected void onDetachedFromWindow() {
		((STApplication) getContext().getApplicationContext()).unRegistSTListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onDowloadStart(DownloadItemModel downloadItem) {

	}

	/**
	 * A registered row hears about every download, so each callback acts only when the resource id
	 * matches mApp.
	 */
	@Override
	public void onDowloading(DownloadItemModel downloadItem) {
		if (downloadItem.getResId().equals(mApp.getResId())) {
			btn.setText(downloadItem.getProgress() + "%");
		}
	}

	/**
	 * Keeps the finished item so the install branch can find its local path.
	 */
	@Override
	public void onDowloadSuccess(DownloadItemModel downloadItem) {
		if (downloadItem.getResId().equals(mApp.getResId())) {
			item = downloadItem;
			btn.setText(com.valvavia.suileyoo.gamecenter.R.string.install);
		}
	}

	/**
	 * Stops listening once this app's download has finished.
	 */
	@Override
	public void onDowloadFinish(DownloadItemModel downloadItem) {
		if (downloadItem.getResId().equals(mApp.getResId())) {
			((STApplication) getContext().getApplicationContext()).unRegistSTListener(this);
		}
	}

	@Override
	public void onDowloadCancle(DownloadItemModel downloadItem) {
		if (downloadItem.getResId().equals(mApp.getResId())) {
			btn.setText(R.string.download);
		}
	}

	@Override
	public void onDowloadPause(DownloadItemModel downloadItem) {

	}

	@Override
	public void onInstallFinish(DownloadItemModel downloadItem) {
		if (downloadItem.getResId().equals(mApp.getResId())) {
			btn.setText(com.valvavia.suileyoo.gamecenter.R.string.open);
		}
	}

	/**
	 * The head error goes through the hosting BaseActivity, so the view's context has to be one;
	 * an error state matching none of the four constants only resets the button.
	 */
	@Override
	public void onDownloadError(DownloadItemModel downloadItem) {
		if (downloadItem.getResId().equals(mApp.getResId())) {
			btn.setText(R.string.download);
			if (downloadItem.getState() == DownloadManager.DOWNLOAD_ERROR_NO_NETWORK) {
				((BaseActivity) getContext()).showHeadError(View.VISIBLE);
			} else if (downloadItem.getState() == DownloadManager.DOWNLOAD_ERROR_MD5) {
				((BaseActivity) getContext()).showHeadError(getResources().getString(com.valvavia.suileyoo.gamecenter.R.string.head_error_md5));
			} else if (downloadItem.getState() == DownloadManager.DOWNLOAD_ERROR_OTHER) {
				((BaseActivity) getContext()).showHeadError(getResources().getString(com.valvavia.suileyoo.gamecenter.R.string.head_error_other));
			} else if (downloadItem.getState() == DownloadManager.DOWNLOAD_ERROR_SERVER) {
				((BaseActivity) getContext()).showHeadError(getResources().getString(com.valvavia.suileyoo.gamecenter.R.string.head_error_server));
			}
		}
	}

	/**
	 * Positions 0 to 2 get a medal image; any other position clears it and hides it, and since
	 * INVISIBLE keeps its space, the row layout stays aligned.
	 */
	public void setSubImage(int position) {
		switch (position) {
		case 0:
			rankingNumber.setImageResource(com.valvavia.suileyoo.gamecenter.R.drawable.ranking_one);
			rankingNumber.setVisibility(View.VISIBLE);
			break;
		case 1:
			rankingNumber.setImageResource(com.valvavia.suileyoo.gamecenter.R.drawable.ranking_two);
			rankingNumber.setVisibility(View.VISIBLE);
			break;
		case 2:
			rankingNumber.setImageResource(com.valvavia.suileyoo.gamecenter.R.drawable.ranking_three);
			rankingNumber.setVisibility(View.VISIBLE);
			break;
		default:
			rankingNumber.setImageResource(0);
			rankingNumber.setVisibility(View.INVISIBLE);
			break;

		}
	}

	@Override
	public void onUnInstallFinish(String packageName) {

	}

	@Override
	public void onApkDelete(DownloadItemModel downloadItem) {

	}

}
