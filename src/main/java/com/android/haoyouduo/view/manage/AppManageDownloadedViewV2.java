/*
 * Shows the downloads that finished successfully as a list under a tip line giving their count.
 * Selecting or resuming the tab copies the download manager's finished items into a fresh list and
 * passes it to initUi. initUi updates the tip, then either creates the adapter on first use or
 * swaps its data and notifies it.
 */
package com.android.haoyouduo.view.manage;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.view.tabview.STTabView;
import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

public class AppManageDownloadedViewV2 extends LinearLayout implements STTabView
{
	private DownloadedAppListAdapterV2 adapter;
	private ListView listView;
	private STTextView tipsView;
	
	public AppManageDownloadedViewV2(Context context) 
	{
		super(context);
		init();
	}
	
	public AppManageDownloadedViewV2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	/**
	 * Runs from both constructors. The inflated layout must contain the tip text and list ids,
	 * because later calls use those views without null checks.
	 */
	private void init()
	{
		setOrientation(VERTICAL);
		setBackgroundColor(getContext().getResources().getColor(R.color.color7));
		LayoutInflater.from(getContext()).inflate(R.layout.view_app_manage, this);
		tipsView = (STTextView) findViewById(R.id.id_download_manage_tip_text);
		listView = (ListView) findViewById(R.id.id_app_manage_list);
	}
	
	@SuppressWarnings("unused")
	private void initData()
	{
		
	}
	
	private void initUi(List<DownloadItemModel> downloadItems)
	{
		
		// A null list is treated as empty, so the tip still shows a count of zero.
		if(downloadItems == null)
		{
			downloadItems = new ArrayList<DownloadItemModel>();
		}
		
		setDownloadedCount(downloadItems.size());
		if(adapter == null)
		{
			adapter = new DownloadedAppListAdapterV2(getContext(), downloadItems);
			listView.setAdapter(adapter);
		}else
		{
			adapter.setData(downloadItems);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void onSelected() 
	{
		// The values are copied into a new list, so the adapter gets its own list rather than the
		// manager's collection.
		initUi(new ArrayList<DownloadItemModel>(DownloadManager.getInstance(getContext()).getDownloadSuccedItems().values()));
	}

	@Override
	public void onResume() {
		// Refreshed whenever the list has been shown, so items removed meanwhile leave it even
		// when none are left.
		if(adapter != null || DownloadManager.getInstance(getContext()).getDownloadSuccedItems().size() > 0)
		{
			initUi(new ArrayList<DownloadItemModel>(DownloadManager.getInstance(getContext()).getDownloadSuccedItems().values()));
		}
	}
	
	public void setDownloadedCount(int downloadCount)
	{
		String tip = "\u5df2\u4e0b\u8f7d" + downloadCount + "\u4e2a\u6587\u4ef6";
		SpannableStringBuilder style = new SpannableStringBuilder(tip);
		// The prefix literal is three chars long, so the span starts where the number begins and
		// ends where the suffix starts. For a count of 12 it covers indices 3 to 5, colouring just
		// the digits.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color14)), 3, tip.indexOf("\u4e2a\u6587\u4ef6"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tipsView.setText(style);
	}

}
