/*
 * Shows an installed package as a list row with its label, its icon and an uninstall button, using
 * its own layout and a selector background. The package comes from the constructor or from
 * setData, and setUiData refreshes the views through the PackageManager. Lifting a finger from the
 * button opens the system uninstall prompt for that package.
 */
package com.android.haoyouduo.view.manage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvavia.suileyoo.gamecenter.R;

public class ManageItemView extends RelativeLayout  {

	private PackageInfo mData;
	private Context mContext;
	private LayoutInflater inflater;
	private ImageView iconView;
	private TextView mangetTitle;
	private TextView btn;
	private PackageManager pm;

	public ManageItemView(Context context,PackageInfo data) {
		super(context);
		mContext=context;
		mData = data;
		inflater=LayoutInflater.from(mContext);
		init();
	}
	private void init() {
		pm=mContext.getPackageManager();
		setBackgroundResource(R.drawable.selector_list_item_bg);
		inflater.inflate(R.layout.view_manage_list_item,this);
		mangetTitle=(TextView) findViewById(R.id.id_app_manage_item_lable);
		iconView=(ImageView) findViewById(R.id.id_app_manage_item_icon);
		btn=(TextView) findViewById(R.id.id_app_manage_item_btn);
		btn.setText(getContext().getResources().getString(R.string.uninstall));
		// Returning true consumes the gesture so that ACTION_UP is delivered, and the uninstall
		// starts then.
		btn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
		});
		// Fills the row right away when the constructor was given a package. A null package leaves
		// the row blank until setData is called.
		setUiData();
	}
	public void setData(PackageInfo data){
		mData=data;
		setUiData();
	}
	private void setUiData() {
		if(mData!=null){
			mangetTitle.setText(mData.applicationInfo.loadLabel(pm));
			iconView.setImageDrawable(mData.applicationInfo.loadIcon(pm));
		}
	}
	private void uninstallApp(){
		// mData must be non-null here, because the URI is built outside the try block.
		Uri packageURI = Uri.parse("package:" + mData.applicationInfo.packageName);  
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);  
        // NEW_TASK is added because mContext is not required to be an Activity.
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        // A failure to start the prompt is shown as a toast and logged.
        try {  
           mContext.startActivity(uninstallIntent);  
        }catch (ActivityNotFoundException anfe){  
        	Toast.makeText(getContext(), "\u62b1\u6b49\uff0c\u5378\u8f7d\u5e94\u7528\u5931\u8d25\uff0c\u8bf7\u5728\u7cfb\u7edf\u5e94\u7528\u7ba1\u7406\u91cc\u9762\u5378\u8f7d", Toast.LENGTH_SHORT).show();	
        	anfe.printStackTrace();
        }catch (Exception e) {
        	Toast.makeText(getContext(), "\u62b1\u6b49\uff0c\u5378\u8f7d\u5e94\u7528\u5931\u8d25\uff0c\u8bf7\u5728\u7cfb\u7edf\u5e94\u7528\u7ba1\u7406\u91cc\u9762\u5378\u8f7d", Toast.LENGTH_SHORT).show();
        	e.printStackTrace();
		}  
	}
}
