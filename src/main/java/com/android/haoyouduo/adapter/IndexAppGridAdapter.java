/*
 * Shows a list of App objects as AppListItemView rows and lets each row ask for a redraw. Every
 * new row registers this adapter as its RefreshListener. onRresh answers by calling
 * notifyDataSetChanged, which makes the list call getView again for the visible rows.
 */
package com.android.haoyouduo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.haoyouduo.model.App;
import com.android.haoyouduo.view.ListView.AppListItemView;

import java.util.List;

/**
 * 推荐/专题/搜索结果列表的适配器, 每行一个AppListItemView
 */
public class IndexAppGridAdapter extends BaseAdapter implements AppListItemView.RefreshListener {
	private Context mContext;
	private List<App> mApps;

	public IndexAppGridAdapter(List<App> apps, Context context) {
		mApps = apps;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mApps == null ? 0 : mApps.size();
	}

	@Override
	public Object getItem(int position) {
		return mApps == null ? null : mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppListItemView itemView;
		if (convertView == null) {
			itemView = new AppListItemView(mContext);
			// Registered only when the row is created, because a recycled row already holds this
			// adapter as its listener.
			itemView.setRefreshListener(this);
		} else {
			itemView = (AppListItemView) convertView;
		}
		// Bound on both paths, so a recycled row always shows the app at its new position.
		itemView.setApp(mApps.get(position));
		return itemView;
	}

	public void setData(List<App> apps) {
		mApps = apps;
	}

	@Override
	public void onRresh() {
		notifyDataSetChanged();
	}
}
