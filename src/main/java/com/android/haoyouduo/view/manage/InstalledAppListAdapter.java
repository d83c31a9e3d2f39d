/*
 * Adapter for installed apps that shows each PackageInfo in a ManageItemView and reuses recycled
 * rows by rebinding them.
 */
package com.android.haoyouduo.view.manage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 已安装应用列表的适配器, 每行一个ManageItemView
 */
public class InstalledAppListAdapter extends BaseAdapter {
	private Context mContext;
	private List<PackageInfo> mData;

	public InstalledAppListAdapter(Context context, List<PackageInfo> data) {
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
		ManageItemView itemView;
		// A recycled row is cast back to ManageItemView, so this adapter must only receive its own
		// rows.
		if (convertView == null) {
			itemView = new ManageItemView(mContext, mData.get(position));
		} else {
			itemView = (ManageItemView) convertView;
			itemView.setData(mData.get(position));
		}
		return itemView;
	}
}
