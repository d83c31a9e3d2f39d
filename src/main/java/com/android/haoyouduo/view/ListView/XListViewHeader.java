/*
 * Pull-to-refresh header for XListView. Its container height is set directly by the list as the
 * user drags. setState swaps the arrow, which is flipped up or down with short rotations, for a
 * spinner while refreshing, and changes the hint text. The current state is remembered so
 * animations run only on actual transitions.
 */
package com.android.haoyouduo.view.ListView;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvavia.suileyoo.gamecenter.R;

/**
 * XListView的下拉刷新头: 可见高度随手指下拉变化, 按状态显示箭头或进度圈
 */
public class XListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	/**
	 * Arrow rotation length in milliseconds.
	 */
	private final int ROTATE_ANIM_DURATION = 180;

	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	/**
	 * Starts as NORMAL; setState compares against it to choose the animation and ignores repeated
	 * states.
	 */
	private int mState = STATE_NORMAL;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	public XListViewHeader(Context context) {
		super(context);
		init();
	}

	private void init() {
		// 初始可见高度为0, 即不显示
		mContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.view_xlistview_header, null);
		// The container starts at height 0, so the header is hidden until it is pulled.
		addView(mContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Bottom gravity anchors the content to the lower edge, so pulling reveals it from the
		// bottom up.
		setGravity(Gravity.BOTTOM);

		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

		// Rotates the arrow half a turn about its centre; fillAfter keeps it in the flipped
		// position after the animation ends.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	public void setState(int state) {
		// Move events call this many times with the same state; returning here keeps the arrow
		// animation from restarting.
		if (state == mState) {
			return;
		}

		if (state == STATE_REFRESHING) {
			// The arrow's animation is cleared before hiding it so it does not keep its rotated
			// position.
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			// Coming from READY, the arrow turns back down; coming from REFRESHING, it is shown
			// again with no rotation.
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			break;
		}

		mState = state;
	}

	/**
	 * Negative heights are clamped to 0, so dragging past closed leaves the header hidden.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Reads the layout param set last, not the measured height, so it changes as soon as
		// setVisiableHeight is called.
		return mContainer.getLayoutParams().height;
	}
}
