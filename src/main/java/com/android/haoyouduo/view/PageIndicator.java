/*
 * Row of page dots centred horizontally. setIndicator builds one unselected dot per page, and
 * setCurrIndicator marks one dot as selected.
 */
package com.android.haoyouduo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvavia.suileyoo.gamecenter.R;

/**
 * 引导页下方的圆点指示器: 当前页的点用page_indicator_s, 其余用page_indicator_h
 */
public class PageIndicator extends LinearLayout {

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setIndicator(int count) {
		// Old dots are removed first, so calling this again replaces the set rather than adding to
		// it.
		removeAllViews();
		// 4 dp on each side, so 8 dp between dots; at density 2 this is 8.5 truncated to 8 px per
		// side.
		int margin = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(getContext());
			point.setImageResource(R.drawable.page_indicator_h);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = margin;
			params.rightMargin = margin;
			addView(point, params);
		}
	}

	/**
	 * An index outside 0 to count-1 leaves every dot unselected. Every child must be an ImageView
	 * or the cast fails.
	 */
	public void setCurrIndicator(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == index ? R.drawable.page_indicator_s
					: R.drawable.page_indicator_h);
		}
	}
}
