/*
 * Shows one app's detail page: a header, three screenshots, an introduction and one action button.
 * The button's label is the state that decides what a click does. setApp picks the label from the
 * installed package version and any finished download. registeDownloadListener joins a download
 * already under way: it shows the progress, starts a sliding animation and registers this view
 * with STApplication as an STListener. From then on the download callbacks, filtered by resource
 * id, update the label and stop the animation. Attaching to the window registers the view again,
 * and detaching unregisters it.
 */
package com.android.haoyouduo.view.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.haoyouduo.BaseActivity;
import com.android.haoyouduo.activity.AppDetailPictureActivity;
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
import com.android.suileyoo.opensdk.count.SuiLeYoo;
import com.valvavia.suileyoo.gamecenter.R;

import java.io.File;
import java.util.ArrayList;

public class GameDetailView_V2 extends RelativeLayout implements STListener,
		View.OnTouchListener {

	private LayoutInflater inflater;
	private App mApp;
	private GameDetailHeadView_V2 mHead;
	private STImageView mResImage1;
	private STImageView mResImage2;
	private STImageView mResImage3;
	private TextView mAppInfo;
	private LinearLayout downloadBtn;
	private TextView downloadText;
	private LinearLayout scrollContent;
	private DownloadListener mListener;
	/**
	 * One shared animation. It is started when a download begins or is found running, and cleared
	 * on success, finish, cancel, pause or error.
	 */
	private TranslateAnimation ta;
	/**
	 * The download whose local path the install branch reads. It is set by download(), by setApp
	 * for a finished download, and by onDowloadSuccess.
	 */
	private DownloadItemModel item;
	private PackageInfo packageInfo;
	/**
	 * Handler() binds to the looper of the thread that builds the view. This lets the install
	 * worker thread reset the label there and start a new download when the APK file is missing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (downloadText != null) {
				downloadText.setText(com.android.loadstar.R.string.download);
				download();
			}
		}
	};

	public GameDetailView_V2(Context context) {
		super(context);
		init();
	}

	public GameDetailView_V2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public GameDetailView_V2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GameDetailView_V2(Context context, App app) {
		super(context);
		init();
		setApp(app);
	}

	private void init() {
		setBackgroundColor(getContext().getResources().getColor(
				R.color.color7));
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_game_detail_v_two, this);
		mResImage1 = (STImageView) findViewById(R.id.details_app_sceenshots_1);
		mResImage2 = (STImageView) findViewById(R.id.details_app_sceenshots_2);
		mResImage3 = (STImageView) findViewById(R.id.details_app_sceenshots_3);
		mHead = (GameDetailHeadView_V2) findViewById(R.id.details_app_headview);
		mAppInfo = (TextView) findViewById(R.id.details_app_infomation);
		downloadBtn = (LinearLayout) findViewById(R.id.details_app_download_btn);
		downloadText = (TextView) findViewById(R.id.details_download_text);
		scrollContent = (LinearLayout) findViewById(R.id.scroll_content);

		mListener = new DownloadListener();

		LinearInterpolator li = new LinearInterpolator();
		// Moves the content vertically from -96 to -52 pixels, linearly over 1000 ms, repeating
		// until clearAnimation is called.
		ta = new TranslateAnimation(0, 0, -96, -52);
		ta.setRepeatCount(Animation.INFINITE);
		ta.setDuration(1000);
		ta.setInterpolator(li);

		// mApp is still null while the constructors run, so the call that matters is the one at
		// the end of setApp.
		registeDownloadListener();

		// All three targets share one listener, so a click on the button, its text or the sliding
		// content acts the same way.
		downloadBtn.setOnClickListener(mListener);
		downloadText.setOnClickListener(mListener);
		scrollContent.setOnClickListener(mListener);

		mResImage1.setOnTouchListener(this);
		mResImage2.setOnTouchListener(this);
		mResImage3.setOnTouchListener(this);
	}

	private void initData() {
		if (mApp != null) {
			initImages();
			// A first choice between download and open. setApp overwrites it right after with the
			// update and install cases.
			if (AppHelper.getInstance(getContext()).getPackageInfoByPackageName(
							mApp.getResPkgName()) == null) {
				downloadText.setText(com.android.loadstar.R.string.download);
			} else {
				downloadText.setText(R.string.open);
			}
		}
	}

	private void download() {
			if (mApp != null) {
				item = new DownloadItemModel();
				// Starts the sliding animation before the item is queued, so the button moves at
				// once.
				scrollContent.setAnimation(ta);
				ta.startNow();
				scrollContent.invalidate();
				item.setStrState(getResources().getString(R.string.waiting));
				item.setResId(mApp.getResId());
				item.setFileSize(mApp.getResSize());
				item.setAppName(mApp.getResViewName());
				item.setReomteUrl(mApp.getResPath());
				item.setReomteUrl2(mApp.getResTempPath());
				// Saves to the SD card directory when there is one, otherwise to the app cache
				// directory. For resource id 42 the first case gives
				// ".../suileyoo/download/42.apk".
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
				// Off Wi-Fi, with the "download_remind" preference true (the default), a dialog is
				// shown instead of queueing here. Its confirm callback in this code only sets the
				// label.
				if (SuiLeYoo.isWifiConnected() == false
						&& SharedPreferenceHelper.getInstance(getContext()).getBolean(
								"download_remind",
								true) == true) {
					DialogHelper.showDialog(getContext(), item,
							new DialogHelper.DialogClickListener() {
								@Override
								public void onPositiveButtonClick() {
									downloadText.setText("  0%");
								}

								@Override
								public void onCancelButtonClick() {
								}
							});
				} else {
					downloadText.setText("  0%");
					DownloadManager.getInstance(getContext())
							.addDownloadItem(item);
				}
			}
	}

	/**
	 * app must not be null, because getResIntroduce is called on it. Installed with an older
	 * versionCode gives update: for example, installed 3 against 5 gives update, and 5 against 5
	 * gives open. Not installed but with a finished download gives install and points item at that
	 * download. Otherwise the label is download.
	 */
	public void setApp(App app) {
		mApp = app;
		initData();
		mHead.setApp(app);
		mAppInfo.setText(app.getResIntroduce());
		// Finished downloads are looked up by this app's resource id.
		DownloadItemModel downloadedItem = DownloadManager.getInstance(
				getContext()).getDownloadSuccedItems().get(mApp.getResId());
		packageInfo = AppHelper.getInstance(getContext()).getPackageInfoByPackageName(
				mApp.getResPkgName());
		if (packageInfo != null) {
			if (packageInfo.versionCode < mApp.getResVersionCode()) {
				downloadText.setText(R.string.update);
			} else {
				downloadText.setText(R.string.open);
			}
		} else {
			if (downloadedItem != null) {
				item = downloadedItem;
			    downloadText.setText(R.string.install);
			} else {
				downloadText.setText(com.android.loadstar.R.string.download);
			}
		}
		// Runs last, so an active download's progress replaces the label chosen above.
		registeDownloadListener();
	}

	private void registeDownloadListener() {
		if (mApp != null) {
			Log.e("DEBUG", "DOWNLOAD ITEM : "
					+ (DownloadManager.getInstance(getContext()).getDownloadItemById(
							mApp.getResId()) != null));
			// Does anything only when DownloadManager holds an item for this resource id.
			if (DownloadManager.getInstance(getContext()).getDownloadItemById(
					mApp.getResId()) != null) {
				DownloadItemModel downloadingItem = DownloadManager.getInstance(
						getContext()).getDownloadItemById(mApp.getResId());
				// Progress below 10 gets two leading spaces: 7 shows "  7%" and 42 shows "42%".
				if (downloadingItem.getProgress() < 10) {
					downloadText.setText("  " + downloadingItem.getProgress() + "%");
				} else {
					downloadText.setText(downloadingItem.getProgress() + "%");
				}
				scrollContent.setAnimation(ta);
				ta.startNow();
				scrollContent.invalidate();
				((STApplication) getContext().getApplicationContext())
						.registSTListener(this);
			}
		}
	}

	private void initImages() {
		// Passes each view's current size, which is 0 before the first layout pass.
		mResImage1.setImageUrl(mApp.getResPic1(), R.drawable.default_app_loading_image,
				mResImage1.getWidth(), mResImage1.getHeight());
		mResImage2.setImageUrl(mApp.getResPic2(), R.drawable.default_app_loading_image,
				mResImage2.getWidth(), mResImage2.getHeight());
		mResImage3.setImageUrl(mApp.getResPic3(), R.drawable.default_app_loading_image,
				mResImage3.getWidth(), mResImage3.getHeight());
	}

	/**
	 * Hears this app's download again when attached after a detach, as registeDownloadListener
	 * does.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mApp != null && DownloadManager.getInstance(getContext()).getDownloadItemById(
				mApp.getResId()) != null) {
			((STApplication) getContext().getApplicationContext())
					.registSTListener(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		((STApplication) getContext().getApplicationContext())
				.unRegistSTListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onDowloadStart(DownloadItemModel downloadItem) {
	}

	@Override
	public void onDowloading(DownloadItemModel downloadItem) {
		// Callbacks arrive for every download, so each one compares resource ids and ignores other
		// apps. mApp must already be set.
		if (downloadItem.getResId().equals(mApp.getResId())) {
			if (downloadItem.getProgress() < 10) {
				downloadText.setText("  " + downloadItem.getProgress() + "%");
			} else {
				downloadText.setText(downloadItem.getProgress() + "%");
			}
		}
	}

	@Override
	public void onDowloadSuccess(DownloadItemModel downloadItem) {
		if (downloadItem.getResId().equals(mApp.getResId())) {
			// Replaces item so that install opens the file that has just finished downloading.
			item = downloadItem;
			downloadText.setText(R.string.install);
			scrollContent.clearAnimation();
		}
	}

	@Override
	public void onDowloadFinish(DownloadItemModel downloadItem) {
		Log.i("", "777777777Finish.getResId():" + downloadItem.getResId());
		Log.i("", "777777777Finish.getResId():" + mApp.getResId());
		// Unregisters this view, so later events for this app reach it only after a click or a new
		// attach registers it again.
		if (downloadItem.getResId().equals(mApp.getResId())) {
			((STApplication) getContext().getApplicationContext())
					.unRegistSTListener(this);
			scrollContent.clearAnimation();
		}
	}

	@Override
	public void onDowloadCancle(DownloadItemModel downloadItem) {
		if (downloadItem.getResId().equals(mApp.getResId())) {
			scrollContent.clearAnimation();
		}
	}

	@Override
	public void onDowloadPause(DownloadItemModel downloadItem) {
		if (downloadItem.getResId().equals(mApp.getResId())) {
			scrollContent.clearAnimation();
		}
	}

	@Override
	public void onDownloadError(DownloadItemModel downloadItem) {
		if (downloadItem.getResId().equals(mApp.getResId())) {
			// Resetting the label to download makes the next click retry. The state then picks the
			// header message. No-network only makes the header error visible, and any state not
			// listed shows no message.
			downloadText.setText(com.android.loadstar.R.string.download);
			if (downloadItem.getState() == DownloadManager.DOWNLOAD_ERROR_NO_NETWORK) {
				((BaseActivity) getContext()).showHeadError(View.VISIBLE);
			} else if (downloadItem.getState() == DownloadManager.DOWNLOAD_ERROR_MD5) {
				((BaseActivity) getContext())
						.showHeadError(getResources()
								.getString(R.string.head_error_md5));
			} else if (downloadItem.getState() == DownloadManager.DOWNLOAD_ERROR_OTHER) {
				((BaseActivity) getContext())
						.showHeadError(getResources()
								.getString(R.string.head_error_other));
			} else if (downloadItem.getState() == DownloadManager.DOWNLOAD_ERROR_SERVER) {
				((BaseActivity) getContext())
						.showHeadError(getResources()
								.getString(R.string.head_error_server));
			}
			scrollContent.clearAnimation();
		}
	}

	@Override
	public void onInstallFinish(DownloadItemModel downloadItem) {
		if (downloadItem.getResId().equals(mApp.getResId())) {
			// Once the app is installed, the next click launches it.
			downloadText.setText(R.string.open);
		}
	}

	@Override
	public void onUnInstallFinish(String packageName) {
	}

	@Override
	public void onApkDelete(DownloadItemModel downloadItem) {
	}

	class DownloadListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.e("DEBUG", "On DownloadButton Click");
			// Compares the label's text with resource strings. Text that matches none of them,
			// such as "42%" during a download, makes the click do nothing.
			if (downloadText.getText().equals(
					getResources().getString(com.android.loadstar.R.string.download))
					|| downloadText.getText().equals(
							getResources().getString(R.string.update))
					) {
				// Without a network, the only effect is a toast.
				if (!Tools.isConnected(getContext())) {
					Toast.makeText(getContext(), "没有可用的网络，请检查网络是否连接",
							Toast.LENGTH_SHORT).show();
				} else {
					// Registers after download() so that progress for the new item reaches this
					// view.
					download();
					((STApplication) getContext().getApplicationContext())
							.registSTListener(GameDetailView_V2.this);

				}
			} else if (downloadText.getText().equals(
					getResources().getString(R.string.open))) {
				// A failed launch is only printed, and the label stays open.
				try {
					AppHelper.getInstance(getContext()).luanchApp(
							mApp.getResPkgName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (downloadText.getText().equals(
					getResources().getString(R.string.install))) {
				// Runs on a worker thread, so the missing-file case goes through mHandler to touch
				// the label. item was set by setApp, by download() or by onDowloadSuccess.
				new Thread() {
					@Override
					public void run() {
						File file = new File(item.getLocalPath());
						if (file.exists()) {
							Tools.installApp(getContext(), Uri.fromFile(file));
						} else {
							mHandler.sendEmptyMessage(-1);
						}
					}
				}.start();
			}

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP acts. It maps the touched view to an index from 0 to 2 and sends all
		// three screenshot URLs together with that index.
		switch (event.getAction()) {
		case  MotionEvent.ACTION_UP:
			Intent intent = new Intent(getContext(), AppDetailPictureActivity.class);
			int index = -1;
			if(v.getId() ==  R.id.details_app_sceenshots_1) {
				index = 0;
			} else if(v.getId() ==  R.id.details_app_sceenshots_2) {
				index = 1;
			} else if(v.getId() ==  R.id.details_app_sceenshots_3) {
				index = 2;
			}
			if(index != -1) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(mApp.getResPic1());
				list.add(mApp.getResPic2());
				list.add(mApp.getResPic3());
				intent.putExtra("picture", list);
				intent.putExtra("index", index);
				getContext().startActivity(intent);
			}
			break;
		}
		// Returning true for every event, including ACTION_DOWN, is what lets the view receive the
		// later ACTION_UP.
		return true;
	}

}
