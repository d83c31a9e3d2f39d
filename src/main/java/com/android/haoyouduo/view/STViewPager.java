/*
 * Builds a swipeable startup guide. It inflates a layout that holds a ViewPager and a
 * PageIndicator, then builds four full-screen pages: three images and a final image page with a
 * button. These pages go to a StartUpViewPagerAdapter, and the indicator is sized to match them.
 * onPageSelected keeps the indicator in step with swiping. The last page's button calls
 * changeToTip on the owning StartupActivity. init must run before initialViewPager, because the
 * second step uses the views the first one looks up.
 */
package com.android.haoyouduo.view;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.haoyouduo.StartupActivity;
import com.android.haoyouduo.adapter.StartUpViewPagerAdapter;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

public class STViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener{
	private LayoutInflater mInflater;
	private PageIndicator mIndicator;
	private ViewPager mViewPager;
	private StartUpViewPagerAdapter mPagerAdapter;
	/**
	 * Created once by initPageData. Both the adapter and the indicator count are taken from this
	 * list, so they always agree.
	 */
	private List<View> mPagerDatas;
	/**
	 * Held as StartupActivity rather than a plain Context so the last page's button can call
	 * changeToTip.
	 */
	private StartupActivity mContext;
	
	public STViewPager(StartupActivity context) {
		super(context);
		mContext = context;
		init();
		initialViewPager();
	}

	public STViewPager(StartupActivity context, AttributeSet attrs,	int defStyleAttr) {
		super(context, attrs);
		mContext = context;

		init();
		initialViewPager();
	}
	
	/**
	 * Inflating with this as the root attaches the layout's children directly to this view, which
	 * lets the two findViewById lookups below resolve.
	 */
	private void init(){
		mInflater = LayoutInflater.from(mContext);
		mInflater.inflate(R.layout.view_startup_viewpager, this);
		
		mIndicator = (PageIndicator) this.findViewById(R.id.startup_pageindicator);
		mViewPager = (ViewPager) this.findViewById(R.id.startup_viewpager);

	}

	/**
	 * Pages are built first so the adapter and the indicator (four dots here) use the same list.
	 * The listener is set before index 0 is marked current, so later swipes move the highlight.
	 */
	private void initialViewPager() {
		initPageData();
		mPagerAdapter = new StartUpViewPagerAdapter(mPagerDatas);
		mViewPager.setAdapter(mPagerAdapter);
		mIndicator.setIndicator(mPagerDatas.size());
		mViewPager.setOnPageChangeListener(this);
		mIndicator.setCurrIndicator(0);
	}
	
	private void initPageData() {
		// The null check makes the pages build only once; a repeat call keeps the existing list.
		if(mPagerDatas == null) {
			mPagerDatas = new ArrayList<View>();
			
			// One params object, filling both width and height, is shared by the first two image
			// pages.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// 1
			ImageView img1 = new ImageView(mContext);
			img1.setImageResource(R.drawable.startup_pic1);
			// FIT_XY stretches the picture to fill the page in both directions, ignoring its
			// aspect ratio.
			img1.setScaleType(ImageView.ScaleType.FIT_XY);
			img1.setLayoutParams(params);
			mPagerDatas.add(img1);
			// 2
			ImageView img2 = new ImageView(mContext);
			img2.setImageResource(R.drawable.startup_pic2);
			img2.setScaleType(ImageView.ScaleType.FIT_XY);
			img2.setLayoutParams(params);
			mPagerDatas.add(img2);
			// 3
			ImageView img3 = new ImageView(mContext);
			img3.setImageResource(R.drawable.startup_pic3);
			img3.setScaleType(ImageView.ScaleType.FIT_XY);
			mPagerDatas.add(img3);
			
			// 4
			RelativeLayout layout = new RelativeLayout(mContext);
			// The fourth page is a RelativeLayout with the picture as its background, so the
			// button can be positioned over it.
			RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(rParams);
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.startup_pic4));

			TextView button = new TextView(mContext);

			// A height of 48 dp is converted to pixels for the current screen; at density 2.0 it
			// becomes 96 px.
			RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
			bParams.addRule(CENTER_HORIZONTAL);
			bParams.addRule(ALIGN_PARENT_BOTTOM);
			bParams.bottomMargin = 93;
			bParams.leftMargin = 39;
			bParams.rightMargin = 39;
			button.setLayoutParams(bParams);

			button.setText("开始体验");
			button.setTypeface(Typeface.SERIF);
			// Making the TextView clickable and focusable lets it take touches and focus like a
			// button.
			button.setClickable(true);
			button.setFocusable(true);
			

			button.setGravity(Gravity.CENTER);
			button.setTextColor(getResources().getColor(R.color.startup_button_text_color));
			button.setBackgroundResource(R.drawable.selector_startup_fistlogin);
			button.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					// Leaving the guide is handed to the activity.
					mContext.changeToTip();
				}
			});
			layout.addView(button);
			mPagerDatas.add(layout);
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// This is the only page callback that does work; it moves the indicator highlight to the
		// newly selected index.
		mIndicator.setCurrIndicator(position);
		
	}

}
