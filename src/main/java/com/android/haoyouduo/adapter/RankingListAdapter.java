/*
 * Shows ranked apps as RankingListItemView rows, where a row's position is also its rank. getView
 * binds the app and then passes the position to setSubImage on both new and recycled rows, so the
 * marker follows the position and not the recycled view. clear empties the held list in place,
 * which also empties the caller's list when that list was passed in directly.
 */
package com.android.haoyouduo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.haoyouduo.model.App;
import com.android.haoyouduo.view.ranking.RankingListItemView;

import java.util.List;

/**
 * 排行列表的适配器, 前三名带角标
 */
public class RankingListAdapter extends BaseAdapter {
	private Context mContext;
	private List<App> mApps;

	public RankingListAdapter(Context context, List<App> apps) {
		mContext = context;
		mApps = apps;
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
		RankingListItemView itemView;
		if (convertView == null) {
			itemView = new RankingListItemView(mContext, mApps.get(position));
		} else {
			itemView = (RankingListItemView) convertView;
			itemView.setApp(mApps.get(position));
		}
		itemView.setSubImage(position);
		return itemView;
	}

	public void setData(List<App> apps) {
		mApps = apps;
	}

	public void clear() {
		if (mApps != null) {
			mApps.clear();
		}
	}
}
