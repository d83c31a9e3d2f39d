/*
 * Renders one in-progress download: name, icon, progress bar, a size and time line, an error
 * label, and a control button with a row of cancel and details actions. The constructor reads the
 * model immediately, so it needs a non-null item; after that the model is not consulted again and
 * all updates come through the setters. The caller installs the listeners and tags that map the
 * buttons back to a download.
 */
package com.android.haoyouduo.view.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.widget.STImageView;
import com.valvavia.suileyoo.gamecenter.R;

public class DownloadingItemView extends LinearLayout {

	private TextView sortTitle;
	private TextView errorText;
	private TextView sizeTextView;
	private TextView controlBtn;
	private LayoutInflater inflater;
	private Context mContext;
	private PackageManager pm;
	private STImageView iconView;
	private DownloadItemModel mDownloadItem;
	private ProgressBar progressBar;
	private TextView residueTimeView;
	private TextView cancleView,toDetailView;
	private LinearLayout controContainer;
	
	/**
	 * The context and inflater must be stored before init, which inflates the layout with them.
	 */
	public DownloadingItemView(Context context,DownloadItemModel item) {
		super(context);
		this.mContext = context;
		this.mDownloadItem = item;
		inflater = LayoutInflater.from(mContext);
		init();
	}
	private void init(){
		setOrientation(LinearLayout.VERTICAL);
		inflater.inflate(R.layout.view_downloading_list_item,this);
		sortTitle = (TextView) findViewById(R.id.id_downloading_item_app_name);
		errorText = (TextView) findViewById(R.id.id_downloading_item_error_lable);
		iconView = (STImageView) findViewById(R.id.id_downloading_item_app_icon);
		controlBtn = (TextView) findViewById(R.id.id_downloading_item_btn);
		progressBar = (ProgressBar) findViewById(R.id.id_downloading_item_progress);
		sizeTextView = (TextView) findViewById(R.id.id_downloading_item_total_size);
		residueTimeView = (TextView) findViewById(R.id.id_downloading_item_residue_time);
		controContainer = (LinearLayout) findViewById(R.id.id_downloading_item_contro_container);
		cancleView = (TextView) findViewById(R.id.id_downloading_item_cancle);
		toDetailView = (TextView) findViewById(R.id.id_downloading_item_to_detail);
		// The button starts as "暂停" (pause) and is replaced by "安装" (install) only for a finished
		// item; other states keep the pause label.
		controlBtn.setText("暂停");
		// 3001: download finished, offer installation
		if (mDownloadItem.getState() == DownloadManager.DOWNLOAD_SUCCED) {
			controlBtn.setText("安装");
		}
		sortTitle.setText(mDownloadItem.getAppName());
		iconView.setImageUrl(mDownloadItem.getIcon());
		// The initial tag is only the resource id on the control button; setBtnTag replaces it and
		// also tags the cancel and details views.
		controlBtn.setTag(mDownloadItem.getResId());
		progressBar.setProgress(mDownloadItem.getProgress());
	}
	
	public void setText(String text){
		this.controlBtn.setText(text);
	}
	
	public void setBtnListener(OnClickListener onClickListener) {
		controlBtn.setOnClickListener(onClickListener);
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}
	public void setBtnText(String text) {
		if (text != null) {
			controlBtn.setText(text);
		}
	}

	
	public void setBtnDrawableTop(Drawable drawableTop){
		controlBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
	}
	
	/**
	 * Setting a message also shows the label; hiding it again needs setErrorTextVisible.
	 */
	public void setErrorText(String errorText){
		this.errorText.setText(errorText);
		setErrorTextVisible(VISIBLE);
	}
	
	public void setErrorTextVisible(int visible) {
		errorText.setVisibility(visible);
	}
	
	public void setBtnTag(Object tag) {
		controlBtn.setTag(tag);
		toDetailView.setTag(tag);
		cancleView.setTag(tag);
	}

	/**
	 * Builds "downloaded/total  (elapsed) 剩remaining", where 剩 means remaining, with each size and
	 * time formatted by Tools.
	 */
	public void setSize(long totalSize, long downloadSize, long totalTime,long residuTime) {
		this.sizeTextView.setText(Tools.formatSize(downloadSize) + "/"
				+ Tools.formatSize(totalSize) + "  (" + Tools.formatTime(totalTime)
				+ ")"+" 剩"+Tools.formatTime(residuTime));
	}
	public void setErrorTip(String errorTips){
		sizeTextView.setText(errorTips);
	}
	/**
	 * Integer division by 1000 truncates: 4500 gives "4秒" (seconds), and 999 gives "0秒".
	 */
	public void setResidueTime(long residueTime) {
		residueTimeView.setText((residueTime/1000)+"秒");
	}
	
	/**
	 * Toggles the action row: VISIBLE becomes GONE, while GONE or INVISIBLE both become VISIBLE.
	 */
	public void setControContainerVisible(){
		if (controContainer.getVisibility() == VISIBLE) {
			controContainer.setVisibility(GONE);
		}else{
			controContainer.setVisibility(VISIBLE);
		}
	}
	
	public void setControContainerVisible(int visible){
		controContainer.setVisibility(visible);
	}
	
	/**
	 * A null listener is ignored, so these setters cannot clear a listener once set.
	 */
	public void setCancleOnClickListener(OnClickListener listener){
		if(listener != null){
			cancleView.setOnClickListener(listener);
		}
	}
	
	public void setToDetailOnClickListener(OnClickListener listener){
		if(listener != null){
			toDetailView.setOnClickListener(listener);
		}
	}

}
