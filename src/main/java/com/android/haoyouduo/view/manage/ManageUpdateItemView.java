/*
 * Shows one app with an available update as a row with its label, icon and one action button, and
 * moves that button through update, install and open steps. The button's text is the row's state:
 * tapping the update string queues a download, "安装" installs the downloaded file, "打开" launches
 * the app, and any other text, such as a percentage, does nothing. A receiver registered at
 * construction advances the text as download and install broadcasts for this row arrive, until
 * unregisterReceiver is called, which UpdateAppListAdapter.unRegisterService does for every row it
 * built.
 */
package com.android.haoyouduo.view.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.haoyouduo.activity.STApplication;
import com.android.haoyouduo.help.AppHelper;
import com.android.haoyouduo.help.DialogHelper;
import com.android.haoyouduo.help.SharedPreferenceHelper;
import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.model.Version;
import com.android.suileyoo.opensdk.count.SuiLeYoo;
import com.valvavia.suileyoo.gamecenter.R;

import java.io.File;
import java.io.IOException;

public class ManageUpdateItemView extends RelativeLayout {

	private ImageView iconView;
	private TextView mangetTitle;
	private PackageManager pm;
	private Context mContext;
	private LayoutInflater inflater;
	private MReciver mReceiver;
	private PackageInfo packageInfo;
	private Version mData;
    private TextView btn;
    /**
     * Set by the update tap. The install branch falls back to it when the data does not report
     * state 100, and it is null until the first update tap.
     */
    private DownloadItemModel item;
	public ManageUpdateItemView(Context context, Version data) {
		super(context);
		mData=data;
		packageInfo = data.getPackageInfo();
		mContext = context;
		inflater = LayoutInflater.from(mContext);

		init();
	}
	/**
	 * The layout must be inflated before the views are looked up, and pm must be set before
	 * setUiData reads labels and icons through it.
	 */
	private void init() {
		pm = mContext.getPackageManager();
		registBroadcast();
		setBackgroundResource(R.drawable.selector_list_item_bg);
		inflater.inflate(R.layout.view_manage_list_item, this);

		mangetTitle = (TextView) findViewById(R.id.id_app_manage_item_lable);
		iconView = (ImageView) findViewById(R.id.id_app_manage_item_icon);
		btn=(TextView) findViewById(R.id.id_app_manage_item_btn);
		// 100: the package has already been downloaded
		if(mData.getAppState()==100){
			btn.setText("安装");
		}else{
			btn.setText(getContext().getResources().getString(R.string.update));
		}
		// Every touch is consumed, but only the release acts. The branch is chosen by comparing
		// button text, so the texts set here and in MReciver must match the compared ones exactly.
		btn.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if(btn.getText().equals(getContext().getResources().getString(R.string.update))){
						item = new DownloadItemModel();
						item.setResId(mData.getResId());
						item.setAppName(mData.getResViewName());
						item.setReomteUrl(mData.getResPath());
						// The file name is the resource id alone, so id 42 lands at
						// <sdcard>/suileyoo/download/42.apk, or at <cacheDir>/42.apk with no SD
						// card. These are the two roots isInDownloadDir accepts.
						if(Tools.getSDcard()!=null){
							item.setLocalPath(Tools.getSDcard().toString() + "/suileyoo/download/" + mData.getResId()+".apk");
						}else{
							item.setLocalPath(getContext().getCacheDir().toString() + File.separator + mData.getResId()+".apk");
						}
						item.setIcon(mData.getResIcon());
						item.setPackageName(mData.getResPkgName());
						item.setDownloadType(501);
		                // Off Wi-Fi, while download_remind is on (it defaults to true), the item
		                // goes to DialogHelper instead of the queue. Both callbacks here are
		                // empty, so this view does nothing with the user's choice.
		                if(!SuiLeYoo.isWifiConnected()&&SharedPreferenceHelper.getInstance(getContext()).getBolean("download_remind", true)){
		                	DialogHelper.showDialog(getContext(), item, new DialogHelper.DialogClickListener() {
								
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
						
					}else if(btn.getText().equals("安装")){
						// With state 100 the path comes from mData's own item, otherwise from this
						// row's update tap. If neither applies, nothing happens, and a missing
						// file leaves "安装" for a retry.
						if(mData.getAppState()==100){
								  File f = new File(mData.getItem().getLocalPath());
								  if(f.exists()){
									  ((STApplication) getContext().getApplicationContext()).installApk(mData.getItem());
								  }else{
									  Toast.makeText(getContext(), "文件不存在", 3000).show();
									  btn.setText("安装");
								  }
								  
						}else if(item!=null){
							  File f = new File(item.getLocalPath());
							  if(f.exists()){
								  ((STApplication) getContext().getApplicationContext()).installApk(item);
							  }else{
								  Toast.makeText(getContext(), "文件不存在", 3000).show();
								  btn.setText("安装");
							  }
						}
					}else if(btn.getText().equals("打开")){
						// 启动应用
						try {
							AppHelper.getInstance(getContext()).luanchApp(mData.getResPkgName());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}	
				return true;
			}
		});

		setUiData();
	}
	
	/**
	 * Rebinds the row for adapter reuse. Only the label and icon refresh, and the button keeps its
	 * current text.
	 */
	public void setData(Version data){
		mData=data;
		packageInfo = mData.getPackageInfo();		
		setUiData();
	}
	
	
	/**
	 * With no PackageInfo the title and icon stay as they were, which on a reused row means the
	 * previous app's.
	 */
	private void setUiData(){
		if(packageInfo!=null){
			mangetTitle.setText(packageInfo.applicationInfo.loadLabel(pm));
			iconView.setImageDrawable(packageInfo.applicationInfo.loadIcon(pm));
		}
	}
	private void registBroadcast() {
		if (mReceiver == null) {
			mReceiver = new MReciver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.haoyouduo.com.action.download.broadcast");
		filter.addAction("android.haoyouduo.intent.action.install.finish");
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Only senders holding the app's signature permission (the app itself, the system) reach it.
		getContext().registerReceiver(mReceiver, filter, getContext().getPackageName() + ".permission.DOWNLOAD_BROADCAST", null);

	}
	
	/**
	 * The receiver is registered in the constructor, and Android throws IllegalArgumentException
	 * when unregistering one that is not registered, so call this once per row.
	 */
	public void unregisterReceiver() {
		getContext().unregisterReceiver(mReceiver);
	}

	/**
	 * Canonicalises the path, resolving .. and symlinks, and accepts it only strictly inside the
	 * SD download folder or the cache folder. The appended separator keeps siblings out: with base
	 * /sdcard/suileyoo/download, .../download/42.apk passes, while .../downloads/42.apk and
	 * .../download/../x.apk fail. Null or an IOException gives false.
	 */
	private boolean isInDownloadDir(String path) {
		if (path == null) {
			return false;
		}
		try {
			String target = new File(path).getCanonicalPath();
			if (Tools.getSDcard() != null) {
				String sdBase = new File(Tools.getSDcard().toString() + "/suileyoo/download").getCanonicalPath();
				if (target.startsWith(sdBase + File.separator)) {
					return true;
				}
			}
			String cacheBase = getContext().getCacheDir().getCanonicalPath();
			return target.startsWith(cacheBase + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Download events are matched to this row by resource id, install-finished events by package
	 * name, and everything is ignored while mData is null.
	 */
	public class MReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null&&mData!=null) {
				if (intent.getAction().equals(
						"com.haoyouduo.com.action.download.broadcast")) {
					DownloadItemModel item = (DownloadItemModel) intent
							.getSerializableExtra("download_item");
					if (item != null) {
						switch (item.getState()) {
						case DownloadManager.DOWNLOAD_START:
							Log.i("", "ManageUpdateItemView:DOWNLOAD_START");
							break;
						case DownloadManager.DOWNLOADING:
							Log.i("", "ManageUpdateItemView:DOWNLOADING");
							if(item.getResId().equals(mData.getResId())){
								// A text such as "37%" matches no action branch, so taps do
								// nothing while the download runs.
								btn.setText(item.getProgress()+"%");
							}
							break;
						case DownloadManager.DOWNLOAD_SUCCED:
							Log.i("", "ManageUpdateItemView:DOWNLOAD_SUCCED");
							if(item.getResId().equals(mData.getResId())){
								Log.i("", "ManageUpdateItemView:DOWNLOAD_SUCCED:item.getDownloadId():"+item.getResId()+";"+Tools.MD5(mData.getResPath()));
								  File f = new File(item.getLocalPath());
								  // The file is installed only if it exists and resolves inside a
								  // download root. Otherwise the user is told it is missing and
								  // the button returns to "安装" for a manual retry.
								  if(f.exists() && isInDownloadDir(item.getLocalPath())){
									  ((STApplication) getContext().getApplicationContext()).installApk(item);
								  }else{
									  Toast.makeText(getContext(), "文件不存在", 3000).show();
									  btn.setText("安装");
								  }
							}
							break;
						default:
							break;
						}
					}
				}else if(intent.getAction().equals("android.haoyouduo.intent.action.install.finish")) {
					// 应用安装完成，改变状态
					Log.i("", "ManageUpdateItemView:ACTION_INSTALL_FINISH");
					String packagename = intent
							.getStringExtra("packagename");
					// From now on the next tap launches the app.
					if(packagename.equals(mData.getResPkgName())){
						btn.setText("打开");
					}
				}
			}

		}

	}
	
	
}
