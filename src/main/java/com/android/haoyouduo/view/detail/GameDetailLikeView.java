/*
 * Fetches apps related to a given app's type and shows them in a grid, and opens a detail screen
 * for the app tapped. setApp starts the request through ResHttp. The anonymous handler's onSuccess
 * or onFailure stores a result in responseObject, and onFinish reads it afterwards. onFinish then
 * either passes the data to setAdapter or hides this whole view. onItemClick reads from mApps,
 * which is the same list the adapter shows.
 */
package com.android.haoyouduo.view.detail;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.haoyouduo.activity.AppDetailActivity;
import com.android.haoyouduo.adapter.LikeAppListAdapter;
import com.android.haoyouduo.common.Constants;
import com.android.haoyouduo.help.GSonHelpder;
import com.android.haoyouduo.http.ResHttp;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.model.ResponseObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.List;

public class GameDetailLikeView extends LinearLayout implements AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	private GridView gridView;
	private TextView changeGroupView;
	/**
	 * Shared by the request callbacks: onSuccess or onFailure writes it, and onFinish reads it
	 * once the request ends.
	 */
	private ResponseObject<List<App>> responseObject;
	private LikeAppListAdapter adapter;
	private List<App> mApps;

	public GameDetailLikeView(Context context) {
		super(context);
		init();
	}

	public GameDetailLikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		inflater = LayoutInflater.from(getContext());
		// The layout is attached to this view, so the findViewById calls below can find the grid
		// and the text among its children.
		inflater.inflate(R.layout.view_game_detail_like, this);
		gridView = (GridView) findViewById(R.id.id_game_like_grid);
		changeGroupView = (TextView) findViewById(R.id.id_game_like_change_group);
		gridView.setOnItemClickListener(this);
	}

	public void setApp(App app) {
		// A null app sends no request, and the view keeps whatever it showed before.
		if (app != null) {
			getLikeAppList(app.getResType());
		}
	}

	/**
	 * mApps is the list the grid shows and onItemClick indexes by position. The first non-null list
	 * becomes mApps and later lists are appended to it. A null list changes nothing.
	 */
	private void setAdapter(List<App> apps) {
		if (apps != null) {
			if (mApps == null) {
				mApps = apps;
			} else {
				mApps.addAll(apps);
			}
			// The first list creates the adapter and binds it to the grid. Later calls give the
			// adapter the grown mApps and tell it to redraw.
			if (adapter == null) {
				adapter = new LikeAppListAdapter(getContext(), mApps);
				gridView.setAdapter(adapter);
			} else {
				adapter.setData(mApps);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void getLikeAppList(int type) {
		ResHttp.getLikeAppList(type, new AsyncHttpResponseHandler() {

			@SuppressWarnings("deprecation")
			@Override
			public void onStart() {
				if (Constants.DEBUG) {
					Log.i("", "DEBUG:猜你喜欢:onStart");
				}
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				if (Constants.DEBUG) {
					Log.i("", "DEBUG:猜你喜欢:onSuccess:" + content);
				}
				// The parsed state decides in onFinish whether the grid fills or the view hides.
				responseObject = GSonHelpder.json2AppList(content);
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Failure builds a response with state -1 and null data, so onFinish takes the
				// hide branch.
				responseObject = new ResponseObject<List<App>>();
				responseObject.setData(null);
				responseObject.setState(-1);
				responseObject.setDescription(getResources().getString(
						R.string.reload));
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				// Only state 1 fills the grid. Any other state, including the -1 set on failure,
				// sets GONE so the view takes no space.
				if (responseObject.getState() == 1) {
					setAdapter(responseObject.getData());
				} else {
					setVisibility(View.GONE);
				}
				super.onFinish();
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The position indexes mApps directly, and mApps is the list object the adapter was given,
		// so the two stay aligned.
		intent.putExtra("data_app", mApps.get(position));
		// Starting an activity from a Context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(getContext(), AppDetailActivity.class);
		getContext().startActivity(intent);
	}
}
