/*
 * Builds a two-tab download screen, with an in-progress tab backed by DownloadingView and a
 * finished tab backed by DownloadedView, under a header whose button closes the activity. All
 * titles come from string resources, and everything is set up once in onCreate.
 */
package com.android.haoyouduo.activity;

import android.os.Bundle;
import android.view.View;

import com.android.haoyouduo.BaseActivity;
import com.android.haoyouduo.view.download.DownloadedView;
import com.android.haoyouduo.view.download.DownloadingView;
import com.android.haoyouduo.view.head.HeadViewNoSearch;
import com.android.haoyouduo.view.tabview.TabViewPageContainer;
import com.valvavia.suileyoo.gamecenter.R;

public class DownloadManagerActivity extends BaseActivity {
	private TabViewPageContainer tabViewPageContainer;
	private HeadViewNoSearch headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_manage);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		tabViewPageContainer = (TabViewPageContainer) findViewById(R.id.id_download_manager_tab_page_container);
		headView = (HeadViewNoSearch) findViewById(R.id.id_head_view);
		// Tabs are added in display order, with the downloading page first, and both views get
		// this activity as their context.
		tabViewPageContainer.addTabPageView(new DownloadingView(this), this.getResources().getString(
				R.string.downloading), true, false);
		tabViewPageContainer.addTabPageView(new DownloadedView(this), this.getResources().getString(R.string.downloaded),
				false, false);
		headView.setHeadLable(this.getResources().getString(R.string.menu_download_manage));
		headView.setBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadManagerActivity.this.finish();
			}
		});
	}

}
