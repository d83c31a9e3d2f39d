/*
 * Shows the available app updates as a column of item views, one per resource id, with a tip
 * counting them and an update-all button. The views map, keyed by resource id, mirrors the
 * children added to itemViewContainer, and setUpdateList and removeUpdateItem keep both in step.
 * Update-all asks for confirmation, then replays the button's release event on every item.
 */
package com.android.haoyouduo.view.manage;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.haoyouduo.MainActivity;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.model.Version;
import com.android.haoyouduo.view.tabview.STTabView;
import com.android.haoyouduo.widget.STButton;
import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppManageUpdateViewV2 extends LinearLayout implements View.OnClickListener, STTabView {

	/**
	 * The key is the Version's resource id, and every value is also a child of itemViewContainer.
	 */
	private Map<String, UpdateItemViewV2> views = new HashMap<String, UpdateItemViewV2>();
	
	private LinearLayout itemViewContainer;
	private STTextView tipTextView;
	private STButton mUpdateAllBtn;
	
	public AppManageUpdateViewV2(Context context) {
		super(context);
		init();
	}
	
	public AppManageUpdateViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Resyncs each item's control text with its download state when the tab is shown; items in
	 * other states keep their current text.
	 */
	public void onSelected()
	{
		for(UpdateItemViewV2 updateItemViewV2:views.values())
		{
			int state = DownloadManager.getInstance(getContext()).getDownloadState(updateItemViewV2.getVersion().getResId());
			// 7001: 等待下载
			if(state == DownloadManager.DOWNLOAD_WAIT) 
			{
				updateItemViewV2.setContralText("\u7B49\u5F85\u4E0B\u8F7D");
			}
			// 0: 未开始下载
			else if(state == 0)
			{
				updateItemViewV2.setContralText("");
				updateItemViewV2.setProgress(0);
			}
		}
	}

	@Override
	public void onResume() {}

	private void init() {
		setOrientation(VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.color7));
		LayoutInflater.from(getContext()).inflate(R.layout.view_update_list, this);
		itemViewContainer = (LinearLayout) findViewById(R.id.download_manager_downloaded_list);
		tipTextView = (STTextView)findViewById(R.id.id_download_manage_tip_text);
		mUpdateAllBtn = (STButton)findViewById(R.id.btn_update_all);
		mUpdateAllBtn.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the release is handled. Returning false leaves the button's own handling of
				// the event in place, except when there is nothing to update, where the event is
				// consumed.
				switch(event.getAction()){
		      	    case MotionEvent.ACTION_UP:
		      	    	int cnt = views.size();
		      	    	if(cnt == 0){
		      	    		Toast.makeText(getContext(), "没有可更新的应用", Toast.LENGTH_SHORT).show(); 
		      	    		return true;
		      	    	}else{
		      	    		showAllUpdateDialog(MotionEvent.obtain(event));
		      	    	}	 	
		      	    	break;	
				}
				return false;
			}
		});
		// The hosting context must be MainActivity, which supplies the initial update list. The
		// count is set only after the list, because setUpdateList does not update the tip itself.
		List<Version> updateList = ((MainActivity) getContext()).getUpdatePackage();
		setUpdateList(updateList);
		setUpdateCount();
	}
	
	private void showAllUpdateDialog(final MotionEvent event){
		final AlertDialog dlg = new AlertDialog.Builder(getContext()).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.view_dialog);
		TextView title = (TextView)window.findViewById(R.id.tv_dialog_title);
		title.setText("提示");
		TextView info = (TextView)window.findViewById(R.id.tv_dialog_info);
		info.setText("确定要全部更新吗？");
		Button okBtn = (Button)window.findViewById(R.id.btn_ok);
		okBtn.setText("确定");
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				for(UpdateItemViewV2 updateItemViewV2 : views.values()){
					// The same up event, copied at the touch because the framework recycles the
					// original, is replayed on every item.
					updateItemViewV2.setContralImageTouch(event);
				}
				dlg.dismiss();
			}
		});
		Button cancelBtn = (Button)window.findViewById(R.id.btn_cancel);
		cancelBtn.setText("取消");
		cancelBtn.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {	
				dlg.dismiss();
			}
		});
	}
	
	/**
	 * Reconciles the shown items with a new list by resource id. Items whose id is gone are
	 * removed, new ids get an item whose controls report clicks to this view, and ids already
	 * shown keep their existing item and Version. A null list changes nothing.
	 */
	public void setUpdateList(List<Version> updatelist){
		if(updatelist == null) return;
		int size = updatelist.size();
		// 移除不存在的
		List<String> notExistList = new ArrayList<String>();
		for(String resId : views.keySet()){
			boolean isExist = isResIdExist(resId, updatelist);
			if(!isExist){
				notExistList.add(resId);
				itemViewContainer.removeView(views.get(resId));
			}
		}
		
		for(int i=0; i<notExistList.size(); i++){
			views.remove(notExistList.get(i));
		}
		
		// 增加新的
		for(int i =0; i<size; i++){			
			Version version = updatelist.get(i);
			// Entries without a resource id cannot be used as keys, so they get no item.
			if(version == null || version.getResId() == null) continue;
			if(!views.containsKey(version.getResId())){
				UpdateItemViewV2 itemView = new UpdateItemViewV2(getContext(), version);
				itemView.setCtrlImageViewClickListener(this);
				itemViewContainer.addView(itemView);
				views.put(version.getResId(), itemView);
			}
		}
	}
	
	/**
	 * 根据包名移除更新列表中的对应数据
	 * @param packageName
	 */
	public void removeUpdateItem(String packageName)
	{
		if(packageName == null || packageName.length() == 0) return;
		// Several items can share a package name, so every match is removed. As in setUpdateList,
		// map removal waits until the loop over the values ends.
		List<UpdateItemViewV2> deleteViews = new ArrayList<UpdateItemViewV2>();
		for(UpdateItemViewV2 updateItemViewV2 : views.values()){
			if(updateItemViewV2.getVersion() != null && packageName.equals(updateItemViewV2.getVersion().getResPkgName()))
			{
				itemViewContainer.removeView(updateItemViewV2);
				deleteViews.add(updateItemViewV2);
			}
		}
		
		for(int i=0; i<deleteViews.size(); i++){
			views.remove(deleteViews.get(i).getVersion().getResId());
		}
		
		setUpdateCount();
	}
	
	private boolean isResIdExist(String resId, List<Version> updatelist)
	{
		// A null or empty id never matches; otherwise a linear scan compares ids with equals.
		if(resId == null || resId.length() == 0) return false;
		int size = updatelist.size();
		for(int i=0; i<size; i++){
			if(resId.equals(updatelist.get(i).getResId()))
				return true;
		}
		
		return false;
	}
	
	public void setUpdateCount(){
		int count = views.size();
		String tip = count + "\u4E2A\u5E94\u7528\u53EF\u5347\u7EA7";
		SpannableStringBuilder style = new SpannableStringBuilder(tip);
		// The span runs from 0 to the start of the suffix, colouring only the count; with 12 items
		// it covers indices 0 to 2.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color14)), 0, tip.indexOf("\u4E2A\u5E94\u7528\u53EF\u5347\u7EA7"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tipTextView.setText(style);
	}

	@Override
	public void onClick(View v) {
		
	}
}
