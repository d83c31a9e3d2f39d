/*
 * Builds one row of a download list: an app icon, name, formatted size, progress bar, and a
 * control image with a status text beside it. A row made with a model fills itself at once, while
 * rows inflated from XML get only their child views and need setData before they show anything.
 * The control image carries the model and a view state as tags, so a shared click listener can
 * tell which item and action a tap belongs to.
 */
package com.android.haoyouduo.view.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.haoyouduo.help.AppHelper;
import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.widget.STImageView;
import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

public class DownloadItemView extends RelativeLayout implements View.OnTouchListener{
	private DownloadItemModel mDownloadItem;
	private STImageView appIconView;
	private STImageView contralImageView;
	private STImageView warningView;
	private STTextView appNameView;
	private STTextView appSizeView;
	private STTextView contralTextView;
	private ProgressBar progressBar;
	/**
	 * Order matters: init must inflate and look up the child views before initData writes into
	 * them.
	 */
	public DownloadItemView(Context context,DownloadItemModel downloadItem) {
		super(context);
		this.mDownloadItem = downloadItem;
		init();
		initData();
	}
	
	public DownloadItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DownloadItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		setBackgroundColor(getResources().getColor(R.color.color7));
		LayoutInflater.from(getContext()).inflate(R.layout.view_downloading_item,this);
		appIconView = (STImageView) findViewById(R.id.id_download_item_app_icon);
		contralImageView = (STImageView) findViewById(R.id.id_download_item_contral_image);
		warningView = (STImageView) findViewById(R.id.id_download_item_warning_triangle);
		appNameView = (STTextView) findViewById(R.id.id_download_item_app_name);
		appSizeView = (STTextView) findViewById(R.id.id_download_item_app_size);
		contralTextView = (STTextView) findViewById(R.id.id_download_item_contral_text);
		progressBar = (ProgressBar) findViewById(R.id.id_downloading_item_progress);
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Rows built from XML have no model until setData, hence the null check; the package info
		// lookup result is not kept here.
		if (mDownloadItem != null) {
			String packageName = mDownloadItem.getPackageName();
			AppHelper.getInstance(getContext()).getPackageInfoByPackageName(packageName);
		}
		super.onAttachedToWindow();
	}
	
	private void initData(){
		if (mDownloadItem != null) {
			// Click handlers on the control image read these tags back; every newly bound item
			// starts in the DownloadingViewV2.VIEW_CONTINUE state.
			contralImageView.setTag(R.id.key_tag_download_item, mDownloadItem);
			contralImageView.setTag(R.id.key_tag_download_item_view_state,DownloadingViewV2.VIEW_CONTINUE);
			// Both a null and an empty icon string fall back to the bundled launcher icon instead
			// of loading a URL.
			if (mDownloadItem.getIcon() == null || "".equals(mDownloadItem.getIcon())) {
				appIconView.setImageResource(com.android.loadstar.R.drawable.ic_launcher);
			}else{
				appIconView.setImageUrl(mDownloadItem.getIcon());
			}
			appNameView.setText(mDownloadItem.getAppName());
			appSizeView.setText(Tools.formatSize(mDownloadItem.getFileSize()));
			// The status text restarts at "0%" on each binding, while the progress bar takes the
			// model's stored progress, so callers update the text separately.
			contralTextView.setText("0%");
			setProgress(mDownloadItem.getProgress());
		}
	}
	
	/**
	 * Passing null clears the reference but leaves the previous item's texts on screen, since
	 * initData then does nothing.
	 */
	public void setData(DownloadItemModel downloadItemModel){
		this.mDownloadItem = downloadItemModel;
		initData();
	}
	public void setProgress(int progress){
		progressBar.setProgress(progress);
	}
	
	public void setContralTextVisible(int visibility){
		contralTextView.setVisibility(visibility);
	}
	public void setContralText(String text){
		if (text != null) {
			contralTextView.setText(text);
		}
	}
	public String getContralText(){
		return contralTextView.getText().toString();
	}
	public void setContralViewVisible(int visibility){
		contralImageView.setVisibility(visibility);
	}
	
	/**
	 * Only positive resource ids are applied, so 0 or a negative value leaves the current image
	 * unchanged.
	 */
	public void setContralImage(int drawable){
		if (drawable > 0 ) {
			contralImageView.setImageResource(drawable);
		}
	}
	public void setContralImageTag(DownloadItemModel downloadItemModel){
		contralImageView.setTag(R.id.key_tag_download_item, downloadItemModel);
	}
	
	public void setWarningImageVisible(int visibility){
		warningView.setVisibility(visibility);
	}
	
	public void setCtrlImageViewClickListener(OnClickListener listener){
		contralImageView.setOnClickListener(listener);
	}
	
	public void setCtrImageViewTouchListener(OnTouchListener listener){
		contralImageView.setOnTouchListener(listener);
	}
	
	public void setCtrImageViewEnable(boolean enable){
		contralImageView.setEnabled(enable);
	}

	
	public DownloadItemModel getDownloadItemMode(){
		return mDownloadItem;
	}


	/**
	 * Sets a redownload flag before simulating a tap, so the click listener can tell this click
	 * from a user tap; the flag stays set afterward.
	 */
	public void setControlImagePerfomClick() {
		contralImageView.setTag(R.id.id_downloading_item_redownload, true);
		contralImageView.performClick();
	}


	public void setAppSize(long fileSize) {
		appSizeView.setText(Tools.formatSize(fileSize));
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			System.out.println("item click");
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("item click");
			break;
		}
		return false;
	}
}
