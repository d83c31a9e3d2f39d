/*
 * Shows an app list for one category. The title comes from "key_category_name", and the
 * RankingView is given "key_category_type" (-1 when absent) before getAppList(1) is called.
 */
package com.android.haoyouduo.activity;

import android.os.Bundle;
import android.view.View;

import com.android.haoyouduo.BaseActivity;
import com.android.haoyouduo.view.head.HeadViewNoSearch;
import com.android.haoyouduo.view.ranking.RankingView;
import com.valvavia.suileyoo.gamecenter.R;

/**
 * 应用列表
 */
public class AppListActivity extends BaseActivity {

	private RankingView appListView;
	private HeadViewNoSearch headView;
	private String categoryName;
	private int type = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_list);
		categoryName = getIntent().getStringExtra("key_category_name");
		type = getIntent().getIntExtra("key_category_type", -1);
		init();
	}

	private void init() {
		headView = (HeadViewNoSearch) findViewById(R.id.id_head_view);
		headView.setHeadLable(categoryName);
		// The head button only closes this screen.
		headView.setBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppListActivity.this.finish();
			}
		});
		appListView = (RankingView) findViewById(R.id.id_ranking_view);
		// The type is set before the first getAppList call, so that call runs with the category
		// type already in place.
		appListView.setType(type);
		appListView.getAppList(1);
	}
}
