/*
 * Lists the device's non-system installed apps sorted by label, under a tip giving their count.
 * Loading runs on a background thread: initData shows the empty view's progress bar and starts a
 * thread whose getInstalled fills packageInfos if needed, sorts a copy and posts it to mHandler.
 * mHandler's initUi copies that list again into the adapter's list, on the thread that built the
 * view. Install and uninstall callbacks edit packageInfos and reload; detaching drops the cache
 * and the listener, and attaching restores both. The synchronized methods and block share the
 * view's own monitor, so cache edits and the loading thread do not interleave.
 */
package com.android.haoyouduo.view.manage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.haoyouduo.activity.STApplication;
import com.android.haoyouduo.common.STListener;
import com.android.haoyouduo.help.AppHelper;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.view.error.ErrorView;
import com.android.haoyouduo.view.tabview.STTabView;
import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 安装列表
 *
 */
public class AppManageInstalledViewV2 extends LinearLayout implements STTabView {
	
	private InstalledAppListAdapterV2 adapter;
	private STTextView tipsView;
	private ListView listView;
	/**
	 * Loaded when empty (at first and after a detach), then edited in place by the install and
	 * uninstall callbacks; sortPackages holds the sorted copy handed to the handler.
	 */
	private List<PackageInfo> packageInfos;
	private List<PackageInfo> adapterData;
	private List<PackageInfo> sortPackages = new ArrayList<PackageInfo>();
	private STListener stListener;
	private ErrorView errorView;
	
	/**
	 * Created in init without a looper argument, so it delivers to the thread that constructed the
	 * view. initUi therefore runs there, while getInstalled runs on a worker thread.
	 */
	private Handler mHandler;
	
	public AppManageInstalledViewV2(Context context) {
		super(context);
		init();
	}

	public AppManageInstalledViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		setOrientation(VERTICAL);
		setBackgroundColor(getContext().getResources().getColor(R.color.color7));
		LayoutInflater.from(getContext()).inflate(R.layout.view_app_manage, this);
		tipsView = (STTextView) findViewById(R.id.id_download_manage_tip_text);
		listView = (ListView) findViewById(R.id.id_app_manage_list);
		
		// Added beside the list in the list's parent and set as its empty view. It therefore
		// shows, with its progress bar, whenever the adapter has no rows.
		errorView = new ErrorView(getContext());
		((ViewGroup) listView.getParent()).addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView.setEmptyView(errorView);
		
		
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				@SuppressWarnings("unchecked")
				List<PackageInfo> packageInfos = (List<PackageInfo>) msg.obj;
				// Hides the progress bar that initData showed, once a sorted list arrives.
				errorView.setProgressBarVisible(INVISIBLE);
				initUi(packageInfos);
				super.handleMessage(msg);
			}
		};
		
		stListener = new STListener()
		{
			@Override
			public void onUnInstallFinish(String packageName)
			{
				// Ignored until a load has filled packageInfos. Every entry with that name
				// is dropped, and the list is reloaded so the rest stay sorted.
				if(packageName == null || "".equals(packageName) || packageInfos == null) return;
				removeCachedPackage(packageName);
				initData();
			}
			
			@Override
			public void onInstallFinish(DownloadItemModel downloadItem)
			{
				if(downloadItem == null) return;
				PackageInfo packageInfo = AppHelper.getInstance(getContext()).getPackageInfoByPackageName(downloadItem.getPackageName());
				// Nothing happens when the package cannot be found or no list has been loaded yet;
				// a later full load picks the package up.
				if(packageInfo != null && packageInfos != null)
				{
					// An update replaces the entry the package already has.
					synchronized(AppManageInstalledViewV2.this) {
						removeCachedPackage(packageInfo.packageName);
						packageInfos.add(packageInfo);
					}
					initData();
				}
			}
			
			@Override
			public void onDowloading(DownloadItemModel downloadItem) 
			{

				
			}
			
			@Override
			public void onDowloadStart(DownloadItemModel downloadItem) 
			{

			}
			
			@Override
			public void onDowloadSuccess(DownloadItemModel downloadItem)
			{

			}
			
			@Override
			public void onDowloadPause(DownloadItemModel downloadItem) 
			{

			}
			
			@Override
			public void onDownloadError(DownloadItemModel downloadItem) 
			{

			}
			
			@Override
			public void onDowloadFinish(DownloadItemModel downloadItem) 
			{

			}
			
			@Override
			public void onDowloadCancle(DownloadItemModel downloadItem) 
			{

			}
			
			@Override
			public void onApkDelete(DownloadItemModel downloadItem)
			{

			}
		};
		((STApplication) getContext().getApplicationContext()).registSTListener(stListener);
		// The first load starts as soon as the view is built, before it is attached to a window.
		initData();
	}
	
	private synchronized void initData() {
		errorView.setProgressBarVisible(VISIBLE);
		new Thread()
		{
			@Override
			public void run() 
			{
				getInstalled();
			}
		}.start();
	}
	
	/**
	 * Runs on the worker thread. The same sortPackages list is refilled and sent on every load, so
	 * the receiver must copy it rather than keep it; initUi does so under the same lock.
	 */
	private synchronized void getInstalled() {
		if(packageInfos == null) {
			
			// Only the first load, or the first after a detach, asks the helper. Later loads reuse
			// the cache as the callbacks have edited it.
			packageInfos = AppHelper.getInstance(getContext()).getInstallPackagesNotSys();
		}
		
		if(packageInfos != null) {
			sortPackages.clear();
			sortPackages.addAll(packageInfos);
			Message msg = mHandler.obtainMessage();
			Collections.sort(sortPackages, new Comparent());
			msg.obj = sortPackages;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Runs on the handler's thread. adapterData keeps one list instance for the adapter's
	 * lifetime, emptied and refilled on each load. The count tip is set from the incoming size.
	 */
	private synchronized void initUi(List<PackageInfo> packageInfos)
	{
		if(packageInfos == null) return;
		if(adapterData == null) {
			
			adapterData = new ArrayList<PackageInfo>();
		}
		else {
			
			adapterData.clear();
		}
		adapterData.addAll(packageInfos);
		setInstalledCount(packageInfos.size());
		if(adapter == null)	{
			
			adapter = new InstalledAppListAdapterV2(getContext(), adapterData);
			listView.setAdapter(adapter);
		}
		else {
			
			adapter.setData(adapterData);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void onSelected(){}

	@Override
	public void onResume() {}

	/** Drops every cached entry of the package, under the lock the loading thread takes. */
	private synchronized void removeCachedPackage(String packageName) {
		Iterator<PackageInfo> infoIterator = packageInfos.iterator();
		while(infoIterator.hasNext()) {
			PackageInfo packageInfo = infoIterator.next();
			if(packageInfo.packageName.equals(packageName)) {
				infoIterator.remove();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Listens again and reloads, since installs and uninstalls went unheard while detached.
		((STApplication) getContext().getApplicationContext()).registSTListener(stListener);
		// A cache that is still present has been kept current by the callbacks, so it needs no
		// reload.
		if(packageInfos == null) initData();
	}

	@Override
	protected synchronized void onDetachedFromWindow() {
		// The application lets go of the view; the cache is dropped as it is no longer kept current.
		((STApplication) getContext().getApplicationContext()).unRegistSTListener(stListener);
		packageInfos = null;
		super.onDetachedFromWindow();
	}
	
	public void setInstalledCount(int installedCount)
	{
		// Same layout as the download count: a three-char prefix, so with 7 installed apps the
		// span covers indices 3 to 4, the single digit.
		String tip = "\u5DF2\u5B89\u88C5" + installedCount + "\u6B3E\u5E94\u7528";
		SpannableStringBuilder style = new SpannableStringBuilder(tip);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color14)), 3, tip.indexOf("\u6B3E\u5E94\u7528"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tipsView.setText(style);
	}
	
	/**
	 * Returns the first reading pinyin4j gives for the char, or null when it gives none.
	 */
	private String pinyin(char c) {
		String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyins == null) {
			
			return null;
		}
		else {
			
			return pinyins[0];
		}
	}
	
	/**
	 * Orders packages by application label as loaded from the package manager, comparing position
	 * by position. Where chars differ and both have pinyin readings that differ, those strings
	 * decide. Where either has no reading, the char codes decide, so for "ab" against "ac" the
	 * result is 'b' - 'c' = -1. Equal chars, or chars with the same reading, fall through. If
	 * every shared position ties, the shorter label sorts first, e.g. "QQ" before "QQ2". If either
	 * label is empty the pair counts as equal.
	 */
	class Comparent implements Comparator<PackageInfo> {

		Collator ca = Collator.getInstance(Locale.CHINA);
		PackageManager pm = getContext().getPackageManager();
		
		@Override
		public int compare(PackageInfo lhs, PackageInfo rhs) {
			String label1 = lhs.applicationInfo.loadLabel(pm).toString();
			String label2 = rhs.applicationInfo.loadLabel(pm).toString();
			int word1, word2;
			
			//1. 逐字按拼音排序
			if(label1 != null && !label1.equals("") && label2 != null && !label2.equals("")) {
				for(int i= 0; i< label1.length() && i < label2.length(); i++) {
					Log.e("DEBUG", "i : " + i);
					Log.e("DEBUG", "o1 : " + label1);
					Log.e("DEBUG", "o2 : " + label2);
					
					word1 = label1.charAt(i);
					word2 = label2.charAt(i);
					if(Character.isSupplementaryCodePoint(word1) || Character.isSupplementaryCodePoint(word2)) {
						
						i++;
					}
					if(word1 != word2) {
							
						if(Character.isSupplementaryCodePoint(word1) || Character.isSupplementaryCodePoint(word2)) {
								
							return word1 - word2;
						}
						String pinyin1 = pinyin((char) word1);
						String pinyin2 = pinyin((char) word2);
						if(pinyin1 == null || pinyin2 == null) {
		
							return word1 - word2;
						}
						if(!pinyin1.equals(pinyin2)) {
		
							return pinyin1.compareTo(pinyin2);
						}
					}
				}
				
				//2. 按长度排例
				return label1.length() - label2.length();
			}
			
			return 0;
		} 
	}
}
