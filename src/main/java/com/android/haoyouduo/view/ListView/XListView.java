/*
 * ListView with pull-to-refresh and pull-to-load-more. onTouchEvent turns finger motion into a
 * taller header at the top or a larger footer bottom margin at the end. On release it either
 * starts onRefresh/onLoadMore or animates the view back through mScroller and computeScroll. The
 * caller ends each phase with stopRefresh or stopLoadMore. onScroll keeps mTotalItemCount current
 * so the last row can be detected.
 */
package com.android.haoyouduo.view.ListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.valvavia.suileyoo.gamecenter.R;

/**
 * 带下拉刷新头和上拉加载更多底栏的ListView. 头部占列表的第0个位置.
 */
public class XListView extends ListView implements OnScrollListener {

	/**
	 * -1 means there is no earlier touch point; it is reset on every release or cancel.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private IXListViewListener mListViewListener;

	// 下拉刷新头
	private XListViewHeader mHeaderView;
	private RelativeLayout mHeaderViewContent;
	private TextView mHeaderTimeView;
	/**
	 * Full header height, filled after layout; it is 0 until then, so any pull exceeds it.
	 */
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;

	// 加载更多底栏
	private XListViewFooter mFooterView;
	/**
	 * When false, dragging still moves the footer but never reaches READY or starts loading.
	 */
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading;
	/**
	 * Guards against adding the footer twice when setAdapter is called again.
	 */
	private boolean mIsFooterReady = false;

	/**
	 * Includes the header and footer rows, because it comes from onScroll.
	 */
	private int mTotalItemCount;

	// 回弹的是头还是底栏
	private int mScrollBack;
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;

	/**
	 * Milliseconds for the snap-back animation of header or footer.
	 */
	private final static int SCROLL_DURATION = 400;
	// 上拉超过50px松开即加载更多
	private final static int PULL_LOAD_MORE_DELTA = 50;
	// 拖动的阻尼
	private final static float OFFSET_RADIO = 1.8f;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Registers this class as the scroll listener. A later setOnScrollListener call would
		// replace it and stop mTotalItemCount from updating.
		super.setOnScrollListener(this);

		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Added as a header, so the refresh header always occupies list position 0.
		addHeaderView(mHeaderView);

		mFooterView = new XListViewFooter(context);

		// Height is only known after layout; the listener stays registered and rereads the height
		// on every layout pass.
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mHeaderViewHeight = mHeaderViewContent.getHeight();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底栏只加一次, 且要在setAdapter之前加
		if (!mIsFooterReady) {
			// The flag is set before adding, so the footer and its click handler are attached
			// exactly once, ahead of the first adapter.
			mIsFooterReady = true;
			addFooterView(mFooterView);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the footer follows the same path as pulling it, including the
					// enabled and already-loading checks.
					startLoadMore();
				}
			});
		}
		super.setAdapter(adapter);
	}

	/**
	 * 显示底栏并允许加载更多
	 */
	public void showFooter() {
		mEnablePullLoad = true;
		// Clears a pending load as well, so a new load can start right away.
		mPullLoading = false;
		mFooterView.show();
		mFooterView.setState(XListViewFooter.STATE_NORMAL);
	}

	/**
	 * 隐藏底栏, 不再加载更多
	 */
	public void hideFooter() {
		// The footer row stays in the list with zero height; startLoadMore returns early while
		// this flag is false.
		mEnablePullLoad = false;
		mFooterView.hide();
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// mPullRefreshing is cleared first so resetHeaderHeight animates the header all the
			// way to 0.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// Only the footer text changes; its bottom margin was already animated back on
			// release.
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Adds the damped drag distance to the header height and sets READY once it passes full
	 * height. Example: full 60, visible 50, delta 15 gives 65, so READY. The state is left alone
	 * while refreshing.
	 */
	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (!mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Keeps the list pinned to the top so the growing header stays in view.
		setSelection(0);
	}

	/**
	 * Animates the header back: to 0 when idle, or to full height while refreshing. Example:
	 * refreshing at 90 with full height 60 scrolls by -30; idle at 40 scrolls by -40.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// 正在刷新时只收回到头部的完整高度
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// Only the y value is used; computeScroll applies it as header height each frame.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// A negative sum leaves the margin unchanged, because the footer's setBottomMargin ignores
		// negative values.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			// More than 50 px of margin arms load-more; 50 or less shows the normal hint.
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		// Nothing is animated when the margin is already 0.
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Prevents overlapping loads. mPullLoading stays true until stopLoadMore or showFooter.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the reference point when a gesture starts without a DOWN reaching this view, so
		// the first move gives delta 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down. Both branches divide by 1.8, so a 90 px drag
			// changes the header or footer by 50 px.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Taken when the first row is shown and the header is already open or the finger moves
			// down, so pushing up also shrinks an open header.
			if (getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉: 拉出刷新头
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉: 抬高底栏
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// UP, CANCEL and any other action end the drag: refresh or load-more may start, then
		// header and footer snap back.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Refresh starts only if the header is taller than its full height and no refresh
				// is running; resetHeaderHeight then leaves it at full height.
				if (!mPullRefreshing && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// Load-more starts only past the 50 px threshold; startLoadMore applies its own
				// guards.
				if (mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The normal list scrolling still runs for every event, including those that resized the
		// header or footer.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, each frame applies its current y to the header or the footer,
		// as chosen by mScrollBack, and requests another frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only the total count is kept; it is compared with getLastVisiblePosition to detect the
		// bottom.
		mTotalItemCount = totalItemCount;
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called once per release that pulls the header past full height; the list stays in
		 * refreshing state until stopRefresh.
		 */
		public void onRefresh();

		/**
		 * Called from a pull past 50 px or a footer tap; a second call is blocked until
		 * stopLoadMore or showFooter.
		 */
		public void onLoadMore();
	}
}
