/*
 * Shows downloads still in progress as rows keyed by resource id, under a header counting the
 * manager's items, and turns download events and user taps into row updates. Rows are built in
 * onSelected from DownloadManager's list and on start events. Each row's control image sends taps
 * through onClick to contral, which reads the item from the image's tag, so every callback
 * refreshes that tag with the latest DownloadItemModel. Tapping a row opens a hint bar for delete
 * or redownload, and when that bar would reach the bottom tab bar the whole list shifts up.
 * Deleting cancels the task, removes the row and deletes the item's database record.
 */
package com.android.haoyouduo.view.download;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.haoyouduo.BaseActivity;
import com.android.haoyouduo.MainActivity;
import com.android.haoyouduo.activity.STApplication;
import com.android.haoyouduo.common.STListener;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.view.tabview.STTabView;
import com.android.haoyouduo.widget.STTextView;
import com.j256.ormlite.dao.Dao;
import com.valvavia.suileyoo.gamecenter.R;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

public class DownloadingViewV2 extends LinearLayout implements STTabView, View.OnClickListener, STListener {

	private final String TAG = "DownloadingViewV2";
	private LinearLayout itemViewContainer;
	private STTextView tipTextView;
	/**
	 * Maps resource id to row; it is the lookup that click handlers and download callbacks use to
	 * find a row to update or remove.
	 */
	private Map<String, DownloadItemView> views = new Hashtable<String, DownloadItemView>();
	/**
	 * Shared by all rows and only ever incremented, so updateProgress sets the app size only on
	 * the first progress event this view handles, for whichever item that is.
	 */
	private int countPoint = 1;
	/**
	 * Screen y of the bottom tab bar, compared against a row's estimated expanded bottom when its
	 * hint bar opens.
	 */
	private int mBottomTabY = 0;
	/** 初始状态继续 */
	public static final int VIEW_CONTINUE = 100;
	/** 初始状态暂停 */
	public static final int VIEW_PAUSE = 101;
	/** 继续后的暂停状态 */
	public static final int VIEW_PAUSELEING = 102;
	/** 暂停后的继续状态 */
	public static final int VIEW_CONTAINUEING = 103;
	public DownloadingViewV2(Context context) {
		super(context);
		init();
	}

	public DownloadingViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.color7));
		LayoutInflater.from(getContext()).inflate(R.layout.view_downloading_list, this);
		itemViewContainer = (LinearLayout) findViewById(R.id.download_manager_downloaded_list);
		tipTextView = (STTextView) findViewById(R.id.id_download_manage_tip_text);
		((STApplication) getContext().getApplicationContext()).registSTListener(this);
		// The context must be a MainActivity, or this cast throws.
		mBottomTabY = ((MainActivity) getContext()).getBottomY();
	}
	
	private void initData() {
		// Running this on every selection adds only new items, because addItemView skips ids
		// already in views.
		for (int i = 0; i < DownloadManager.getInstance(getContext()).getDownloadItem().size(); i++) {
			addItemView(DownloadManager.getInstance(getContext()).getDownloadItem().get(i));
		}
		setDownloadCount(getDownloadCount());
	}

	@Override
	public void onSelected() {
		initData();
		for(DownloadItemView item:views.values()){
			// The state comes from the manager by resource id rather than from the row's own
			// model, so queued items get the waiting label each time the tab is selected.
			if(DownloadManager.getInstance(getContext()).getDownloadState(item.getDownloadItemMode().getResId()) == DownloadManager.DOWNLOAD_WAIT){
				item.setContralText("等待下载");
			}
		}
	}

	/**
	 * 返回正在下载的数量
	 */
	public int getDownloadCount() {
		return DownloadManager.getInstance(getContext()).getDownloadItem().size();
	}

	/**
	 * 更新正在下载的数量
	 * 
	 * @param downloadCount
	 */
	public void setDownloadCount(int downloadCount) {
		// A count of 12 gives "12个任务正在下载", and the color span covers indices 0 to 2, the digits
		// only.
		String tip = new StringBuilder().append(downloadCount).append("个任务正在下载").toString();
		SpannableStringBuilder style = new SpannableStringBuilder(tip);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color14)), 0, tip.indexOf("个任务正在下载"),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tipTextView.setText(style);
	}

	/**
	 * 设置提示文字
	 * 
	 * @param tips
	 */
	public void setTip(String tips) {
		tipTextView.setText(tips);
	}

	/**
	 * 添加一个下载项
	 * 
	 * @param item
	 */
	private void addItemView(final DownloadItemModel item) {
		// A null item adds nothing.
		if (item == null)
			return;
		if (!views.containsKey(item.getResId())) {
			final DownloadItemView itemView = new DownloadItemView(getContext(), item);
			View.OnClickListener hintClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						showDeleteDialog(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The delete dialog opens first; the hint bar then closes even if building the
					// dialog threw.
					if (itemView.findViewById(R.id.hint_layout).getVisibility() == View.VISIBLE) {
						itemView.findViewById(R.id.hint_layout).setVisibility(View.GONE);
					}
				}
			};

			OnClickListener reDownloadClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is marked waiting before being handed back to the manager for
					// resuming.
					item.setState(DownloadManager.DOWNLOAD_WAIT);
					DownloadManager.getInstance(getContext()).addContinueDownloadItem(item);
					if (itemView.findViewById(R.id.hint_layout).getVisibility() == View.VISIBLE) {
						itemView.findViewById(R.id.hint_layout).setVisibility(View.GONE);
					}
				}
			};
			itemView.findViewById(R.id.hint_layout).findViewById(R.id.btn_delete).setOnClickListener(hintClickListener);
			itemView.findViewById(R.id.hint_layout).findViewById(R.id.btn_redownload)
					.setOnClickListener(reDownloadClickListener);

			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opening one row's hint bar closes every other row's, so at most one is open;
					// tapping a row whose bar is open just closes it.
					if (itemView.findViewById(R.id.hint_layout).getVisibility() != View.VISIBLE) {
						for (DownloadItemView view : views.values()) {
							view.findViewById(R.id.hint_layout).setVisibility(View.GONE);
						}
						itemView.findViewById(R.id.hint_layout).setVisibility(View.VISIBLE);
						int[] location = new int[2];
						itemView.getLocationOnScreen(location);
						final int y = location[1];
						int bottom = itemView.getBottom();
						int top = itemView.getTop();
						// The row's expanded bottom is taken as its screen top plus twice its
						// height; for example, top 1500 and height 200 give 1900, and with the tab
						// bar at 1800 the list moves by -100.
						int bottomY = y + (bottom - top) * 2;

						// 展开的操作栏超出底部标签栏时，整体上移列表
						if (mBottomTabY < bottomY) {
							final int translate = mBottomTabY - bottomY;
							TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, translate);
							translateAnimation.setDuration(50);
							translateAnimation.setFillEnabled(true);
							translateAnimation.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation arg0) {

								}

								@Override
								public void onAnimationRepeat(Animation arg0) {

								}

								@Override
								public void onAnimationEnd(Animation arg0) {
									// A view animation only moves the drawing, so at its end the
									// animation is cleared and the container is laid out again at
									// the shifted position to keep it there.
									itemViewContainer.clearAnimation();
									itemViewContainer.layout(itemViewContainer.getLeft(),
											itemViewContainer.getTop() + translate, itemViewContainer.getRight(),
											itemViewContainer.getBottom() + translate);
								}
							});
							itemViewContainer.startAnimation(translateAnimation);
						}
					} else {
						itemView.findViewById(R.id.hint_layout).setVisibility(View.GONE);
					}

				}
			});

			itemView.setCtrlImageViewClickListener(this);
			// Items at or past the pause state start with the redownload image and the waiting
			// label instead of live progress text.
			if (item.getState() >= DownloadManager.DOWNLOAD_PAUSE) {
				itemView.setContralImage(R.drawable.redownload);
				itemView.setContralText("等待下载");
				itemView.setProgress(item.getProgress());
			}
			itemViewContainer.addView(itemView);
			itemView.setProgress(item.getProgress());
			views.put(item.getResId(), itemView);

		}

	}

	/**
	 * 更新进度
	 * 
	 * @param item
	 */
	private void updateProgress(DownloadItemModel item) {
		DownloadItemView itemView = views.get(item.getResId());
		if (itemView != null) {
			if (countPoint == 1) {
				countPoint++;
				itemView.setAppSize(item.getFileSize());
			}
			// Progress is shown as text such as "45%", and the control switches to the pause
			// image, which a tap turns into a pause request in contral.
			itemView.setContralText(new StringBuilder().append(item.getProgress()).append("%").toString());
			itemView.setContralImage(R.drawable.pause);
			itemView.setProgress(item.getProgress());

		}
	}

	/**
	 * 下载成功，移除DOWLOADING显示
	 * 
	 * @param item
	 */
	private void updateSuccess(DownloadItemModel item) {
		DownloadItemView itemView = views.get(item.getResId());
		if (itemView != null) {
			itemView.setVisibility(View.GONE);
			itemViewContainer.removeView(itemView);
			views.remove(item.getResId());
			setDownloadCount(getDownloadCount());
		}
	}

	/**
	 * 删除任务
	 * 
	 * @param item
	 */
	private void cancle(DownloadItemModel item) {
		DownloadManager.getInstance(getContext()).cancleTask(item);
		// Removed from the container before the map entry, because the lookup needs the entry to
		// find the row.
		itemViewContainer.removeView(views.get(item.getResId()));
		views.remove(item.getResId());
		// 移除这个下载项
		Dao<DownloadItemModel, String> dao = ((STApplication) getContext().getApplicationContext())
				.getDatabaseHelper().getDownloadItemDao();
		try {
			// Deletes the stored record by resource id; a SQLException is printed and the header
			// count is still refreshed.
			dao.deleteById(item.getResId());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		setDownloadCount(getDownloadCount());
	}

	/**
	 * 状态控制
	 * 
	 * @param view
	 */
	private void contral(View view) {
		((DownloadItemView) view.getParent().getParent().getParent()).setWarningImageVisible(GONE);
		// Read from the keyed tag that each callback refreshes through setContralImageTag, so the
		// state is the latest one reported.
		DownloadItemModel item = (DownloadItemModel) view.getTag(R.id.key_tag_download_item);
		Log.i(TAG, "onclick:" + item.getAppName() + ":state:" + item.getState());
		if (item.getState() == DownloadManager.DOWNLOAD_PAUSE) {
			Log.i(TAG, "onclick:continue");
			// 继续下载
			if (DownloadManager.getInstance(getContext()).continueTask(item)) {
				views.get(item.getResId()).setContralText("开始下载中");
			} else {
				// 无法立即继续，进入等待
				views.get(item.getResId()).setContralImage(R.drawable.redownload);
				views.get(item.getResId()).setContralText("等待下载");
			}
		} else if (item.getState() == DownloadManager.DOWNLOAD_WAIT) {
			Log.i(TAG, "onclick:wait");
			
		} else if (item.getState() == DownloadManager.DOWNLOADING) {
			boolean isRedownload = false;
			// A true redownload flag on the image is used up by this tap, which then does nothing
			// else; otherwise the task is paused.
			if(view.getTag(R.id.id_downloading_item_redownload)!=null){
				isRedownload = ((Boolean)view.getTag(R.id.id_downloading_item_redownload)).booleanValue();
			}
			if(isRedownload){
				view.setTag(R.id.id_downloading_item_redownload, Boolean.valueOf(false));
			}else{
				// 暂停下载
				Log.i(TAG, "onclick:downloading");
				DownloadManager.getInstance(getContext()).pauseTask(item);
				// The control stays disabled until onDowloadPause or onDowloadStart turns it back
				// on, so repeated taps cannot send a second pause.
				views.get(item.getResId()).setCtrImageViewEnable(false);
				views.get(item.getResId()).setContralText("暂停中");
			}
			
		} else if (item.getState() / 100 == 60) {
			Log.i(TAG, "onclick:error");
			// 继续下载
			if (DownloadManager.getInstance(getContext()).continueTask(item)) {
				views.get(item.getResId()).setContralText("开始下载中");
				views.get(item.getResId()).setCtrImageViewEnable(false);
			} else {
				// 无法立即继续，进入等待
				views.get(item.getResId()).setContralImage(R.drawable.redownload);
				views.get(item.getResId()).setContralText("等待下载");
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.id_download_item_contral_image:
				contral(view);
				break;
			case R.id.id_download_item_cancle_image:
				// The cancel image carries the item in its plain tag, not in the keyed tag the
				// control image uses.
				cancle((DownloadItemModel) view.getTag());
				break;
			default:
				break;
		}

	}

	@Override
	public void onDowloadStart(DownloadItemModel item) {
		Log.i(TAG, "onDowloadStart:id" + item.getResId());
		if (views.get(item.getResId()) != null) {
			Log.i(TAG, "onDowloadStart2:id" + item.getResId());
			// For an existing row, the start event re-enables the control, rebinds the item data
			// and shows the pause image.
			views.get(item.getResId()).setContralImageTag(item);
			views.get(item.getResId()).setCtrImageViewEnable(true);
			views.get(item.getResId()).setData(item);
			views.get(item.getResId()).setContralImage(R.drawable.pause);
		} else {
			addItemView(item);
		}

	}

	@Override
	public void onDowloading(DownloadItemModel item) {
		if (views.get(item.getResId()) != null) {
			views.get(item.getResId()).setContralImageTag(item);
			
		}
		// updateProgress ignores ids that have no row.
		updateProgress(item);
	}

	@Override
	public void onDowloadSuccess(DownloadItemModel item) {
		if (views.get(item.getResId()) != null) {
			views.get(item.getResId()).setContralImageTag(item);
		}
		updateSuccess(item);
	}

	@Override
	public void onDowloadFinish(DownloadItemModel item) {
		if (views.get(item.getResId()) != null) {
			views.get(item.getResId()).setContralImageTag(item);
		}
		Log.i(TAG, "onDowloadFinish:id" + item.getResId());
		// The header is recomputed from the manager's list; the row itself is left in place.
		setDownloadCount(getDownloadCount());
	}

	@Override
	public void onDowloadCancle(DownloadItemModel item) {
		if (views.get(item.getResId()) != null) {
			views.get(item.getResId()).setContralImageTag(item);
		}
		// As with finish, only the header count changes here; the row removal happens in cancle.
		setDownloadCount(getDownloadCount());
	}

	@Override
	public void onDowloadPause(DownloadItemModel item) {
		Log.i(TAG,"onDowloadPause:"+item.getAppName());
		if (views.get(item.getResId()) != null) {
			views.get(item.getResId()).setContralImageTag(item);
			// Re-enables the control disabled by the pause tap in contral and shows the resume
			// image.
			views.get(item.getResId()).setCtrImageViewEnable(true);
			views.get(item.getResId()).setContralImage(R.drawable.redownload);
			views.get(item.getResId()).setContralText("已暂停");
		}
	}

	@Override
	public void onDownloadError(DownloadItemModel item) {
		DownloadItemView itemView = views.get(item.getResId());
		if (itemView != null) {
			views.get(item.getResId()).setContralImageTag(item);
			views.get(item.getResId()).setWarningImageVisible(VISIBLE);
			views.get(item.getResId()).setContralImage(R.drawable.redownload);
			// The state is copied into the row's own model, which refreshErrorState reads later to
			// find network errors.
			views.get(item.getResId()).getDownloadItemMode().setState(item.getState());
			String content = "";
			if(item.getState() == DownloadManager.DOWNLOAD_ERROR_NO_NETWORK){
				content="网络错误";
				System.out.println("网络原因下载出错");
			}else if(item.getState() == DownloadManager.DOWNLOAD_ERROR_MD5){
				content=getResources().getString(R.string.head_error_md5);
			}else if(item.getState() == DownloadManager.DOWNLOAD_ERROR_OTHER){
				content=getResources().getString(R.string.head_error_other);
			}else if(item.getState() == DownloadManager.DOWNLOAD_ERROR_SERVER){
				content=getResources().getString(R.string.head_error_server);
			}else if(item.getState() == DownloadManager.DOWNLOAD_ERROR_TIMEOUT){
				content=getResources().getString(R.string.head_error_time_out);
			}else{
				content=getResources().getString(R.string.head_error);
			}
			((BaseActivity) getContext()).showHeadError(content);
		}

	}

	@Override
	public void onInstallFinish(DownloadItemModel item) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onUnInstallFinish(String packageName) {

	}

	@Override
	public void onApkDelete(DownloadItemModel downloadItem) {

	}

	public void refreshErrorState() {
		for (DownloadItemView item : views.values()) {
			int state = item.getDownloadItemMode().getState();
			System.out.println("断网之后任务的状态state：" + state);
			// Only rows whose stored state is the no-network error change; they lose the warning
			// image and get a retry label.
			if (state == DownloadManager.DOWNLOAD_ERROR_NO_NETWORK) {
				item.setWarningImageVisible(View.GONE);
				item.setContralText("点击重试");
			}
		}
	}

	private void showDeleteDialog(final DownloadItemModel item) {
		final AlertDialog dlg = new AlertDialog.Builder(getContext()).create();
		// show() comes before setContentView so that the view_dialog layout replaces the content
		// the AlertDialog installs when first shown.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.view_dialog);
		
		 TextView title = (TextView) window.findViewById(R.id.tv_dialog_title); //标题
		 TextView info = (TextView) window.findViewById(R.id.tv_dialog_info);
		 
		 title.setText("提示");
		 info.setText("确定要删除该下载任务吗？");
		 
		 Button ok = (Button) window.findViewById(R.id.btn_ok);
		 ok.setText("确定");
		 ok.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				// Confirming runs the same removal as the cancel image, then closes the dialog.
				cancle(item);
				dlg.dismiss();
			}
		 });
		 
		 Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		 cancel.setText("取消");
		 cancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				dlg.dismiss();
			}
		});
	}
}
