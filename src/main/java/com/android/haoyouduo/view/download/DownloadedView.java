/*
 * Lists finished downloads as DownloadedItemView rows in a vertical container, keyed by resource
 * id so each download appears once. On attach it loads the manager's succeeded items and registers
 * itself with the application as a download listener, and on detach it unregisters. A success
 * callback adds a row, and an install-finished callback relabels the matching row's button "打开"
 * (open); the other callbacks do nothing.
 */
package com.android.haoyouduo.view.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.haoyouduo.activity.STApplication;
import com.android.haoyouduo.common.STListener;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.view.tabview.STTabView;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.HashMap;
import java.util.Map;

public class DownloadedView extends LinearLayout implements STTabView,STListener{

	private LinearLayout downloadedContainer;
	/**
	 * Maps a download's resource id to its row; the map survives detach and reattach, so rows
	 * added earlier are not duplicated when initData runs again.
	 */
	private Map<String,DownloadedItemView> views = new HashMap<String,DownloadedItemView>();

	public DownloadedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DownloadedView(Context context) {
		super(context);
		init();
	}
	private void init(){
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.color7));
		LayoutInflater.from(getContext()).inflate(R.layout.view_downloading_list,this);
		downloadedContainer = (LinearLayout) findViewById(R.id.download_manager_downloaded_list);
	}
	
	private void initData(){
		// Rows are appended in the returned map's iteration order.
		Map<String,DownloadItemModel> hasDownloadMap = DownloadManager.getInstance(getContext()).getDownloadSuccedItems();
		for(String key : hasDownloadMap.keySet()){
			DownloadItemModel downloadItemModel = hasDownloadMap.get(key);
			addDownloadedItem(downloadItemModel);
		}
	}
	
	private void addDownloadedItem(DownloadItemModel downloadItemModel){
		// Items already shown are skipped, and no row is removed or rebound here, so a later model
		// with the same id does not refresh its row.
		if (views.get(downloadItemModel.getResId()) == null) {
			DownloadedItemView downloadedItemView = new DownloadedItemView(getContext());
			downloadedItemView.setAppItem(downloadItemModel);
			downloadedContainer.addView(downloadedItemView);
			views.put(downloadItemModel.getResId(), downloadedItemView);
		}
	}

	@Override
	public void onSelected() {
		
	}
	@Override
	protected void onAttachedToWindow() {
		// Rows are loaded before registering; a later success callback for an item already loaded
		// is ignored by the duplicate check.
		initData();
		((STApplication)getContext().getApplicationContext()).registSTListener(this);
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		((STApplication)getContext().getApplicationContext()).unRegistSTListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onDowloadStart(DownloadItemModel downloadItemModel) {
		
	}

	@Override
	public void onDowloading(DownloadItemModel downloadItemModel) {
		
	}

	@Override
	public void onDowloadSuccess(DownloadItemModel downloadItemModel) {
		addDownloadedItem(downloadItemModel);
	}

	@Override
	public void onDowloadFinish(DownloadItemModel downloadItemModel) {
		
	}

	@Override
	public void onDowloadCancle(DownloadItemModel downloadItemModel) {
		
	}

	@Override
	public void onDowloadPause(DownloadItemModel downloadItemModel) {
		
	}

	@Override
	public void onDownloadError(DownloadItemModel downloadItemModel) {
		
	}

	@Override
	public void onInstallFinish(DownloadItemModel downloadItemModel) {
		// Only rows already present are updated; an install for an item not listed is ignored.
		if(views.get(downloadItemModel.getResId())!=null){
			views.get(downloadItemModel.getResId()).setRightBtnText("打开");
		}
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onUnInstallFinish(String packageName) {
		
	}

	@Override
	public void onApkDelete(DownloadItemModel downloadItemModel) {
		
	}

}
