/*
 * Shows one finished download with its icon, name, type, size and version, plus a single action
 * button whose label decides what a tap does. setAppItem binds the model that both the button
 * handler and the broadcast receiver read. Tapping "安装" (install) hands the stored APK path to the
 * application if the file is still on disk, and tapping "打开" (open) launches the app by package
 * name. The inner receiver switches the label to "打开" when an install-finished broadcast names
 * this item's package.
 */
package com.android.haoyouduo.view.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.haoyouduo.activity.STApplication;
import com.android.haoyouduo.help.AppHelper;
import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.widget.STImageView;
import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

import java.io.File;

public class DownloadedItemView extends RelativeLayout{
	private DownloadItemModel mData;
	private STImageView appIconView;
	private STTextView appNameView,appVersionView,appTypeView,appSizeView,installBtn;
	private LayoutInflater inflater;
	private MReciver mReceiver;

	public DownloadedItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DownloadedItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public DownloadedItemView(Context context) {
		super(context);
		init();
	}

	private void init(){
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_downloaded_list_item, this);
		appNameView = (STTextView) findViewById(R.id.id_downloaded_item_app_name);
		appVersionView = (STTextView) findViewById(R.id.id_downloaded_item_app_version);
		appTypeView = (STTextView) findViewById(R.id.id_downloaded_item_app_type);
		appSizeView = (STTextView) findViewById(R.id.id_downloaded_item_app_size);
		appIconView = (STImageView) findViewById(R.id.id_downloaded_item_app_icon);
		installBtn = (STTextView) findViewById(R.id.id_downloaded_item_btn);
		// The listener is wired once at construction and reads mData at click time, so it follows
		// whichever item was bound last.
		setInstallBtnOnClickListener();
	}
	
	/**
	 * A null item is ignored, leaving the previous model and texts in place; the version line is
	 * the localized version prefix followed by the model's version.
	 */
	public void setAppItem(DownloadItemModel item){
		if (item != null) {
			this.mData = item;
			setAppName(mData.getAppName());
			setAppType(mData.getAppType());
			setAppSize(Tools.formatSize(mData.getFileSize()));
			setAppVersion(getResources().getString(R.string.version) + mData.getAppVersion());
			setIconUrl(mData.getIcon());
		}
	}
	
	public void setAppName(String appName){
		if (appName != null) {
			appNameView.setText(appName);
		}
	}
	public void setAppType(String type){
		if (type != null) {
			appTypeView.setText(type);
		}
	}
	public void setAppSize(String size){
		if (size != null) {
			appSizeView.setText(size);
		}
	}
	
	public void setAppVersion(String version){
		if (version != null) {
			appVersionView.setText(version);
		}
	}
	/**
	 * Unlike the other setters, there is no null check here; the URL goes straight to the image
	 * view.
	 */
	public void setIconUrl(String url){
		appIconView.setImageUrl(url);
	
	}
	public void setRightBtnText(String text){
		installBtn.setText(text);
	}
	private void setInstallBtnOnClickListener(){
		installBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mData != null) {
					// The visible label doubles as the row's state, so setRightBtnText and the
					// receiver change what the next tap does; any label other than the two matched
					// strings makes a tap do nothing.
					String text = ((TextView)v).getText().toString();
					if (text.equals("安装")) {
						File file = new File(mData.getLocalPath());
						// If the APK is gone, a "file does not exist" toast is shown and the label
						// is switched to the download string resource.
						if (file.exists()) {
							STApplication stApplication = (STApplication) getContext().getApplicationContext();
							stApplication.installApk(mData.getLocalPath());
						}else{
							Toast.makeText(getContext(), "文件不存在", 3000).show();
							installBtn.setText(com.android.loadstar.R.string.download);
						}
					}else if(text.equals("打开")){
						AppHelper.getInstance(getContext()).luanchApp(mData.getPackageName());
					}
				}
			}
		});
	}
	
	/**
	 * One receiver instance is reused across calls; the filter covers four actions, but MReciver
	 * reacts only to the install-finished one.
	 */
	private void registBroadcast(){
		if (mReceiver == null) {
			mReceiver = new MReciver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.haoyouduo.com.action.download.broadcast");
		filter.addAction("android.haoyouduo.intent.action.install.finish");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");  
		filter.addAction("android.intent.action.PACKAGE_REPLACED");  
		getContext().registerReceiver(mReceiver, filter);
	}
	
	public class MReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The package is compared with the item currently bound, so a row rebound to another
			// item responds only to that item's package.
			if (intent != null && intent.getAction().equals("android.haoyouduo.intent.action.install.finish")) {
				String packageName = intent.getStringExtra("packagename");
				if (packageName.equals(mData.getPackageName())) {
					installBtn.setText("打开");
				}
			}
		}
	}
}
