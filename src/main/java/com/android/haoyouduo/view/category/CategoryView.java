/*
 * A tab page listing categories fetched from the server, with an error view that also serves as
 * loading indicator and retry button. init places the error view beside the list and makes it the
 * list's empty view, so it shows until the adapter has rows. Selecting the tab or tapping the
 * error view runs getCategorys. Its handler stores the parsed response in responseObject in
 * onSuccess or clears it in onFailure, and onFinish then either fills the list or shows a tip.
 * Results are added to the list already held.
 */
package com.android.haoyouduo.view.category;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.haoyouduo.adapter.CategoryListAdapterV2;
import com.android.haoyouduo.common.Constants;
import com.android.haoyouduo.help.GSonHelpder;
import com.android.haoyouduo.http.ResHttp;
import com.android.haoyouduo.model.Category;
import com.android.haoyouduo.model.ResponseObject;
import com.android.haoyouduo.view.error.ErrorView;
import com.android.haoyouduo.view.tabview.STTabView;
import com.android.haoyouduo.view.tabview.TabSelectInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.List;

/**
 * 分类栏
 * 
 */

public class CategoryView extends LinearLayout implements TabSelectInterface,
		STTabView {

	private LayoutInflater layoutInflater;
	private CategoryListAdapterV2 adapter;
	private ErrorView errorView;
	private ListView listView;

	/**
	 * The last parsed response, shared between the request callbacks and onSelected. It is null
	 * until a response parses, and again after a failure.
	 */
	private ResponseObject<List<Category>> responseObject;
	/**
	 * The list handed to the adapter: it is the first result list itself, and later results are
	 * added into it.
	 */
	private List<Category> datas;

	public CategoryView(Context context) {
		super(context);
		init();
	}

	public CategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		this.setOrientation(LinearLayout.VERTICAL);
		layoutInflater = LayoutInflater.from(getContext());
		layoutInflater.inflate(R.layout.view_list, this);

		listView = (ListView) findViewById(R.id.id_listview);
		errorView = new ErrorView(getContext());
		errorView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getCategorys();

			}
		});
		((ViewGroup) listView.getParent()).addView(errorView,
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		// The ListView shows this view and hides itself whenever its adapter is null or empty.
		listView.setEmptyView(errorView);

	}

	@Override
	public void onSelect() {

	}

	@Override
	public void onSelected() {
		// Fetches only while the last request left nothing parsed. Once a response is parsed, even
		// one with a failing state, reselecting the tab does not refetch; the error view's click
		// still does.
		if (responseObject == null) {
			getCategorys();
		}
	}

	/**
	 * The first call keeps the received list as datas, and later calls append to it. A first fetch
	 * of 5 categories followed by a second of 3 leaves 8 rows, duplicates included.
	 */
	private void setAdapter(List<Category> types) {
		if (datas == null) {
			datas = types;
		} else {
			datas.addAll(types);
		}
		if (adapter == null) {
			adapter = new CategoryListAdapterV2(getContext(), datas);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(datas);
			adapter.notifyDataSetChanged();
		}
	}

	private void getCategorys() {
		ResHttp.getTypeList(new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				if (Constants.DEBUG)
					Log.i("", "debug 分类:onStart:");
				// While loading, only the progress bar shows and the view ignores clicks, so taps
				// do not start another request.
				errorView.setProgressBarVisible(View.VISIBLE);
				errorView.setClickable(false);
				errorView.setImageViewVisible(View.GONE);
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (Constants.DEBUG)
					Log.i("", "debug 分类:onFinish:");
				// onFinish reads responseObject, so data is shown only if onSuccess has set it
				// before this runs. Null means this request brought no parsed response.
				if (responseObject == null) {
					errorView.setClickable(true);
					errorView.setImageViewVisible(View.VISIBLE);
					errorView.setProgressBarVisible(View.INVISIBLE);
					errorView.setTip(getResources().getString(R.string.reload));
				} else {
					// State 1 with categories counts as success; any other state, or no categories,
					// shows the server's description as the retry tip.
					if (responseObject.getState() == 1 && responseObject.getData() != null
							&& !responseObject.getData().isEmpty()) {
						setAdapter(responseObject.getData());
					} else {
						errorView.setClickable(true);
						errorView.setImageViewVisible(View.VISIBLE);
						errorView.setProgressBarVisible(View.INVISIBLE);
						errorView.setTip(responseObject.getDescription());
					}
				}
			}

			@Override
			public void onSuccess(String content) {
				if (Constants.DEBUG)
					Log.i("", "debug 分类:sucess:" + content);
				// Parsing happens here, not in onFinish. The parsed object replaces the previous
				// one whatever its state.
				responseObject = GSonHelpder.json2AppTypeList(content);
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (Constants.DEBUG) {
					Log.i("", "debug 分类:onFailure:" + error);
					error.printStackTrace();
				}
				// Clearing makes onFinish show the generic reload tip and lets the next tab
				// selection fetch again.
				responseObject = null;

				super.onFailure(error, content);
			}
		});

	}

	@Override
	public void onResume() {

	}

}
