/*
 * Shows paged search results for one keyword in a pull-to-load list, fetching 20 apps per page
 * over HTTP and appending each page to the list. search stores the keyword and page, resets the
 * list on page 1, and hands a response handler to ResHttp. onSuccess or onFailure fills the shared
 * responseObject, and onFinish reads it to either extend the adapter or show the error view.
 * onLoadMore advances page and runs search again after a delay, tapping the error view retries the
 * current page, and selecting a row opens AppDetailActivity with that app.
 */
package com.android.haoyouduo.view.search;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.haoyouduo.activity.AppDetailActivity;
import com.android.haoyouduo.adapter.RankingListAdapter;
import com.android.haoyouduo.common.Constants;
import com.android.haoyouduo.help.GSonHelpder;
import com.android.haoyouduo.http.ResHttp;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.model.ResponseObject;
import com.android.haoyouduo.view.ListView.XListView;
import com.android.haoyouduo.view.error.ErrorView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valvavia.suileyoo.gamecenter.R;

import java.io.Serializable;
import java.util.List;

public class SearchResultView extends LinearLayout implements XListView.IXListViewListener {
	private XListView xListView;
	private Handler mHandler;
	private LayoutInflater layoutInflater;

	private RankingListAdapter adapter;
	private List<App> data;
	/**
	 * Written by onSuccess or onFailure and read in onFinish; as a field it carries over from one
	 * request to the next.
	 */
	private ResponseObject<List<App>> responseObject;

	public SearchResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchResultView(Context context, String keyword) {
		super(context);
		mKeyword = keyword;
		init();
		// Loads the first page at once, since page starts at 1.
		search(keyword, page);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh starts no request here; it only ends the refresh and load-more
		// indicators.
		stopOnLoad();
	}

	@Override
	public void onLoadMore() {
		// page moves ahead at once while the request waits 2000 ms, so with page 2 loaded the
		// delayed call asks for page 3.
		page++;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (null != mKeyword && !"".equals(mKeyword)) {
					search(mKeyword, page);
				} else {
					// With no keyword nothing is fetched, and only the indicators are stopped.
					stopOnLoad();
				}
			}
		}, 2000);
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);

		layoutInflater = LayoutInflater.from(getContext());
		layoutInflater.inflate(R.layout.view_xlist, this);
		xListView = (XListView) this.findViewById(R.id.id_xlist);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position 0 is the list header
				if (data != null && position - 1 >= 0 && position - 1 < data.size()) {
					Intent i = new Intent();
					// Because of the header shift, list position 1 opens data index 0.
					i.putExtra("data_app", (Serializable) data.get(position - 1));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setClass(getContext(), AppDetailActivity.class);
					getContext().startActivity(i);
				}

			}
		});

		errorView = new ErrorView(getContext());
		errorView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries with the stored keyword and the current page value.
				search(mKeyword, page);
			}
		});
		((ViewGroup) xListView.getParent()).addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		xListView.setEmptyView(errorView);
		mHandler = new Handler();
	}

	private void stopOnLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	/**
	 * The first page after a reset becomes the list itself and later pages are appended to it; the
	 * adapter is created once and afterwards handed the grown list.
	 */
	private void setAdapter(List<App> data) {
		if (this.data == null) {
			this.data = data;
			if (adapter != null) {
				// Reached from search with null data on page 1, this empties the rows left from
				// the previous search.
				adapter.clear();
			}

		} else {
			this.data.addAll(data);
		}
		if (adapter == null) {
			adapter = new RankingListAdapter(getContext(), this.data);
			xListView.setAdapter(adapter);
		} else {
			adapter.setData(this.data);
			adapter.notifyDataSetChanged();
		}
	}

	private ErrorView errorView;
	private int page = 1;
	private String mKeyword;

	public void search(String keyword, int page) {
		this.page = page;
		mKeyword = keyword;
		// Page 1 starts a new search, so earlier results are dropped before the request.
		if (page == 1) {
			this.data = null;
			setAdapter(null);
		}
		// 20 is the page size asked of the server.
		ResHttp.getSearchResult(keyword, 20, page, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				if (Constants.DEBUG) {
					Log.i("", "debug 搜索:onStart:");
				}
				errorView.setImageViewVisible(View.GONE);
				errorView.setProgressBarVisible(View.VISIBLE);
				errorView.setClickable(false);
				super.onStart();
			};

			@Override
			public void onFinish() {
				super.onFinish();
				// Still null when no handler callback has set it, so the view offers a reload.
				if (null == responseObject) {
					errorView.setClickable(true);
					errorView.setImageViewVisible(View.VISIBLE);
					errorView.setProgressBarVisible(View.INVISIBLE);
					errorView.setTip(getResources().getString(R.string.reload));
				} else {
					// State 1 marks a good response, whose apps are appended to the list.
					if (responseObject.getState() == 1) {
						setAdapter(responseObject.getData());
					} else {
						errorView.setClickable(true);
						errorView.setImageViewVisible(View.VISIBLE);
						errorView.setProgressBarVisible(View.INVISIBLE);
						errorView.setTip(responseObject.getDescription());
					}
					stopOnLoad();
				}
			}

			@Override
			public void onSuccess(String content) {
				if (Constants.DEBUG) {
					Log.i("", "debug 搜索:sucess:" + content);
				}
				responseObject = GSonHelpder.json2AppList(content);
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failure becomes a response with no data and a reload tip, so onFinish takes
				// the non-null branch and shows that tip.
				responseObject = new ResponseObject<>();
				responseObject.setData(null);
				responseObject.setDescription(getResources().getString(R.string.reload));
				// A failed load-more leaves page on the last page loaded, so the next one asks for
				// the failed page again.
				if (page > 1) {
					SearchResultView.this.page = page - 1;
				}
				super.onFailure(error, content);
			}
		});
	}
}
