/*
 * Shows paged search results for a keyword in a pull-to-load list, under a header with the quoted
 * keyword and the result count the server reports. search stores the keyword and page, rebuilds
 * the list with a new adapter over an empty list on page 1, and asks ResHttp for 20 apps.
 * onSuccess or onFailure fills the shared responseObject, and onFinish uses it to append the page,
 * show the error view and update the count text. onLoadMore advances page and calls search after a
 * delay, tapping the error view retries the current page, and selecting a row opens
 * AppDetailActivity with that app.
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
import android.widget.TextView;

import com.android.haoyouduo.activity.AppDetailActivity;
import com.android.haoyouduo.adapter.IndexAppGridAdapter;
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
import java.util.ArrayList;
import java.util.List;

public class SearchResultView_V_two extends LinearLayout implements XListView.IXListViewListener {
	private XListView xListView;
	private Handler mHandler;
	private LayoutInflater layoutInflater;
	private IndexAppGridAdapter adapter;
	private List<App> data;
	/**
	 * Written by onSuccess or onFailure and read in onFinish; as a field it carries over from one
	 * request to the next.
	 */
	private ResponseObject<List<App>> responseObject;
	private ErrorView errorView;
	private int page = 1;
	private String mKeyword;
	private TextView txtKeyword;
	private TextView txtCount;

	public SearchResultView_V_two(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchResultView_V_two(Context context, String keyword) {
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
		// Full width and content height for this view's own layout.
		LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		layoutInflater = LayoutInflater.from(getContext());
		layoutInflater.inflate(R.layout.view_search_result, this);
		xListView = (XListView) this.findViewById(R.id.search_results_list);
		txtKeyword = (TextView) this.findViewById(R.id.search_result_keyword);
		txtCount = (TextView) this.findViewById(R.id.search_result_count);

		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				if (data != null && position - 1 >= 0 && position - 1 < data.size()) {
					Intent i = new Intent();
					// Because of the header shift, list position 2 opens data index 1.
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
	 * The first call after a reset takes the given list as data and later calls append to it; the
	 * adapter is built once over that list and afterwards handed it again with a change notice.
	 */
	private void updataAdapter(List<App> data) {
		if (this.data == null) {
			this.data = data;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		} else {
			this.data.addAll(data);
		}
		if (adapter == null) {
			adapter = new IndexAppGridAdapter(this.data, getContext());
			xListView.setAdapter(adapter);
		} else {
			adapter.setData(this.data);
			adapter.notifyDataSetChanged();
		}
	}

	public void search(String keyword, int page) {
		this.page = page;
		mKeyword = keyword;
		// The header shows the keyword wrapped in double quotes.
		txtKeyword.setText("\"" + getKeyWord() + "\"");
		if (page == 1) {
			this.data = null;
			// Dropping the adapter makes updataAdapter build a new grid adapter over a new empty
			// list, so data is empty rather than null while page 1 loads.
			adapter = null;
			updataAdapter(new ArrayList<App>());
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
			}

			@Override
			public void onFinish() {
				// Still null when no handler callback has set it, so the view offers a reload.
				if (null == responseObject) {
					errorView.setClickable(true);
					errorView.setImageViewVisible(View.VISIBLE);
					errorView.setProgressBarVisible(View.INVISIBLE);
					errorView.setTip(getResources().getString(R.string.reload));
				} else {
					// State 1 marks a good response, whose apps are appended to the list.
					if (responseObject.getState() == 1) {
						updataAdapter(responseObject.getData());
					} else {
						errorView.setClickable(true);
						errorView.setImageViewVisible(View.VISIBLE);
						errorView.setProgressBarVisible(View.INVISIBLE);
						errorView.setTip(responseObject.getDescription());
					}
					// The count shows 0 and the spinner gives way to the description when the list
					// is empty. Otherwise the server count is shown, and a count of -1 leaves the
					// previous text in place.
					if (data == null || data.size() == 0) {
						txtCount.setText("搜索结果 ( 0 ) ");
						errorView.setProgressBarVisible(View.INVISIBLE);
						errorView.setTip(responseObject.getDescription());
					} else {
						if (responseObject.getCount() != -1) {
							// A count of 57 reads as ( 57 ) after the label in the header.
							txtCount.setText("搜索结果 ( " + responseObject.getCount() + " ) ");
						}
						stopOnLoad();
						super.onFinish();
					}
				}
			}

			@Override
			public void onSuccess(String content) {
				if (Constants.DEBUG) {
					Log.i("", "debug 搜索:sucess:" + content);
				}
				// Parsed with the search-result variant of the JSON helper; onFinish reads state,
				// data, description and count from it.
				responseObject = GSonHelpder.json2AppListForSearchResult(content);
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
					SearchResultView_V_two.this.page = page - 1;
				}
				super.onFailure(error, content);
			}
		});
	}

	private String getKeyWord() {
		return mKeyword;
	}
}
