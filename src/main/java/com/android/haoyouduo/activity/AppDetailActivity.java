/*
 * Shows one app's details and user comments in two tabs. The app comes from the "data_app" extra
 * or, when that is absent, is fetched by the "key_id_resource" id. While fetching, the ErrorView
 * works as the loading indicator and as a retry button. init builds the tabs only after app is
 * set.
 */
package com.android.haoyouduo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.haoyouduo.BaseActivity;
import com.android.haoyouduo.help.GSonHelpder;
import com.android.haoyouduo.http.ResHttp;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.model.ResponseObject;
import com.android.haoyouduo.view.comment.CommentView;
import com.android.haoyouduo.view.detail.GameDetailView_V2;
import com.android.haoyouduo.view.error.ErrorView;
import com.android.haoyouduo.view.head.HeadViewNoSearch;
import com.android.haoyouduo.view.tabview.TabViewPageContainer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valvavia.suileyoo.gamecenter.R;

/**
 * 
 * 
 * 应用详情
 */
public class AppDetailActivity extends BaseActivity {
	private TabViewPageContainer tabContainer;
	private HeadViewNoSearch headView;
	private App app;
	/**
	 * -1 means no id was given; a fetch runs only when the id is positive.
	 */
	private long requestId = -1;
	private ErrorView errorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		tabContainer = (TabViewPageContainer) findViewById(R.id.id_game_detail_tab_container);
		headView = (HeadViewNoSearch) findViewById(R.id.id_head_view);
		headView.setHeadLable("应用详情");
		headView.setBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppDetailActivity.this.finish();
			}
		});
		errorView = (ErrorView) findViewById(R.id.errorview);
		// Retry reuses requestId. onStart turns clickability off during a request and the failure
		// paths turn it back on.
		errorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getAppById();
			}
		});
		app = (App) getIntent().getSerializableExtra("data_app");
		if (app != null) {
			init();
		} else {
			requestId = getIntent().getLongExtra("key_id_resource", -1);
			// If neither extra gives an app or a positive id, nothing is loaded and no tabs are
			// added.
			if (requestId > 0) {
				getAppById();
			}
		}
	}

	/**
	 * Builds the detail and comment tabs from app, so app must be non-null before this is called.
	 */
	private void init() {
		tabContainer.addTabPageView(new GameDetailView_V2(this, app),
				getResources().getString(R.string.game_detail), true, 1, false);
		tabContainer.addTabPageView(new CommentView(this, app), getResources()
				.getString(R.string.user_comment), false, 2, false);
	}
	
	private void getAppById() {
		ResHttp.getAppById(requestId, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				errorView.setVisibility(View.VISIBLE);
				errorView.setImageViewVisible(View.GONE);
				errorView.setProgressBarVisible(View.VISIBLE);
				errorView.setClickable(false);
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ResponseObject<App> responseObject = GSonHelpder
						.json2App(content);
				// State 1 means success. Any other state shows the server's description both in
				// the error tip and in a toast.
				if (responseObject.getState() == 1) {
					errorView.setVisibility(View.GONE);
					app = responseObject.getData();
					init();
				} else {
					errorView.setVisibility(View.VISIBLE);
					errorView.setClickable(true);
					errorView.setImageViewVisible(View.VISIBLE);
					errorView.setProgressBarVisible(View.GONE);
					errorView.setTip(responseObject.getDescription() + "，点击重试");
					Toast.makeText(getApplicationContext(),
							responseObject.getDescription(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				error.printStackTrace();
				errorView.setVisibility(View.VISIBLE);
				errorView.setClickable(true);
				errorView.setImageViewVisible(View.VISIBLE);
				errorView.setProgressBarVisible(View.GONE);
				errorView.setTip(getResources().getString(R.string.reload));
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}
}
