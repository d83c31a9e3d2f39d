/*
 * Pages through a fixed list of prebuilt views. instantiateItem attaches the view for a page to
 * the pager and returns that same view as the page key, and destroyItem detaches it again.
 */
package com.android.haoyouduo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 截图浏览的ViewPager适配器, 每页一个已建好的View
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> mViews;

	public ViewPagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViews.get(position), 0);
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mViews.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because the key returned by instantiateItem is the view
		// itself.
		return view == object;
	}
}
