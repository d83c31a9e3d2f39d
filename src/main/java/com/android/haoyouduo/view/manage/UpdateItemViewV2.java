/*
 * Shows one updatable app as a download row with an icon, label, size, control image, status text
 * and progress bar. Touching the control image starts a new update download or resumes a known one
 * through DownloadManager. The row then follows that download through STListener callbacks from
 * the application, each filtered by the row's package name. The listener is registered in init and
 * again on every attach, and it is removed on every detach.
 */
package com.android.haoyouduo.view.manage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.haoyouduo.activity.STApplication;
import com.android.haoyouduo.common.STListener;
import com.android.haoyouduo.help.DialogHelper;
import com.android.haoyouduo.help.SharedPreferenceHelper;
import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.model.Version;
import com.android.haoyouduo.widget.STImageView;
import com.android.haoyouduo.widget.STTextView;
import com.android.suileyoo.opensdk.count.SuiLeYoo;
import com.valvavia.suileyoo.gamecenter.R;

import java.io.File;

public class UpdateItemViewV2 extends RelativeLayout implements STListener{

	private STImageView appIconView;
	private STTextView appNameView;
	private STTextView appSizeView;
	private STTextView contralTextView;
	private STImageView contralImageView;
	private STImageView warningView;
	private ProgressBar progressBar;
	private PackageManager pm;
	private Version mVersion = null;
	private Context mContext;

	public UpdateItemViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		mContext = context;
	}

	public UpdateItemViewV2(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
		mContext = context;
	}

	/**
	 * Only this constructor binds data immediately, so XML-inflated rows stay empty until setData.
	 * mContext is assigned after init, which works because the touch listener reads it only when a
	 * tap arrives.
	 */
	public UpdateItemViewV2(Context context, Version mData) {
		super(context);
		mVersion = mData;
		init();
		initData();
		mContext = context;
	}

	@SuppressLint("ClickableViewAccessibility") 
	private void init() {
		setBackgroundColor(getResources().getColor(R.color.color7));
		LayoutInflater.from(getContext()).inflate(R.layout.view_downloading_item,this);
		appIconView = (STImageView) findViewById(R.id.id_download_item_app_icon);
		contralImageView = (STImageView) findViewById(R.id.id_download_item_contral_image);
		contralImageView.setImageResource(R.drawable.update);
		warningView = (STImageView) findViewById(R.id.id_download_item_warning_triangle);
		warningView.setVisibility(GONE);
		appNameView = (STTextView) findViewById(R.id.id_download_item_app_name);
		appSizeView = (STTextView) findViewById(R.id.id_download_item_app_size);
		contralTextView=(STTextView) findViewById(R.id.id_download_item_contral_text);
		progressBar = (ProgressBar) findViewById(R.id.id_downloading_item_progress);
		pm = getContext().getPackageManager();
		// Only the release acts. Returning true there hides the release from the view's own click
		// handling, so a listener set through setCtrlImageViewClickListener fires only on taps
		// that reach the final return false, such as a new download.
		contralImageView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if(mVersion!=null){
						// A download already running for this resource id makes the tap a no-op.
						boolean isDown=DownloadManager.getInstance(getContext()).isDownloading(mVersion.getResId());
						if(!isDown){
							// An entry the manager already holds for this id is requeued as
							// waiting instead of a new one being built.
							DownloadItemModel item = DownloadManager.getInstance(getContext()).isDownloadItem(mVersion.getResId());
							if(item!=null){
								// 7001: continue a previously started download
								item.setState(DownloadManager.DOWNLOAD_WAIT);
								DownloadManager.getInstance(getContext()).addContinueDownloadItem(item);
								contralTextView.setText("等待下载");
								return true;
							}else{
								contralTextView.setText("等待下载");
								item = new DownloadItemModel();
								item.setStrState(getResources().getString(R.string.waiting));
								item.setResId(mVersion.getResId());
								item.setAppName(mVersion.getResViewName());
								item.setReomteUrl(mVersion.getResPath());
								item.setFileSize(mVersion.getResSize());
								// The resource id and version name are joined with no separator,
								// so id 42 with version 1.2 gives 421.2.apk under
								// <sdcard>/suileyoo/download/, or in the cache folder when there
								// is no SD card.
								if(Tools.getSDcard()!=null){
									item.setLocalPath(Tools.getSDcard().toString() + "/suileyoo/download/" + mVersion.getResId()+mVersion.getResVersionName()+".apk");
								}else{
									item.setLocalPath(getContext().getCacheDir().toString() + File.separator + mVersion.getResId()+mVersion.getResVersionName()+".apk");
								}
								item.setIcon(mVersion.getResIcon());
								item.setPackageName(mVersion.getResPkgName());
								item.setDownloadType(501);
				                // Off Wi-Fi with download_remind on (default true), the item goes
				                // to DialogHelper. Both callbacks here are empty, so the view
				                // takes no action on the user's choice.
				                if(!SuiLeYoo.isWifiConnected()&&SharedPreferenceHelper.getInstance(getContext()).getBolean("download_remind", true)){
				                	DialogHelper.showDialog(mContext, item, new DialogHelper.DialogClickListener() {
										
										@Override
										public void onPositiveButtonClick() {
											
										}
										
										@Override
										public void onCancelButtonClick() {
											
										}
									});
				                }else{
				                	DownloadManager.getInstance(getContext()).addDownloadItem(item);
				                }
							}
						}else{
							return true;
						}
					}
					break;
				default:
					break;
				}	
				return false;
			}
		});
		
		((STApplication)getContext().getApplicationContext()).registSTListener(this);
		
	}
	
	/**
	 * mVersion must carry a PackageInfo, because the icon and label come from it. Progress is
	 * looked up by package name: a value such as 40 shows "等待下载" with the bar at 40, while 0
	 * clears the text and leaves the bar untouched.
	 */
	private void initData() {
		if (mVersion != null) {
			appIconView.setImageDrawable(mVersion.getPackageInfo().applicationInfo.loadIcon(pm));
			appNameView.setText(mVersion.getPackageInfo().applicationInfo.loadLabel(pm));
			appSizeView.setText(Tools.formatSize(mVersion.getResSize()));
			contralTextView.setText("");
			int progress = DownloadManager.getInstance(getContext()).getDownloadProgress(mVersion.getResPkgName());
			System.out.println("可更新里面的进度："+progress);
			if(progress!=0){
				contralTextView.setText("等待下载");
				progressBar.setProgress(progress);
			}else{
				contralTextView.setText("");
			}
			
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Hears its download again after a detach (another bottom tab) let go of it.
		((STApplication)getContext().getApplicationContext()).registSTListener(this);
	}
	/**
	 * Stops callbacks while the row is off screen; onAttachedToWindow registers it again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		((STApplication)getContext().getApplicationContext()).unRegistSTListener(this);
		super.onDetachedFromWindow();
	}

	public void setData(Version data) {
		mVersion = data;
		initData();
	}

	/**
	 * Null leaves the current text in place.
	 */
	public void setContralText(String str){
		if(str!=null){
			contralTextView.setText(str);
		}
	}
	
	/**
	 * Ids of 0 or below are ignored, and the current image stays.
	 */
	public void setContralImage(int res){
		if(res>0){
			contralImageView.setImageResource(res);
		}
	}

	public void setCtrlImageViewClickListener(OnClickListener listener){
		contralImageView.setOnClickListener(listener);
	}
	
	/**
	 * performClick runs only the OnClickListener, not the touch listener from init, so it never
	 * starts a download.
	 */
	public void setContralImageClick(){
		contralImageView.performClick();
	}
	
	public void setProgress(int progress){
		if(progressBar!=null){
			progressBar.setProgress(progress);
		}
	}
	
	/**
	 * Sends the event through the touch listener from init, so a forwarded ACTION_UP can start or
	 * resume a download like a real tap.
	 */
	public void setContralImageTouch(MotionEvent event){
		contralImageView.dispatchTouchEvent(event);
	}
	@Override
	public void onDowloadStart(DownloadItemModel downloadItem) {
		// Every callback compares package names and ignores other apps, which needs mVersion set
		// before any event arrives.
		if(mVersion.getResPkgName().equals(downloadItem.getPackageName())){
			if(contralTextView.getText()==null||contralTextView.getText().length()==0){
				contralTextView.setText("0%");
			}
			contralTextView.setText("0%");
		}
		System.out.println("可更新 onDowloadStart ");
	}
	
	public Version getVersion(){
		return mVersion;
	}

	@Override
	public void onDowloading(DownloadItemModel downloadItem) {
		
		// Progress 37 shows "37%" and fills the bar to 37.
		if(mVersion.getResPkgName().equals(downloadItem.getPackageName())){
			contralTextView.setText(downloadItem.getProgress()+"%");
			progressBar.setProgress(downloadItem.getProgress());
			System.out.println("可更新 onDowloading ");
		}
		
	}

	@Override
	public void onDowloadSuccess(DownloadItemModel downloadItem) {
		// Marks completion only; this row starts no install.
		if(mVersion.getResPkgName().equals(downloadItem.getPackageName())){
			progressBar.setProgress(100);
			contralTextView.setText("100%");
		}
	}

	@Override
	public void onDowloadFinish(DownloadItemModel downloadItem) {
		System.out.println("可更新 onDowloadFinish ");
	}

	@Override
	public void onDowloadCancle(DownloadItemModel downloadItem) {
		System.out.println("可更新 onDowloadCancle ");
	}

	@Override
	public void onDowloadPause(DownloadItemModel downloadItem) {
		// Only the text changes on pause, and the bar keeps its last progress.
		if(mVersion.getResPkgName().equals(downloadItem.getPackageName())){
			contralTextView.setText("已暂停");
		}
		System.out.println("可更新 onDowloadPause ");
	}

	@Override
	public void onDownloadError(DownloadItemModel downloadItem) {
		System.out.println("可更新 onDownloadError ");
	}
	@Override
	public void onInstallFinish(DownloadItemModel downloadItem) {
		 System.out.println("可更新 onInstallFinish ");
	}

	@Override
	public void onUnInstallFinish(String packageName) {
		System.out.println("可更新 onUnInstallFinish ");
	}

	@Override
	public void onApkDelete(DownloadItemModel downloadItem) {
		// Returns the row to its idle look, with empty text and an empty bar.
		if(mVersion.getResPkgName().equals(downloadItem.getPackageName())){
			if(contralTextView!=null&&progressBar!=null){
				contralTextView.setText("");
				progressBar.setProgress(0);
			}
		}
		System.out.println("可更新 onApkDelete ");
		
	}

	/**
	 * Shows "等待下载" when the event is for this row's package.
	 */
	public void onDwonloadWaite(DownloadItemModel downloadItem) {
		if(mVersion.getResPkgName().equals(downloadItem.getPackageName())){
			contralTextView.setText("等待下载");
		}
		System.out.println("等待下载 onDwonloadWaite ");
	}
}
