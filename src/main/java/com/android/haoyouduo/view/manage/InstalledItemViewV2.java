/*
 * Shows one installed app as a list row with its icon and label, and opens the system uninstall
 * screen when its control image is tapped. The package comes from the two-argument constructor or
 * from setData. initData fills the row using the PackageManager, and onTouch calls uninstallApp
 * when the finger lifts. The row reuses the layout of the downloaded rows, with the cancel and
 * warning images hidden.
 */
package com.android.haoyouduo.view.manage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.haoyouduo.widget.STImageView;
import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

public class InstalledItemViewV2 extends RelativeLayout implements View.OnTouchListener{

	private STImageView appIconView;  
	private STImageView cancleView;
	private STImageView warningView;
	private STImageView contralImageView;
	
	private STTextView appNameView;
	private STTextView contralTextView;
	private STTextView appSizeView;
	
	private ProgressBar progressBar;
	private PackageManager pm ;
	
	private PackageInfo mPackageInfo;
	
	/**
	 * Only this constructor sets a package. The layout constructors leave mPackageInfo null, so
	 * initData and uninstallApp do nothing until setData is called.
	 */
	public InstalledItemViewV2(Context context,PackageInfo packageInfo) {
		super(context);
		mPackageInfo=packageInfo;
		init();
		initData();
	}
	public InstalledItemViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public InstalledItemViewV2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		
	}
	
	
	/**
	 * Only the control image gets a touch listener; the rest of the row does not react here.
	 */
	private void init() {
		setBackgroundColor(getResources().getColor(R.color.color7));
		LayoutInflater.from(getContext()).inflate(R.layout.view_downloadmanage_item,this);
		appIconView=(STImageView) findViewById(R.id.id_download_item_app_icon);
		cancleView=(STImageView) findViewById(R.id.id_download_item_cancle_image);
		cancleView.setVisibility(View.GONE);
		contralImageView=(STImageView) findViewById(R.id.id_download_item_contral_image);
		contralImageView.setImageResource(R.drawable.delete);
		warningView=(STImageView) findViewById(R.id.id_download_item_warning_triangle);
		warningView.setVisibility(View.GONE);
		appNameView=(STTextView) findViewById(R.id.id_download_item_app_name);
		appSizeView=(STTextView) findViewById(R.id.id_download_item_app_size);
		
		contralTextView=(STTextView) findViewById(R.id.id_download_item_contral_text);
		progressBar=(ProgressBar) findViewById(R.id.id_downloading_item_progress);
		pm=getContext().getPackageManager();
		contralImageView.setOnTouchListener(this);
	}

	private void initData() {
		// The icon and label are loaded through the PackageManager from the package's
		// ApplicationInfo.
		if(mPackageInfo!=null){
			appIconView.setImageDrawable(mPackageInfo.applicationInfo.loadIcon(pm));
			appNameView.setText(mPackageInfo.applicationInfo.loadLabel(pm));
		}
	}
	public void setData(PackageInfo packageInfo){
		mPackageInfo = packageInfo;
		initData();
	}
	public void setContralText(String text){
		if(text!=null){
			contralTextView.setText(text);
		}
	}
	public void setContralImage(int resourceId){
		if(resourceId>0){
			contralImageView.setImageResource(resourceId);
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true on ACTION_DOWN keeps the gesture with this listener so ACTION_UP arrives.
		// The uninstall starts on lift, even if the finger has moved off the image.
		switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				uninstallApp();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
		}
		return true;
	}
	private void uninstallApp(){
		if(mPackageInfo!=null){
			try {
				// ACTION_DELETE with a package: URI opens the system uninstall prompt.
				// FLAG_ACTIVITY_NEW_TASK is added because the context may not be an Activity.
				Uri packageURI = Uri.parse("package:" + mPackageInfo.applicationInfo.packageName);
	            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
	    		uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				getContext().startActivity(uninstallIntent);
			}catch (ActivityNotFoundException anfe){
				Toast.makeText(getContext(), "\u62b1\u6b49\uff0c\u5378\u8f7d\u5e94\u7528\u5931\u8d25\uff0c\u8bf7\u5728\u7cfb\u7edf\u5e94\u7528\u7ba1\u7406\u91cc\u9762\u5378\u8f7d", Toast.LENGTH_SHORT).show();
				anfe.printStackTrace();
				
			}catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getContext(), "\u62b1\u6b49\uff0c\u5378\u8f7d\u5e94\u7528\u5931\u8d25\uff0c\u8bf7\u5728\u7cfb\u7edf\u5e94\u7528\u7ba1\u7406\u91cc\u9762\u5378\u8f7d", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
