/*
 * Shows one finished download as a list row with its icon and name, an install button and a delete
 * control. Touching install hands the record to the application's installApk. Touching delete asks
 * for confirmation, then deleteFile removes the local file and the database row on a worker
 * thread. The worker reports back through mHandler, which runs on the thread that built the view,
 * so changes to the list, the adapter and the dialog happen there. mIsDelete and mProgressDialog
 * are shared by the dialog, the worker and the handler so that a second delete cannot start while
 * one is running.
 */
package com.android.haoyouduo.view.manage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.haoyouduo.MainActivity;
import com.android.haoyouduo.activity.STApplication;
import com.android.haoyouduo.database.DatabaseHelper;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.widget.STImageView;
import com.android.haoyouduo.widget.STTextView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.valvavia.suileyoo.gamecenter.R;

import java.io.File;
import java.sql.SQLException;

public class DownloadedItemViewV2 extends RelativeLayout implements View.OnTouchListener{

	/**
	 * Message code for the apk-deleted broadcast. It only has to differ from codes 1 and 2, which
	 * mHandler also handles.
	 */
	private static final  int DELETE_APK=4353;
	private STImageView appIconView;  
	private STImageView cancleView;
	private STImageView warningView;
	private STImageView contralImageView;
	
	private STTextView appNameView;
	private STTextView contralTextView;
	private STTextView appSizeView;
	private STTextView installBtnView;
	
	private ProgressBar progressBar;
	private PackageManager pm ;
	private PackageInfo packageInfo=null;
	private Handler mHandler=null;
	private DownloadItemModel downloadFile;
	private DownloadedAppListAdapterV2 mAdapter;
	/**
	 * Set when the worker in deleteFile starts and cleared when mHandler handles message 2. While
	 * it is set, the confirm button will not start another delete.
	 */
	private boolean mIsDelete;
	private ProgressDialog mProgressDialog;
	
	private String fileName;
	
	public DownloadedItemViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public DownloadedItemViewV2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	/**
	 * Adapter constructor. It builds the handler before init and initData so the worker in
	 * deleteFile can post to it. A Handler made without a looper argument binds to the calling
	 * thread's looper, so this constructor must run on a thread that has one, normally the UI
	 * thread.
	 */
	public DownloadedItemViewV2(DownloadedAppListAdapterV2 adapter,Context context, DownloadItemModel mDownloadFile) {
		super(context);
		downloadFile=mDownloadFile;
		mAdapter=adapter;
		mHandler=new Handler(){
			
			public void handleMessage(android.os.Message msg) {
				
				if(msg.what==1){
					initData();
				}else if(msg.what==2){
					// delete finished: drop the item from the list and refresh the count
					System.out.println("\u5df2\u4e0b\u8f7d\u7684\u4e2a\u6570\uff1a"+DownloadManager.getInstance(getContext()).getDownloadSuccedItems().size());
					// Removes the item by resId from the DownloadManager's succeeded items, then
					// from the adapter, so both agree before the list is redrawn.
					DownloadManager.getInstance(getContext()).getDownloadSuccedItems().remove(downloadFile.getResId());
					mAdapter.removeListItem(downloadFile);
					mAdapter.notifyDataSetChanged();
					System.out.println("\u5220\u9664\u540e\u7684\u4e2a\u6570\uff1a"+DownloadManager.getInstance(getContext()).getDownloadSuccedItems().size());
					// The count lives in the row's grandparent, which is expected to be an
					// AppManageDownloadedViewV2. If the view is detached or nested differently,
					// the null checks or the caught cast failure skip the update.
					try {
						if(getParent()!=null){
							if(getParent().getParent()!=null){
								((AppManageDownloadedViewV2)getParent().getParent()).setDownloadedCount(DownloadManager.getInstance(getContext()).getDownloadSuccedItems().size());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs whether or not the count update worked. It unlocks the confirm button
					// and closes the progress dialog that deleteFile opened.
					mIsDelete = false;
					hideProgressDialog();
				}else if(msg.what==DELETE_APK){
					// broadcast that the apk file was deleted
					Intent intent=new Intent();
					// This message is sent only when the worker found and deleted a file. The
					// record travels in the extra named download_item.
					intent.setAction("android.haoyouduo.intent.action.delete.apk");
					DownloadItemModel downloadItemModel=(DownloadItemModel) msg.obj;
					intent.putExtra("download_item", downloadItemModel);
					getContext().sendBroadcast(intent);
				}
			};
		};
		init();
		initData();
		
	}
	
	
	/**
	 * Shared by all constructors. It inflates the row layout into this view, hides the cancel and
	 * warning images, and sends touches on the control image and the install view to onTouch.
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
		
		installBtnView=(STTextView) findViewById(R.id.id_download_item_install_btn);
		
		progressBar=(ProgressBar) findViewById(R.id.id_downloading_item_progress);
		pm=getContext().getPackageManager();
		
		contralImageView.setOnTouchListener(this);
		installBtnView.setOnTouchListener(this);
	}

	private void initData() {
		installBtnView.setVisibility(View.VISIBLE);
		appIconView.setImageUrl(downloadFile.getIcon());
		appNameView.setText(downloadFile.getAppName());
	}
	public void setData(DownloadItemModel downloadItem){
		downloadFile=downloadItem;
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
		// Acts only on ACTION_DOWN and returns false, so the touch is not consumed and the view's
		// own touch handling still runs.
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			if(v.getId()==installBtnView.getId()){
				//install the downloaded apk
				STApplication app=(STApplication) getContext().getApplicationContext();
				app.installApk(downloadFile);
			}else if(v.getId()==contralImageView.getId()){
				//ask before deleting
				showDeleteDialog();
			
			}
			break;
		}
		
		return false;
	}
	
	/**
	 * Deletes the downloaded file and its database record.
	 */
	private void deleteFile(){
			if(downloadFile!=null){
				// Opens the ORMLite helper lazily and stores it on the application so later
				// callers reuse it.
				if(((STApplication)this.getContext().getApplicationContext()).getDatabaseHelper()==null){
					((STApplication)this.getContext().getApplicationContext()).setDatabaseHelper(OpenHelperManager.
							getHelper(getContext(),DatabaseHelper.class));
				}
				final Dao<DownloadItemModel, String> downloadItemDao=((STApplication)this.getContext().getApplicationContext()).
						getDatabaseHelper().getDownloadItemDao();
				// The dialog is shown on the calling thread before the worker starts, and message
				// 2 closes it.
				showProgressDialog();
				new Thread(){
					public void run() {
						mIsDelete = true;
						File file=new File(downloadFile.getLocalPath());
						// A missing file is not an error. The broadcast is skipped, but the
						// database row is still deleted.
						if(file!=null&&file.exists()){
							file.delete();
							Message msg=mHandler.obtainMessage(DELETE_APK);
							msg.obj=downloadFile;
							mHandler.sendMessage(msg);
						}
						// A failed row delete is only logged. Message 2 is still sent, so the row
						// leaves the list either way.
						try {
							downloadItemDao.deleteById(downloadFile.getResId());
							System.out.println("\u5220\u9664\u4e00\u6761\u5df2\u4e0b\u8f7d\u7684\u8bb0\u5f55");
						} catch (SQLException e) {
							e.printStackTrace();
						}
						//remove from list adapter
						mHandler.sendEmptyMessage(2);
					};
				}.start();
			}
	}
	private void parseFile() {
		
	}
	/**
	 * The context must be a MainActivity or the cast throws. The dialog is created once and reused
	 * for later deletes.
	 */
	private void showProgressDialog() {
		if(mProgressDialog==null){
			mProgressDialog = new ProgressDialog((MainActivity)getContext());
		}
		mProgressDialog.setMessage("\u6b63\u5728\u5220\u9664...");
		mProgressDialog.show();
	}
	private void hideProgressDialog() {
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
		}
	}
	/**
	 * @Description: return download resid
	 */
	public String getResId(){
		return downloadFile==null?null:downloadFile.getResId();
	}
	
	
	private void showDeleteDialog() {
		// The custom layout is set after show() because AlertDialog builds its own content when
		// first shown, which would replace a layout set earlier.
		AlertDialog dlg = new AlertDialog.Builder(getContext()).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.view_dialog);
		((TextView)window.findViewById(R.id.tv_dialog_title)).setText("\u63d0\u793a");
		((TextView)window.findViewById(R.id.tv_dialog_info)).setText("\u786e\u5b9a\u8981\u5220\u9664\u6b64\u5b89\u88c5\u6587\u4ef6\u5417\uff1f");
		Button ok = (Button)window.findViewById(R.id.btn_ok);
		ok.setText("\u786e\u5b9a");
		ok.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// While a delete is running, the dialog stays open and only a toast is shown.
				if(mIsDelete){// a delete is still running
					Toast.makeText(getContext(), "\u6b63\u5728\u5220\u9664\u8bf7\u8010\u5fc3\u7b49\u5f85...", Toast.LENGTH_SHORT).show();
				}else{
					deleteFile();
					dlg.dismiss();	
				}
				
			}});
		Button cancel = (Button)window.findViewById(R.id.btn_cancel);
		cancel.setText("\u53d6\u6d88");
		cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}});
	}
}
