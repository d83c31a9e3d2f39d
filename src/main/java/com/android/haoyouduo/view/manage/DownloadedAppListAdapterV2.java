/*
 * Adapter for the downloaded-files list. Each row is a DownloadedItemViewV2 that is reused through
 * convertView and rebound to the model at its position. Rows can be removed by resId. Callers must
 * notify the adapter themselves after changing the data.
 */
package com.android.haoyouduo.view.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.haoyouduo.http.download.DownloadItemModel;

import java.util.List;

/**
 * 已下载文件列表的适配器, 每行一个DownloadedItemViewV2
 */
public class DownloadedAppListAdapterV2 extends BaseAdapter {
	private Context mContext;
	private List<DownloadItemModel> mData;

	public DownloadedAppListAdapterV2(Context context, List<DownloadItemModel> data) {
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
		// The id is just the position, so it changes whenever rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadedItemViewV2 itemView;
		if (convertView == null) {
			// New rows get this adapter so they can reach it, for example to remove themselves.
			// Recycled rows only get the new data.
			itemView = new DownloadedItemViewV2(this, mContext, mData.get(position));
		} else {
			itemView = (DownloadedItemViewV2) convertView;
			itemView.setData(mData.get(position));
		}
		return itemView;
	}

	public void setData(List<DownloadItemModel> data) {
		// Only replaces the reference; notifyDataSetChanged must follow for the list to redraw.
		mData = data;
	}

	/**
	 * 删除后从列表中移除 (按resId匹配)
	 */
	public void removeListItem(DownloadItemModel item) {
		// Removes only the first row with an equal resId; later duplicates stay. Stored items must
		// have a non-null resId because equals is called on it.
		if (mData != null && item != null) {
			for (int i = 0; i < mData.size(); i++) {
				if (mData.get(i).getResId().equals(item.getResId())) {
					mData.remove(i);
					break;
				}
			}
		}
	}
}
