/*
 * Full-screen gallery of the picture URLs from the "picture" extra, opening at the "index" extra,
 * with a row of dot indicators. Page changes and dot clicks both go through setCurDot, which
 * disables the current picture's dot and re-enables the previous one. A tap on the pager without
 * horizontal movement closes the screen.
 */
package com.android.haoyouduo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.haoyouduo.adapter.ViewPagerAdapter;
import com.android.haoyouduo.widget.STImageView;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用详情图片展示
 * 
 */
public class AppDetailPictureActivity extends Activity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, View.OnTouchListener {
	private ViewPager mViewPager;
	private ViewPagerAdapter mVpAdapter;
	private ArrayList<View> mViews;
	private int currentIndex;
	private List<String> mPictures = new ArrayList<String>();
	/**
	 * Dots taken from the children of R.id.ll; the disabled dot marks the current picture.
	 */
	private ImageView points[];
	/**
	 * Set when the finger moves more than 10 px between down and up, so the gesture counts as a
	 * swipe rather than a tap.
	 */
	boolean mIsMove = false;
	private float xDown = 0;
	private float xUp = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_detail_picture);
		initView();
		initData();
	}

	private void initView() {
		mViews = new ArrayList<View>();
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mVpAdapter = new ViewPagerAdapter(mViews);
	}

	private void initData() {
		Intent intent = getIntent();
		// Starting picture index. initPoint starts at the first picture when it is missing or
		// outside the picture list.
		currentIndex = intent.getIntExtra("index", -1);
		ArrayList<String> list = intent.getStringArrayListExtra("picture");
		// Without pictures, no pages, listeners or dots are set up.
		if (list == null || list.isEmpty()) {
			return;
		}
		mPictures.clear();
		mPictures.addAll(list);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		STImageView iv;
		for (int i = 0; i < mPictures.size(); i++) {
			iv = new STImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setLayoutParams(mParams);
			iv.setImageUrl(mPictures.get(i),
					R.drawable.default_app_loading_image);
			mViews.add(iv);
		}
		// The adapter was built in initView over mViews, so it is attached only after every page
		// view has been added to that list.
		mViewPager.setAdapter(mVpAdapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOnTouchListener(this);
		initPoint();
	}

	private void initPoint() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);
		points = new ImageView[mPictures.size()];
		for (int i = 0; i < mPictures.size(); i++) {
			// The R.id.ll container needs a child dot for each picture, because getChildAt returns
			// null past its last child.
			points[i] = (ImageView) linearLayout.getChildAt(i);
			points[i].setEnabled(true);
			points[i].setOnClickListener(this);
			points[i].setTag(Integer.valueOf(i));
		}
		if (currentIndex < 0 || currentIndex >= mPictures.size()) {
			currentIndex = 0;
		}
		// The starting dot is marked before setCurView. If that call fires onPageSelected,
		// setCurDot returns early because currentIndex already matches.
		points[currentIndex].setEnabled(false);
		setCurView(currentIndex);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int xMove) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurDot(position);
	}

	@Override
	public void onClick(View v) {
		// The tag set in initPoint holds the dot's picture index.
		int position = (Integer) v.getTag();
		setCurView(position);
		setCurDot(position);
	}

	private void setCurView(int position) {
		if (position < 0 || position >= mPictures.size()) {
			return;
		}
		mViewPager.setCurrentItem(position);
	}

	/**
	 * Ignores out-of-range positions and the current position. For example, with current 2 and
	 * selection 0, dot 0 is disabled, dot 2 is re-enabled, and currentIndex becomes 0.
	 */
	private void setCurDot(int positon) {
		if (positon < 0 || positon > mPictures.size() - 1
				|| currentIndex == positon) {
			return;
		}
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);
		currentIndex = positon;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsMove = false;
			xDown = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			xUp = event.getX();
			// For example, a touch down at x=100 and up at 105 moves only 5 px, so the screen
			// closes; an up at 140 counts as a swipe and the screen stays open.
			if (Math.abs(xUp - xDown) > 10) {
				mIsMove = true;
			}
			if (!mIsMove) {
				AppDetailPictureActivity.this.finish();
			}
			break;
		default:
			break;
		}
		// Returning false lets the ViewPager still receive the touch, so swiping keeps working.
		return false;
	}

}
