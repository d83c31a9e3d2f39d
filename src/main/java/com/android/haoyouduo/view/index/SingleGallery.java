/*
 * Gallery that moves exactly one item per fling and keeps a list of indicator images handed in by
 * its owner.
 */
package com.android.haoyouduo.view.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页焦点图Gallery: 每次滑动只翻一张
 */
public class SingleGallery extends Gallery {
	/**
	 * 指示器 (由IndexView按选中位置更新)
	 */
	private List<ImageView> mIndicatorList;

	public SingleGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignores fling speed and sends a left or right key press instead, so every swipe moves one
	 * item. Returning true skips Gallery's own fling handling.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 向右滑看上一张, 向左滑看下一张
		if (velocityX > 0) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return true;
	}

	public void setIndicatorData(List<ImageView> indicatorList) {
		// Stores the caller's list reference as given.
		mIndicatorList = indicatorList;
	}
}
