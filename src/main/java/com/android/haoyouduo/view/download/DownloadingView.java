/*
 * Lists the download manager's items as rows, one per resource id, and keeps them in step with
 * download events while the view is attached to a window. Rows are built at construction from
 * DownloadManager's item list, and more are added on start, progress or error events. The views
 * map is the shared index from resource id to row, so an id never gets two rows. One shared click
 * listener drives pause, resume and cancel, using each button's label as the current run state,
 * and success events remove the row.
 */
package com.android.haoyouduo.view.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.haoyouduo.activity.STApplication;
import com.android.haoyouduo.common.STListener;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.view.tabview.STTabView;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.HashMap;
import java.util.Map;

public class DownloadingView extends LinearLayout implements STTabView ,STListener{

	private LinearLayout downloadingContainer;
	/**
	 * Keyed by DownloadItemModel.getResId(); addItemView checks it before creating a row, and
	 * success or cancel remove the entry.
	 */
	private Map<String, DownloadingItemView> views = new HashMap<String, DownloadingItemView>();
	/**
	 * Created lazily for the first row, then shared by the buttons of every row.
	 */
	private btnOnClickListener onClickListener ;
	public DownloadingView(Context context) {
		super(context);
		init();
	}

	public DownloadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.color7));
		LayoutInflater.from(getContext()).inflate(R.layout.view_downloading_list, this);
		downloadingContainer = (LinearLayout)findViewById(R.id.download_manager_downloaded_list);
		// Each iteration asks the manager for its list again; ids that already have a row are
		// skipped by addItemView.
		for(int i=0;i<DownloadManager.getInstance(getContext()).getDownloadItem().size();i++){
			addItemView(DownloadManager.getInstance(getContext()).getDownloadItem().get(i));
		}
	}

	@Override
	public void onSelected() {
	}

	@Override
	protected void onDetachedFromWindow() {
		((STApplication)getContext().getApplicationContext()).unRegistSTListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		((STApplication)getContext().getApplicationContext()).registSTListener(this);
		super.onAttachedToWindow();
	}
	
	private void addItemView(DownloadItemModel item){
		if(!views.containsKey(item.getResId())){
			final DownloadingItemView itemView = new DownloadingItemView(getContext(),item);
			if(onClickListener==null){
				onClickListener = new btnOnClickListener();
			}
			itemView.setBtnTag(item);
			// 状态码除以100为60表示下载出错
			if(item.getState()/100==60){
				itemView.setBtnText("重试");
			}else if(item.getState()!=DownloadManager.DOWNLOAD_SUCCED){
				itemView.setBtnText("暂停");
			}
			// The pause drawable is set for every state, errors and finished items included.
			itemView.setBtnDrawableTop(getResources().getDrawable(R.drawable.bg_btn_pause));
			itemView.setBtnListener(onClickListener);
			itemView.setCancleOnClickListener(onClickListener);
			itemView.setToDetailOnClickListener(onClickListener);
			downloadingContainer.addView(itemView);
			views.put(item.getResId(), itemView);
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemView.setControContainerVisible();
				}
			});
		}
		
	}
	
	private void update(DownloadItemModel item){
		DownloadingItemView itemView = views.get(item.getResId());
		// A progress or error event for an id with no row creates the row instead of updating one.
		if(itemView==null){
			addItemView(item);
		}else{
			itemView.setProgress(item.getProgress());
			if(item.getState()/100==60){
				itemView.setBtnText("重试");
				// The server's response message is shown with the error label.
				itemView.setErrorTip("下载出错："+item.getResponseMessage());
			}else{
				// Remaining bytes over speed, e.g. (1000 - 400) / 200 = 3; a speed still 0 (at the start
				// or while stalled) counts as 1.
				long residueTime = (item.getFileSize()-item.getDownSize())/Math.max(1, item.getDownloadSpeed());
				itemView.setSize(item.getFileSize(), item.getDownSize(), item.getTotalTime(), residueTime);
			}
		}
	}
	@Override
	public void onResume() {
	}

	@Override
	public void onDowloadStart(DownloadItemModel downloadItem) {
		addItemView(downloadItem);
	}

	@Override
	public void onDowloading(DownloadItemModel downloadItem) {
		update(downloadItem);
	}

	@Override
	public void onDowloadSuccess(DownloadItemModel downloadItem) {
		try{
			// A success for an id with no row is ignored; any exception while removing is printed
			// and swallowed.
			if(views.get(downloadItem.getResId())!=null){
				downloadingContainer.removeView(views.get(downloadItem.getResId()));
				views.remove(downloadItem.getResId());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onDowloadFinish(DownloadItemModel downloadItem) {
		
	}

	@Override
	public void onDowloadCancle(DownloadItemModel downloadItem) {
		
	}

	@Override
	public void onDowloadPause(DownloadItemModel downloadItem) {
	}

	@Override
	public void onDownloadError(DownloadItemModel downloadItem) {
		update(downloadItem);
	}

	@Override
	public void onInstallFinish(DownloadItemModel downloadItem) {
		
	}
	
	private class btnOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Expects the clicked view's tag to be the DownloadItemModel given to setBtnTag when
			// the row was built.
			DownloadItemModel item = (DownloadItemModel)v.getTag();
			if(v.getId() == R.id.id_downloading_item_btn){
				TextView tv = (TextView)v;
				// The label is the only state this listener keeps: "下载" or "重试" resumes and
				// switches to the pause label, while "暂停" pauses and switches to "下载", so each tap
				// flips between the two.
				String text = tv.getText().toString();
				if(text.equals("安装")){
					Toast.makeText(getContext(), "安装了", 3000).show();
				}else if(text.equals("下载")||text.equals("重试")){
					tv.setText("暂停");
					tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable( R.drawable.bg_btn_pause),  
	                        null, null); 
					DownloadManager.getInstance(getContext()).continueTask(item);
				}else if(text.equals("暂停")){
					tv.setText("下载");
					tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable( R.drawable.bg_btn_continue),  
	                        null, null); 
					DownloadManager.getInstance(getContext()).pauseTask(item);
				}
			}else if(v.getId() == R.id.id_downloading_item_cancle){
				DownloadManager.getInstance(getContext()).cancleTask(item);
				// The row is hidden and dropped from the map, so a later event for this id builds
				// a new row through addItemView.
				views.get(item.getResId()).setVisibility(GONE);
				views.remove(item.getResId());
			}else if(v.getId() == R.id.id_downloading_item_to_detail){
				// Collapses the row's control area, the reverse of the row click.
				views.get(item.getResId()).setControContainerVisible(GONE);
			}
		}
		
	}

	@Override
	public void onUnInstallFinish(String packageName) {
		
	}

	@Override
	public void onApkDelete(DownloadItemModel downloadItem) {
		
	}

}
