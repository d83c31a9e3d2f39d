/*
 * Feeds a Gallery with Focus images in an endless loop. It reports Integer.MAX_VALUE items and
 * maps each position back into the real list with position % size. Each cell is one full-size
 * STImageView that loads the item's image URL and shows a default loading picture until the image
 * arrives.
 */
package com.android.haoyouduo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.haoyouduo.model.Focus;
import com.android.haoyouduo.widget.STImageView;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.List;

/**
 * 焦点图/截图Gallery的适配器. 无限循环: 位置按 position % size 取数据
 */
public class SingleGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private List<Focus> mData;

	public SingleGalleryAdapter(List<Focus> data, Context context) {
		mData = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		// An empty or null list reports zero items, which keeps getItem from ever taking a modulo
		// by a size of zero.
		return mData == null || mData.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 focus items, position 7 reads index 7 % 3 = 1.
		return mData.get(position % mData.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		STImageView imageView;
		if (convertView == null) {
			imageView = new STImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		} else {
			imageView = (STImageView) convertView;
		}
		imageView.setImageUrl(((Focus) getItem(position)).getFmImg(),
				R.drawable.default_app_loading_image);
		return imageView;
	}

	public void setData(List<Focus> data) {
		mData = data;
	}
}
