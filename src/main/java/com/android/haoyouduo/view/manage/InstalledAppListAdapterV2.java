/*
 * Adapter for installed apps that shows each PackageInfo in an InstalledItemViewV2. Recycled rows
 * are rebound to new data, and setData swaps the whole list.
 */
package com.android.haoyouduo.view.manage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 已安装应用列表的适配器, 每行一个InstalledItemViewV2
 */
public class InstalledAppListAdapterV2 extends BaseAdapter {
	private Context mContext;
	private List<PackageInfo> mData;

	public InstalledAppListAdapterV2(Context context, List<PackageInfo> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InstalledItemViewV2 itemView;
		// New rows are built with their data; recycled ones keep their view and only get setData.
		if (convertView == null) {
			itemView = new InstalledItemViewV2(mContext, mData.get(position));
		} else {
			itemView = (InstalledItemViewV2) convertView;
			itemView.setData(mData.get(position));
		}
		return itemView;
	}

	public void setData(List<PackageInfo> data) {
		// Replaces the reference only; call notifyDataSetChanged afterwards.
		mData = data;
	}
}
