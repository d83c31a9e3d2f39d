/*
 * Shows a paged list of the user's trade records below a header with a back link. The constructor
 * builds the views and requests page 1. After that, scrolling to the last row requests pageIndex +
 * 1, but only while hasMore is true and no request is in flight. Each 200 reply adds one item view
 * per record to itemViews, which the adapter returns as they are, and then advances pageIndex.
 */
package com.android.suileyoo.opensdk.pay.view;

import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.suileyoo.opensdk.help.ProgressDialogHelper;
import com.android.suileyoo.opensdk.help.STIds;
import com.android.suileyoo.opensdk.http.SDKResHttp;
import com.android.suileyoo.opensdk.model.SDKResponse;
import com.android.suileyoo.opensdk.pay.STPayActivity;
import com.android.suileyoo.opensdk.pay.model.STPayHistory;
import com.android.suileyoo.opensdk.view.WidgetFactory;
import com.android.suileyoo.opensdk.view.head.SDKHeadView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 充值记录：头部下方为记录列表，滑到底部时加载下一页
 */
public class STPayHistoryView extends RelativeLayout implements View.OnClickListener {
	private final String TAG = "STPayHistoryView";
	/**
	 * Page size sent with each request; a reply holding exactly this many records means another
	 * page may follow.
	 */
	private static final int PAGE_SIZE = 10;

	private STPayActivity activity;
	private SDKHeadView headView;
	private ListView listView;
	/**
	 * 每条记录一个条目 view，保留其展开状态
	 */
	private List<STPayHistoryItemView> itemViews = new ArrayList<STPayHistoryItemView>();
	private HistoryAdapter adapter;
	// 已加载的页号，从 1 开始
	private int pageIndex = 0;
	private boolean hasMore = true;
	/**
	 * Set before each request and cleared in onFinish, so onScroll, which fires repeatedly while
	 * the list sits at its end, cannot start a second request for the same page.
	 */
	private boolean loading = false;

	public STPayHistoryView(STPayActivity context) {
		super(context);
		this.activity = context;
		initUI();
		loadPage(pageIndex + 1);
	}

	private void initUI() {
		setBackgroundColor(Color.WHITE);
		int headViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources()
				.getDisplayMetrics());
		headView = new SDKHeadView(getContext());
		headView.setId(STIds.getId());
		headView.setLeftText("返回");
		headView.setCenturlText("充值记录");
		headView.setLeftOnClickListener(this);
		RelativeLayout.LayoutParams headViewLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, headViewHeight);
		headViewLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(headView, headViewLp);

		listView = WidgetFactory.creatListView(getContext(), Color.WHITE, 0xffeaedf0);
		listView.setId(STIds.getId());
		RelativeLayout.LayoutParams listViewLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listViewLp.addRule(RelativeLayout.BELOW, headView.getId());
		addView(listView, listViewLp);
		adapter = new HistoryAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 最后一条可见时加载下一页
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore
						&& !loading) {
					loadPage(pageIndex + 1);
				}
			}
		});
	}

	private void loadPage(final int page) {
		loading = true;
		SDKResHttp.getTradeHistory(activity.getPassport(), page, PAGE_SIZE, "", new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogHelper.show(getContext(), "充值记录", "玩命加载中");
			}

			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "getTradeHistory onSuccess:" + content);
				try {
					SDKResponse response = SDKResponse.getSDKResponseFromJson(content);
					if (response.getStatus() == 200) {
						List<STPayHistory> list = STPayHistory.getListFromJson(response.getData());
						for (STPayHistory payHistory : list) {
							itemViews.add(new STPayHistoryItemView(getContext(), payHistory));
						}
						pageIndex = page;
						// A short page ends paging: 10 records keep hasMore true, while 7 set it
						// false.
						hasMore = list.size() == PAGE_SIZE;
						adapter.notifyDataSetChanged();
					} else {
						// A non-200 status, or a body that cannot be parsed, stops all further
						// paging for this view.
						hasMore = false;
						Toast.makeText(getContext(), response.getInfo(), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hasMore = false;
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				error.printStackTrace();
				Toast.makeText(getContext(), error.toString(), Toast.LENGTH_LONG).show();
				super.onFailure(error);
			}

			@Override
			public void onFinish() {
				// Cleared here rather than in onSuccess, so that a failed request also lets the
				// next scroll try again.
				loading = false;
				ProgressDialogHelper.dismiss();
				super.onFinish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == headView.getLeftTextView() || v == headView.getLeftImageView()) {
			activity.back();
		}
	}

	class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemViews.size();
		}

		@Override
		public Object getItem(int position) {
			return itemViews.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, and each row is always that record's own item view from
			// itemViews, never a recycled one.
			return itemViews.get(position);
		}
	}
}
