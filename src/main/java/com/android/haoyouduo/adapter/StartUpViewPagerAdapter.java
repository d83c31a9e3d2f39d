/*
 * Reuses ViewPagerAdapter unchanged, so each page is a prebuilt View from the given list.
 */
package com.android.haoyouduo.adapter;

import android.view.View;

import java.util.List;

/**
 * 启动引导页的ViewPager适配器, 同ViewPagerAdapter: 每页一个已建好的View
 */
public class StartUpViewPagerAdapter extends ViewPagerAdapter {

	public StartUpViewPagerAdapter(List<View> views) {
		super(views);
	}
}
