/*
 * Load-more footer for XListView. Its inner content view's bottom margin grows as the user pulls
 * up. setState switches the hint text and progress spinner between normal, ready and loading. hide
 * and show collapse or restore the content.
 */
package com.android.haoyouduo.view.ListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvavia.suileyoo.gamecenter.R;

/**
 * XListView的加载更多底栏: 上拉时抬高底边距, 按状态显示提示文字和进度圈
 */
public class XListViewFooter extends LinearLayout {
	/**
	 * Values passed to setState; READY means releasing now would start a load.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private View mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		init();
	}

	/**
	 * The layout is inflated without a parent, so its layout params are set explicitly after
	 * adding it.
	 */
	private void init() {
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.view_xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// The view whose bottom margin and height the other methods change.
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = (ProgressBar) moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		// Any value other than LOADING or READY is shown as NORMAL.
		if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_loading);
		} else if (state == STATE_READY) {
			mProgressBar.setVisibility(View.GONE);
			mHintView.setText(R.string.xlistview_footer_hint_ready);
		} else {
			mProgressBar.setVisibility(View.GONE);
			mHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setBottomMargin(int height) {
		// Negative values are dropped so the margin never goes below 0; 0 is accepted and restores
		// the resting position.
		if (height < 0) {
			return;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		// Returns the last value set, not a measured size; XListView uses it as the pulled
		// distance.
		return lp.bottomMargin;
	}

	/**
	 * 隐藏底栏 (高度置0)
	 */
	public void hide() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		// Height 0 plus GONE removes the content visually while the footer row stays in the list;
		// the bottom margin is left as it was.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.GONE);
	}

	public void show() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		// WRAP_CONTENT undoes hide and lets the content size itself again.
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.VISIBLE);
	}
}
