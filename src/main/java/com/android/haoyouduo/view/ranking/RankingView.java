/*
 * A paged ranking list that fetches apps 20 per page over HTTP and shows them in an XListView,
 * with an ErrorView as the empty view. onSelected, onRefresh, onLoadMore and a tap on the error
 * view all go through getAppList. Its handler stores the parsed reply in responseObject, and
 * onFinish then appends the page through setAdapter, reports the last page or shows the error. The
 * paths share data, page and responseObject: refresh clears data and resets page to 1, and load
 * more advances page only after a successful reply.
 */
package com.android.haoyouduo.view.ranking;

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
import android.widget.Toast;

import com.android.haoyouduo.activity.AppDetailActivity;
import com.android.haoyouduo.adapter.RankingListAdapter;
import com.android.haoyouduo.common.Constants;
import com.android.haoyouduo.help.GSonHelpder;
import com.android.haoyouduo.http.ResHttp;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.model.ResponseObject;
import com.android.haoyouduo.view.ListView.XListView;
import com.android.haoyouduo.view.error.ErrorView;
import com.android.haoyouduo.view.tabview.STTabView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.List;

/**
 * 类说明 :排行主界面
 */
public class RankingView extends LinearLayout implements XListView.IXListViewListener, STTabView {
	/**
	 * Both lie above the category types; getAppList sends TYPE_APP and TYPE_GAME to the rank
	 * request and any lower value to the by-type request.
	 */
	public static final int TYPE_GAME = 5000;
	public static final int TYPE_APP = 5001;
	private LayoutInflater layoutInflater;
	private ErrorView errorView;
	private XListView xListView;
	private List<App> data;
	private int page = 1;
	private int type = TYPE_GAME;
	private RankingListAdapter adapter;
	private Handler mHandler;
	private AsyncHttpResponseHandler responseHandler;
	private boolean isLoadMore = false;
	private ResponseObject<List<App>> responseObject;

	public RankingView(Context context) {
		super(context);
		init();
	}

	/**
	 * A type of zero or below is ignored, leaving TYPE_GAME.
	 */
	public RankingView(Context context, int type) {
		super(context);
		if (type > 0) {
			this.type = type;
		}
		init();
	}

	/**
	 * From XML the type is -1, so onSelected fetches nothing until setType gives a positive type.
	 */
	public RankingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		type = -1;
		init();
	}

	@Override
	public void onResume() {

	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		layoutInflater = LayoutInflater.from(getContext());
		layoutInflater.inflate(R.layout.view_xlist, this);
		setBackgroundColor(getResources().getColor(R.color.color7));
		xListView = (XListView) findViewById(R.id.id_xlist);
		xListView.setXListViewListener(this);
		errorView = new ErrorView(getContext());
		errorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getAppList(page);
			}
		});
		// The error view sits beside the list in the list's parent so it can fill that space while
		// the list is empty.
		ViewGroup viewParent = (ViewGroup) xListView.getParent();
		viewParent.addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		xListView.setEmptyView(errorView);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of data indexes; position 3 opens data.get(2). Position 0
				// is the header, and data is null while a pull to refresh waits.
				if (data != null && position - 1 >= 0 && (position - 1) < data.size() && data.get(position - 1) != null) {
					Intent intent = new Intent();
					intent.putExtra("key_id_resource", data.get(position - 1).getId());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(getContext(), AppDetailActivity.class);
					getContext().startActivity(intent);
				}
			}
		});
		mHandler = new Handler();
	}

	@Override
	public void onSelected() {
		isLoadMore = false;
		// Fetches when no reply exists or the last state was not 1, which marks success; a
		// successful page is not fetched again.
		if (responseObject == null || responseObject.getState() != 1) {
			if (type > 0) {
				getAppList(page);
			}
		}
	}

	@Override
	public void onRefresh() {
		data = null;
		page = 1;
		// The reload waits two seconds; data is null meanwhile, so setAdapter starts a new list
		// from the reply.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getAppList(page);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page moves on only after a page came; after a failure it still names the failed
				// page, which is asked for again.
				if (responseObject != null && responseObject.getState() == 1) {
					page++;
				}
				getAppList(page);
			}
		}, 2000);
	}

	/**
	 * After a refresh the page becomes data, otherwise it is appended; the adapter is created on
	 * first use, and a null page only ends the loading indicators.
	 */
	private void setAdapter(List<App> apps) {
		stopOnLoad();
		if (apps != null) {
			if (data == null) {
				data = apps;
			} else {
				data.addAll(apps);
			}
			if (adapter == null) {
				adapter = new RankingListAdapter(getContext(), data);
				xListView.setAdapter(adapter);
			} else {
				adapter.setData(data);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void stopOnLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	/**
	 * Each call builds a new handler, and all of them write the shared responseObject, whose state
	 * picks what onFinish shows: 1 appends the data, 4 reports the end only during load more, and
	 * any other state shows the error view with the reply's description.
	 */
	public void getAppList(int pageIndex) {
		responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				if (Constants.DEBUG) {
					Log.i("", "debug 排行返回的数据:" + "onStart:");
				}
				errorView.setImageViewVisible(View.GONE);
				errorView.setProgressBarVisible(View.VISIBLE);
				errorView.setClickable(false);
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (Constants.DEBUG) {
					Log.i("", "debug 排行返回的数据:" + "onFinish:");
				}
				// Null when no reply was stored, for example when the body parsed to null; the
				// error view then offers reload.
				if (responseObject == null) {
					errorView.setClickable(true);
					errorView.setImageViewVisible(View.VISIBLE);
					errorView.setProgressBarVisible(View.INVISIBLE);
					errorView.setTip(getResources().getString(R.string.reload));
				} else {
					if (responseObject.getState() == 1) {
						setAdapter(responseObject.getData());
					} else if (responseObject.getState() == 4) {
						if (isLoadMore) {
							Toast.makeText(getContext(), "已经是最后一页啦", Toast.LENGTH_SHORT).show();
						}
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
				super.onSuccess(content);
				if (Constants.DEBUG) {
					Log.i("", "debug 排行返回的数据:" + "sucess:" + content);
				}
				responseObject = GSonHelpder.json2AppList(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (Constants.DEBUG) {
					Log.i("", "debug 排行返回的数据:" + "onFailure:");
				}
				// Failure is stored as state -1 with the reload text, so onFinish shows the error
				// view, and onSelected() or the next load-more asks for the failed page again.
				if (responseObject == null) {
					responseObject = new ResponseObject<List<App>>();
				}
				responseObject.setData(null);
				responseObject.setDescription(getResources().getString(R.string.reload));
				responseObject.setState(-1);
				super.onFailure(error, content);
			}
		};

		// Every request asks for 20 items of pageIndex; the -1 type from XML also falls into this
		// first branch.
		if (type < TYPE_GAME) {
			ResHttp.getAppListByType(pageIndex, 20, type, responseHandler);
		} else if (type == TYPE_APP) {
			ResHttp.getAppListRank(pageIndex, 20, "app", responseHandler);
		} else if (type == TYPE_GAME) {
			ResHttp.getAppListRank(pageIndex, 20, "game", responseHandler);
		}
	}

	public void setType(int type) {
		this.type = type;
	}
}
