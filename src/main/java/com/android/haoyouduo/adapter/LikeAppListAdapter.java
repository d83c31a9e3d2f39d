/*
 * Fills a grid of LikeItemView cells from a list of App objects, one cell per app, using each
 * app's display name and icon. Cells are created once and reused. getView sets both the label and
 * the icon every time, so a reused cell never keeps the previous app's data.
 */
package com.android.haoyouduo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.haoyouduo.model.App;
import com.android.haoyouduo.view.detail.LikeItemView;

import java.util.List;

/**
 * 猜你喜欢的适配器, 每格一个LikeItemView
 */
public class LikeAppListAdapter extends BaseAdapter {
	private Context mContext;
	private List<App> mApps;

	public LikeAppListAdapter(Context context, List<App> apps) {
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
		LikeItemView itemView;
		if (convertView == null) {
			itemView = new LikeItemView(mContext);
		} else {
			itemView = (LikeItemView) convertView;
		}
		itemView.setLable(mApps.get(position).getResViewName());
		itemView.setIcon(mApps.get(position).getResIcon());
		return itemView;
	}

	public void setData(List<App> apps) {
		mApps = apps;
	}
}
