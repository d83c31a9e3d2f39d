/*
 * Keeps a queue of download items, a table of running download threads keyed by resource id (at
 * most MAX_DOWNLOAD_COUNT, two, at a time) and a static map of finished items. New or resumed
 * items enter the queue and then addDownloadTask starts the first item in DOWNLOAD_WAIT if a slot
 * is free. Every thread is handed the shared MDownloadListener, which turns each event into an
 * ACTION_DOWNLOAD_BROADCAST Intent. On finish it frees the slot and starts the next waiting item.
 * Pause and cancel only interrupt a thread with a code, and saveData2Database pauses everything
 * before writing finished and queued items through an ORMLite Dao.
 */
package com.android.haoyouduo.http.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.haoyouduo.MainActivity;
import com.android.haoyouduo.common.STListener;
import com.android.haoyouduo.database.DatabaseHelper;
import com.android.loadstar.R;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DownloadManager {
	private final String TAG = "DownloadManager";
    /** The download manager. */
    private static DownloadManager downloadManager;
    /** The download items. */
    private Vector<DownloadItemModel> downloadItems;
    /** The m context. */
    private Context mContext;
    /** The Constant ACTION_DOWNLOAD_BROADCAST. */
    public static final String ACTION_DOWNLOAD_BROADCAST = "com.haoyouduo.com.action.download.broadcast";
    /** The download tasks. */
    private final Map<String, DownloadThread> downloadTasks;
    /** The m download listener. */
    private MDownloadListener mDownloadListener;
    /** The succed download item map. */
    private static Map<String, DownloadItemModel> succedDownloadItemMap;
    /** The max download count. */
    private int MAX_DOWNLOAD_COUNT = 2;
    /**
     * These codes serve as item states, as the state extra of every broadcast and as the message
     * "what" values the Handler switches on. Only DOWNLOAD_WAIT makes an item eligible to be
     * started.
     */
    public static final int DOWNLOAD_START = 1001;
    public static final int DOWNLOAD_PAUSE = 4001;
    public static final int DOWNLOAD_FINISH = 8001;
    public static final int DOWNLOAD_CANCLE = 5001;
    public static final int DOWNLOAD_SUCCED = 3001;
    public static final int DOWNLOAD_WAIT = 7001;
    public static final int INSTALL_SUCCED = 200;
    public static final int INSTALL_FILE_ERROR = 201;
    /**
     * The 600x codes form one error family. The Handler sends all of them except
     * DOWNLOAD_ERROR_TIMEOUT to onDownloadError.
     */
    public static final int DOWNLOAD_ERROR = 6001;
    public static final int DOWNLOAD_ERROR_NO_NETWORK = 6002;
    public static final int DOWNLOAD_ERROR_MD5 = 6003;
    public static final int DOWNLOAD_ERROR_SERVER = 6004;
    public static final int DOWNLOAD_ERROR_OTHER = 6005;
    public static final int DOWNLOAD_ERROR_TIMEOUT = 6006;
    /** The DOWNLOADING. */
    public static final int DOWNLOADING = 2001;
    /**
     * Every broadcast carries the state code under the first key and the whole item under the
     * second.
     */
    public static final String KEY_INTENT_EXTRA_DATA_DOWNLOAD_STATE = "download_state";
    public static final String KEY_INTENT_EXTRA_DATA_DOWNLOADITEM = "download_item";
    /**
     * Gets the single instance of DownloadManager.
     *
     * @param context the context
     * @return single instance of DownloadManager
     */
    public static DownloadManager getInstance(Context context){
        // The instance is created lazily on first call. The context of that first call is the one
        // kept, and contexts passed later are ignored.
        if(downloadManager == null){
            downloadManager = new DownloadManager(context);
        }
        return downloadManager;
    };
    
    /**
     * Instantiates a new download manager.
     *
     * @param context the context
     */
    public DownloadManager(Context context){
        this.mContext = context;
        this.downloadItems = new Vector<DownloadItemModel>();
        this.downloadTasks = new Hashtable<String, DownloadThread>();
        mDownloadListener = new MDownloadListener();
        // succedDownloadItemMap is static but assigned here, so constructing another instance
        // replaces the shared map with an empty one.
        this.succedDownloadItemMap = new Hashtable<String, DownloadItemModel>();
    }
    
    /**
     * Gets the download item.
     *
     * @return the download item
     */
    public List<DownloadItemModel> getDownloadItem(){
    	// Returns the live Vector itself, so changes made by a caller change the real queue.
    	return this.downloadItems;
    }
    
    /**
     * Searches a snapshot copy and returns the first item whose resId matches, or null when none
     * does.
     */
    public DownloadItemModel getDownloadItemByResid(String resId){
    	DownloadItemModel result = null;
    	for(DownloadItemModel mItem : new ArrayList<DownloadItemModel>(downloadItems)){
    		if(mItem.getResId().equals(resId)){
    			result = mItem;
    			break;
    		}
    	}
    	return result;
    }
    /**
     * Gets the downloading task.
     *
     * @return the downloading task
     */
    public Map<String,DownloadThread> getDownloadingTask(){
    	// This is the live table: entries exist only between addDownloadTask starting a thread and
    	// finish removing it.
    	return this.downloadTasks;
    }
    
    /**
     * Gets the download succed items.
     *
     * @return the download succed items
     */
    public Map<String,DownloadItemModel> getDownloadSuccedItems(){
    	return succedDownloadItemMap;
    }
    
    public DownloadItemModel getHasDownloadByPackageName(String packageName){
    	// A null name returns null without searching. Items without a package name (scanned
    	// downloads) never match.
    	if(packageName != null){
    		for(String key : new ArrayList<String>(succedDownloadItemMap.keySet())){
    			if(packageName.equals(succedDownloadItemMap.get(key).getPackageName())){
    				return succedDownloadItemMap.get(key);
    			}
    		}
    	}
    	return null;
    }
    
    /**
     * Adds the download succed item.
     *
     * @param downloadItem the download item
     */
    public void addDownloadSuccedItem(DownloadItemModel downloadItem){
    	// Keyed by resId, so adding a second item with the same resId replaces the earlier one.
    	if(downloadItem != null){
    		succedDownloadItemMap.put(downloadItem.getResId(), downloadItem);
    	}
    }
    
    /**
     * A null list is ignored, and null elements are skipped inside addDownloadSuccedItem.
     */
    public void addDownloadSuccedItems(List<DownloadItemModel> downloadItems){
    	if(downloadItems != null){
    		for(DownloadItemModel downloadItem : downloadItems){
    			addDownloadSuccedItem(downloadItem);
    		}
    	}
    }
    
    /**
     * Pause all downloading task.
     */
    public void pauseAllDownloadingTask(){
    	DownloadItemModel downloadItemModel;
    	// pauseTask only interrupts; entries leave downloadTasks later, when finish runs, so this
    	// walks a copy of the running threads.
    	for(DownloadThread downloadThread : new ArrayList<DownloadThread>(downloadTasks.values())){
    		downloadItemModel = downloadThread.getDownloadItemDataModel();
    		pauseTask(downloadItemModel);
    	}
    }
    
    /**
     * Gets the downloading item.
     *
     * @return the downloading item
     */
    public List<DownloadItemModel> getDownloadingItem(){
    	// Lists only the items held by running threads. Waiting, paused or failed items that are
    	// still queued are not included.
    	List<DownloadItemModel> currentDownloadItems = new ArrayList<DownloadItemModel>();
    	DownloadItemModel downloadItemModel = null;
    	for(DownloadThread downloadThread : new ArrayList<DownloadThread>(downloadTasks.values())){
    		downloadItemModel = downloadThread.getDownloadItemDataModel();
    		currentDownloadItems.add(downloadItemModel);
    	}
    	return currentDownloadItems;
    }
    
    /**
     * Gets the download progress.
     *
     * @param packageName the package name
     * @return the download progress
     */
    public int getDownloadProgress(String packageName){
    	// Returns the progress of the first queued item with this package name. It returns 0 for a
    	// null or empty name or when nothing matches, which looks the same as real zero progress.
    	int result = 0;
    	if(packageName != null && packageName.length() != 0){
    		DownloadItemModel downloadItemModel;
    		for (Iterator<DownloadItemModel> iterator = new ArrayList<DownloadItemModel>(downloadItems).iterator(); iterator.hasNext();) {
    			downloadItemModel = iterator.next();
    			if(packageName.equals(downloadItemModel.getPackageName())){
    				result = downloadItemModel.getProgress();
    				break;
    			}
    		}
    	}
    	return result;
    }
    
    /**
     * Gets the download state.
     *
     * @param resId the resource id
     * @return the download state
     */
    public int getDownloadState(String resId){
    	// 0 is none of the state codes, so a result of 0 means no queued item has this resId.
    	int result = 0;
    	if(resId != null && resId.length() != 0){
    		DownloadItemModel downloadItemModel;
    		for (Iterator<DownloadItemModel> iterator = new ArrayList<DownloadItemModel>(downloadItems).iterator(); iterator.hasNext();) {
    			downloadItemModel = iterator.next();
    			if(resId.equals(downloadItemModel.getResId())){
    				result = downloadItemModel.getState();
    				break;
    			}
    		}
    	}
    	return result;
    }
    
    /**
     * description:添加新的下载任务链表
     * @param downloadItem
     * @return
     */
    public boolean addDownloadItem(DownloadItemModel downloadItem){
    	// contains relies on the item's equals. An item already queued keeps its current state and
    	// does not refresh the notification.
    	if(downloadItem != null){
    		if(!downloadItems.contains(downloadItem)){
    			downloadItem.setState(DOWNLOAD_WAIT);
    			downloadItems.add(downloadItem);
    			showNotifyaction();
    		}
    	}else{
    		return false;
    	}
    	// The result says whether any waiting item was started, not necessarily this one. For
    	// example, with two threads already running it is false even though the item was queued.
    	return addDownloadTask();
    }
    
    /**
     * Unlike most lookups here, this one walks the live Vector by index instead of a copy.
     */
    public DownloadItemModel isDownloadItem(String resId){
    	if(resId != null && resId.length() != 0){
	    	for(int i=0;i<downloadItems.size();i++){
	    		if(resId.equals(downloadItems.get(i).getResId())){
	    			return downloadItems.get(i);
	    		}
	    	}
    	}
    	return null;
    }
    
    /**
     * True only while a thread is registered for the resId; finish removes that entry.
     */
    public boolean isDownloading(String resId){
    	if(resId != null && resId.length() != 0 && downloadTasks.get(resId) != null){
    		return true;
    	}else{
    		return false;
    	}
    }
        
    /**
     * Adds the download items.
     *
     * @param downloadItems the download items
     */
    public void addDownloadItems(List<DownloadItemModel> downloadItems){
    	// Each item goes through addContinueDownloadItem with its stored state unchanged, so only
    	// items saved in DOWNLOAD_WAIT can be started.
    	if(downloadItems != null){
    		for(DownloadItemModel downloadItem : downloadItems){
    			addContinueDownloadItem(downloadItem);
    		}
    	}
    }
    
    /**
     * Adds the continue download item.
     *
     * @param downloadItem the download item
     * @return true, if successful
     */
    public boolean addContinueDownloadItem(DownloadItemModel downloadItem){
    	if(downloadItem == null ){
    		return false;
    	}
    	// Replacing at the found index swaps in the caller's object, so later state changes made
    	// on it are the ones the queue sees.
    	int index = -1;
    	index = downloadItems.indexOf(downloadItem);
    	if(index == -1){
    		downloadItems.add(downloadItem);
    		showNotifyaction();
    	}else{
    		downloadItems.set(index,downloadItem);
    	}
    	return addDownloadTask();
    }
    
    /**
     * The model held by a running thread is preferred. Only when no thread exists is the queue
     * searched.
     */
    public DownloadItemModel getDownloadItemById(String resId){
    	if(resId == null){
    		return null;
    	}
    	DownloadThread downloadThread = downloadTasks.get(resId);
    	if(downloadThread == null){
    		DownloadItemModel downloadItem;
    		for(Iterator<DownloadItemModel> iterator = new ArrayList<DownloadItemModel>(downloadItems).iterator(); iterator.hasNext();) {
    			downloadItem = iterator.next();
    			if(downloadItem.getResId().equals(resId)){
    				return downloadItem;
    			}
    		}
    	}else{
    		return downloadThread.getDownloadItemDataModel();
    	}
    	return null;
    }
    
    /**
     * description:处理任务链表
     * @return
     */
    private synchronized boolean addDownloadTask(){
		// Synchronized because callers on the caller's side and the finish callback from a
		// download thread both run this scheduling step.
		Log.i(TAG, "**********************************");
    	boolean result = false;
		// At most one thread starts per call. For example, with one running and the queue holding
		// PAUSE, WAIT, WAIT, only the first WAIT item is switched to DOWNLOAD_START. The second
		// waits until a later finish calls this again, and paused or failed items are skipped.
		if(downloadTasks.size() < MAX_DOWNLOAD_COUNT){
			DownloadItemModel  tempDownloadItem;
			for(int i=0; i<downloadItems.size(); i++){
				tempDownloadItem = downloadItems.get(i);
				if(tempDownloadItem != null && !downloadTasks.containsKey(tempDownloadItem.getResId())){
					Log.i(TAG, "addDownloadTask:state:"+tempDownloadItem.getState());
					if(tempDownloadItem.getState() == DOWNLOAD_WAIT){
						tempDownloadItem.setState(DOWNLOAD_START);
						DownloadThread downloadThread =new DownloadThread(mDownloadListener, tempDownloadItem);
						// The entry is put before start so the slot is counted at once and the new
						// thread's finish callback finds an entry to remove.
						downloadTasks.put(tempDownloadItem.getResId(), downloadThread);
						downloadThread.start();
						result = true;
						break;
					}
				}
			}
		}
    	return result;
    }
    
    /**
     * description:程序处理
     * @param downloadItem
     * @return
     */
	public synchronized boolean pauseTask(DownloadItemModel downloadItem){
		boolean result = false;
		// One lookup: a thread that finishes leaves the table at any time.
		DownloadThread downloadThread = downloadTasks.get(downloadItem.getResId());
		if(downloadThread != null){
			Log.i(TAG, "pause:"+downloadItem.getAppName());
			// The pause code goes to the thread and the item stays in downloadItems. The table
			// entry is removed only when finish runs.
			downloadThread.interrupt(DOWNLOAD_PAUSE);
			result =true;
		}
		return result;
		
	}
	
	/**
	 * description:程序取消某个任务
	 * @param downloadItem
	 * @return
	 */
	public synchronized boolean cancleTask(DownloadItemModel downloadItem){
		// For a null item this returns false; otherwise it always returns true. A running task is
		// only interrupted here (its thread deletes the file). A waiting or paused task has no
		// thread, so its file is deleted and its cancel state set and broadcast directly. In both
		// cases the item is dropped from downloadItems.
		boolean result = false;
		if(downloadItem == null){
			return result;
		}
		DownloadThread downloadThread = downloadTasks.get(downloadItem.getResId());
		if(downloadThread != null){
			downloadThread.interrupt(DOWNLOAD_CANCLE);
		}else{//任务还在等待状态
			// No thread owns this file, so it is deleted here, and the cancel broadcast below
			// stands in for the one a thread would trigger.
			new File(downloadItem.getLocalPath()).delete();
			downloadItem.setState(DOWNLOAD_CANCLE);
			Intent intent = new Intent();
			intent.putExtra(KEY_INTENT_EXTRA_DATA_DOWNLOAD_STATE, DOWNLOAD_CANCLE);
			intent.setAction(ACTION_DOWNLOAD_BROADCAST);
			intent.putExtra(KEY_INTENT_EXTRA_DATA_DOWNLOADITEM, downloadItem);
			mContext.sendBroadcast(intent);
		}
		// remove uses equals, the same matching as contains and indexOf.
		downloadItems.remove(downloadItem);
		
		return true;
	}
	
	/**
	 * Setting DOWNLOAD_WAIT first is what lets addDownloadTask pick the item up. A paused item
	 * keeps DOWNLOAD_PAUSE until this runs.
	 */
	public synchronized boolean continueTask(DownloadItemModel downloadItem){
		Log.i(TAG, "continue:"+downloadItem.getAppName());
		downloadItem.setState(DOWNLOAD_WAIT);
		return addContinueDownloadItem(downloadItem);
	}

    /**
     * Save data2 database.
     *
     * @param databaseHelper the database helper
     */
    public void saveData2Database(DatabaseHelper databaseHelper) {
        // Running threads are told to pause before anything is written, so their items are saved
        // in a stopped state.
        pauseAllDownloadingTask();
        if(databaseHelper != null){
            DownloadItemModel downloadItem;
            Dao<DownloadItemModel, String> downloadItemDao = databaseHelper.getDownloadItemDao();
            try {
                System.out.println("succedDownloadItemMap size:"+succedDownloadItemMap.size());
                for(String key:new ArrayList<String>(succedDownloadItemMap.keySet())){
                    System.out.println("保存已完成的任务："+succedDownloadItemMap.get(key).getAppName());
                    downloadItemDao.createOrUpdate(succedDownloadItemMap.get(key));
                }
                for(int i=0;i<downloadItems.size();i++){
                    downloadItem = downloadItems.get(i);
                    System.out.println("保存下载的任务："+downloadItem.getAppName());
                    // Queued items are stored as DOWNLOAD_PAUSE, so reloading them through
                    // addDownloadItems does not start them until continueTask sets DOWNLOAD_WAIT.
                    downloadItem.setState(DownloadManager.DOWNLOAD_PAUSE);
                    downloadItemDao.createOrUpdate(downloadItem);
                }
            } catch (SQLException e) {
                // An SQLException ends both loops, so items after the failing one are not written.
                // The clear below still runs.
                e.printStackTrace();
            }
            // Finished items are dropped from memory only when a helper was given. With a null
            // helper the map is kept and nothing is saved.
            succedDownloadItemMap.clear();
        }
    }
	
    /** The callback listeners. */
protected List<STListener> mCallbackSTListeners = null;
    
    /**
     * Regist callback listener.
     *
     * @param listener the listener
     */
    public void registCallbackListener(STListener listener){
    	// The list is created on first registration. Registering the same listener twice adds it
    	// twice.
    	if(mCallbackSTListeners == null){
    		mCallbackSTListeners = new ArrayList<STListener>();
    	}
    	mCallbackSTListeners.add(listener);
    }
    
    /**
     * Un regist callback listener.
     *
     * @param listener the listener
     */
    public void unRegistCallbackListener(STListener listener){
    	if(mCallbackSTListeners != null){
    		synchronized(this){
    			for (Iterator<STListener> iterator = mCallbackSTListeners.iterator(); iterator.hasNext();) {
    				STListener mListener = iterator.next();
    				// Matching is by hashCode, so the first listener with an equal hash is removed
    				// and a listener registered twice needs two calls.
    				if(listener.hashCode() == mListener.hashCode()){
    					iterator.remove();
    					break;
    				}
    			}
    		}
    	}
    }
    
    /**
     * Forwards download thread events as broadcasts.
     */
    class MDownloadListener implements DownloadListener{
		
		/** The time. */
		private long lastTime;
		
		/**
		 * Each callback sends its own Intent, so an event still waiting for delivery keeps its
		 * extras when the next event (or the other thread) sends.
		 */
		public MDownloadListener(){
		}
		
		/**
		 * These callbacks are invoked by the download threads, so they write back into the shared
		 * Vector and send broadcasts from those threads.
		 */
		@Override
		public void start(DownloadItemModel task) {
			Intent intent = new Intent();
			// Puts the thread's item object into the queue slot so queries return the object that
			// holds the latest state and progress.
			int index = downloadItems.indexOf(task);
			if(index != -1){
				downloadItems.set(index, task);
			}
			intent.putExtra(KEY_INTENT_EXTRA_DATA_DOWNLOAD_STATE, DOWNLOAD_START);
			intent.setAction(ACTION_DOWNLOAD_BROADCAST);
			intent.putExtra(KEY_INTENT_EXTRA_DATA_DOWNLOADITEM, task);
			mContext.sendBroadcast(intent);
			
			Log.i(TAG, "call back start:"+task.getAppName());
		}

		@Override
		public void process(DownloadItemModel task) {
			Intent intent = new Intent();
			int index = downloadItems.indexOf(task);
			if(index != -1){
				downloadItems.set(index, task);
			}
			long nowTime = System.currentTimeMillis();
			// lastTime is one field shared by every thread, so at most one progress broadcast goes
			// out per second across all downloads. For example, events from two threads 300 ms
			// apart after a broadcast are both dropped. Its first value is 0, so the first event
			// always passes.
			if((nowTime-lastTime)>1000){
				lastTime = nowTime;
				intent.putExtra(KEY_INTENT_EXTRA_DATA_DOWNLOAD_STATE, DOWNLOADING);
				intent.setAction(ACTION_DOWNLOAD_BROADCAST);
				// totalTime is in milliseconds since the start time. Speed is downSize per
				// millisecond: for example, a downSize of 2,000,000 after 4,000 ms gives 500. A
				// first chunk within the start's millisecond counts as 1 ms, not a division by 0.
				task.setTotalTime(nowTime-task.getStartTime());
				task.setDownloadSpeed(task.getDownSize()/Math.max(1, task.getTotalTime()));
				intent.putExtra(KEY_INTENT_EXTRA_DATA_DOWNLOADITEM, task);
				mContext.sendBroadcast(intent);
			}
		}

		@Override
		public void success(DownloadItemModel task) {
			// The success broadcast is sent before the item leaves the queue and enters the
			// finished map, so a receiver querying the manager at once may still find it queued.
			Intent intent = new Intent();
			int index = downloadItems.indexOf(task);
			if(index != -1){
				downloadItems.set(index, task);
			}
			Log.i(TAG, "call back success:"+task.getAppName());
			intent.putExtra(KEY_INTENT_EXTRA_DATA_DOWNLOAD_STATE, DOWNLOAD_SUCCED);
			intent.setAction(ACTION_DOWNLOAD_BROADCAST);
			intent.putExtra(KEY_INTENT_EXTRA_DATA_DOWNLOADITEM, task);
			mContext.sendBroadcast(intent);
			//移除内存中的任务记录
			downloadItems.remove(task);
			//把已完成的任务保存内存中
			succedDownloadItemMap.put(task.getResId(), task);
		}

		@Override
		public void error(DownloadItemModel task, Throwable error) {
			Intent intent = new Intent();
			Log.i(TAG, "call back error:"+task.getAppName());
			// A failed item stays in the queue with whatever state it holds. addDownloadTask
			// starts only DOWNLOAD_WAIT items, so a failure is not retried unless the state is set
			// back to DOWNLOAD_WAIT.
			int index = downloadItems.indexOf(task);
			if(index != -1){
				downloadItems.set(index, task);
			}
			intent.putExtra(KEY_INTENT_EXTRA_DATA_DOWNLOAD_STATE, DOWNLOAD_ERROR);
			intent.setAction(ACTION_DOWNLOAD_BROADCAST);
			intent.putExtra(KEY_INTENT_EXTRA_DATA_DOWNLOADITEM, task);
			mContext.sendBroadcast(intent);
		}

		@Override
		public void intercept(DownloadItemModel task) {
			Intent intent = new Intent();
			Log.i(TAG, "call back intercept:"+task.getAppName());
			int index = downloadItems.indexOf(task);
			if(index != -1){
				downloadItems.set(index, task);
			}
			// Any state other than DOWNLOAD_PAUSE on an interrupted task is reported as a cancel
			// and also refreshes the notification.
			if(task.getState() == DOWNLOAD_PAUSE){
				intent.putExtra(KEY_INTENT_EXTRA_DATA_DOWNLOAD_STATE, DOWNLOAD_PAUSE);
			}else{
				intent.putExtra(KEY_INTENT_EXTRA_DATA_DOWNLOAD_STATE, DOWNLOAD_CANCLE);
				showNotifyaction();
			}
			intent.setAction(ACTION_DOWNLOAD_BROADCAST);
			intent.putExtra(KEY_INTENT_EXTRA_DATA_DOWNLOADITEM, task);
			mContext.sendBroadcast(intent);
		}

		@Override
		public void finish(DownloadItemModel task) {
			// This is the only place in this class that removes a thread entry. Removing it frees
			// a slot, and addDownloadTask then starts the next waiting item.
			Intent intent = new Intent();
			Log.i(TAG, "DOWNLOAD_FINISH");
			Log.i(TAG, "call back finish:"+task.getAppName());
			intent.putExtra(KEY_INTENT_EXTRA_DATA_DOWNLOAD_STATE, DOWNLOAD_FINISH);
			intent.setAction(ACTION_DOWNLOAD_BROADCAST);
			intent.putExtra(KEY_INTENT_EXTRA_DATA_DOWNLOADITEM, task);
			mContext.sendBroadcast(intent);
			downloadTasks.remove(task.getResId());
			addDownloadTask();
		}
    	
    }
    
    /** The handler. */
    private Handler mHandler = new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) {
    		// The listeners are copied into an array first, so a listener that unregisters while
    		// being called does not disturb the loop. msg.obj must be a DownloadItemModel for
    		// every handled code.
    		if(mCallbackSTListeners != null ){
    			STListener mListeners[] = new STListener[mCallbackSTListeners.size()];
    			mCallbackSTListeners.toArray(mListeners);
    			switch (msg.what) {
				case DOWNLOAD_START:
					Log.i(TAG, "DOWNLOAD_START;state:"+((DownloadItemModel) msg.obj).getState());
					for(int i=0;i<mListeners.length;i++){
						mListeners[i].onDowloadStart((DownloadItemModel) msg.obj);
					}
					break;
				case DOWNLOADING:
					Log.i(TAG, "DOWNLOADING;state:"+((DownloadItemModel) msg.obj).getState());
					for(int i=0;i<mListeners.length;i++){
						mListeners[i].onDowloading((DownloadItemModel) msg.obj);
					}
					break;
				case DOWNLOAD_PAUSE:
					Log.i(TAG, "DOWNLOAD_PAUSE;state:"+((DownloadItemModel) msg.obj).getState());
					for(int i=0;i<mListeners.length;i++){
						mListeners[i].onDowloadPause((DownloadItemModel) msg.obj);
					}
					break;
				case DOWNLOAD_CANCLE:
					Log.i(TAG, "DOWNLOAD_CANCLE;state:"+((DownloadItemModel) msg.obj).getState());
					for(int i=0;i<mListeners.length;i++){
						mListeners[i].onDowloadCancle((DownloadItemModel) msg.obj);
					}
					break;
				case DOWNLOAD_FINISH:
					Log.i(TAG, "DOWNLOAD_FINISH;state:"+((DownloadItemModel) msg.obj).getState());
					for(int i=0;i<mListeners.length;i++){
						mListeners[i].onDowloadFinish((DownloadItemModel) msg.obj);
					}
					break;
				case DOWNLOAD_SUCCED:
					Log.i(TAG, "DOWNLOAD_SUCCED;state:"+((DownloadItemModel) msg.obj).getState());
					for(int i=0;i<mListeners.length;i++){
						mListeners[i].onDowloadSuccess((DownloadItemModel) msg.obj);
					}
					break;
				// Only these five error codes reach onDownloadError. Any other "what",
				// DOWNLOAD_ERROR_TIMEOUT included, matches no case and calls no listener.
				case DOWNLOAD_ERROR:
				case DOWNLOAD_ERROR_MD5:
				case DOWNLOAD_ERROR_NO_NETWORK:
				case DOWNLOAD_ERROR_OTHER:
				case DOWNLOAD_ERROR_SERVER:
					Log.i(TAG, "DOWNLOAD_ERROR;state:"+((DownloadItemModel) msg.obj).getState());
					for(int i=0;i<mListeners.length;i++){
						mListeners[i].onDownloadError((DownloadItemModel) msg.obj);
					}
					break;
					
				}
    		}
    	};
    };
    
    /**
     * The notification id is always 0, so each call replaces the previous notification. The count
     * shown covers every queued item, including waiting and paused ones, not just running
     * downloads.
     */
    private void showNotifyaction(){
    	String title = "下载管理";
		// 前去得到通知管理器  
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 实例化Notification类  
		Notification downloadNotification = new Notification();
		// 设置通知栏显示的小图标  
		downloadNotification.icon = R.drawable.ic_launcher;
		// 设置状态栏显示的通知文本提示  
		downloadNotification.tickerText = title;
		// 设置通知属性为点击后自动消失  
		downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// Tapping the notification opens MainActivity with an extra holding the id of the manage
		// tab button.
		Intent intent = new Intent();  
        // 绑定Intent，传递打开MainActivity  
		intent.setClass(mContext, MainActivity.class);
        intent.putExtra("key_main_tab_button_id", com.valvavia.suileyoo.gamecenter.R.id.id_tab_btn_manage);
        // 获取PendingIntent  
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,intent, Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		// 为Notification设置标题和内容  
		downloadNotification.setLatestEventInfo(mContext, title, downloadItems.size()+"个任务正在下载", pendingIntent);
		// 把Notification传递给NotificationManager，唯一标识0  
		notificationManager.notify(0, downloadNotification); 
    }

}
