/*
 * Horizontally scrolling tab strip that holds one TabView per label in an inner layout and
 * smoothly scrolls the selected tab to the middle of the visible area. A click goes through one
 * shared listener, which updates selection, hides that tab's tip, recentres it and reports the
 * index to the OnTabChangeListener. setTabSelected does the selection and recentring without
 * calling the listener. onMeasure derives a width cap that each TabView applies to itself, and the
 * pending centring task is re-posted or cancelled as the view attaches or detaches.
 */
package com.android.haoyouduo.view.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ScrollTabContainerView extends HorizontalScrollView {
	private Context mContext;
	private OnTabChangeListener tabChangeListener;
	/**
	 * Pending centring task, set to null by the task once it has run, so a non-null value on
	 * attach means a scroll is still owed.
	 */
	Runnable mTabSelector;
	private TabClickListener mTabClickListener;
	private LinearLayout mTabLayout;
	private int mSelectedTabIndex;

	/**
	 * Width cap read by TabView.onMeasure; -1 means no cap.
	 */
	int mMaxTabWidth;

	public ScrollTabContainerView(Context context) {
		super(context);
		mContext = context;
		setHorizontalFadingEdgeEnabled(false);
		setHorizontalScrollBarEnabled(false);

		mTabLayout = createTabLayout();
		mTabLayout.setBackgroundResource(com.valvavia.suileyoo.gamecenter.R.color.color7);
		addView(mTabLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public ScrollTabContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setHorizontalFadingEdgeEnabled(false);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = createTabLayout();
		addView(mTabLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void removeAllTab() {
		mTabLayout.removeAllViews();
	}

	private LinearLayout createTabLayout() {
		IcsLinearLayout tabLayout = new IcsLinearLayout(mContext);
		tabLayout.setDividerPadding(10);
		tabLayout.setMeasureWithLargestChildEnabled(true);
		tabLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return tabLayout;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an exact width the scroll view fills its viewport, so a few narrow tabs stretch
		// across the strip.
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		final int childCount = mTabLayout.getChildCount();
		// Example: an exact or at-most width of 1000 px gives a 400 px cap with three or more tabs
		// and 500 px with two; one tab or an unspecified width gives -1.
		if (childCount > 1
				&& (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			if (childCount > 2) {
				mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
			} else {
				mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			mMaxTabWidth = -1;
		}

		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();
		if (lockedExpanded && oldWidth != newWidth) {
			// Recenter the tab display if we're at a new (scrollable) size.
			setTabSelected(mSelectedTabIndex);

		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mTabSelector != null) {
			// Re-post the selector we saved
			post(mTabSelector);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// mTabSelector is left non-null here, so onAttachedToWindow re-posts the same scroll.
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	/**
	 * Marks only the child at position as selected and recentres it without calling the
	 * OnTabChangeListener, so the page side can call this from its own selection callback without
	 * looping.
	 */
	public void setTabSelected(int position) {
		mSelectedTabIndex = position;
		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final View child = mTabLayout.getChildAt(i);
			final boolean isSelected = (i == position);
			child.setSelected(isSelected);
			if (isSelected) {
				animateToTab(position);
			}
		}
	}

	/**
	 * Cancels any pending centring before posting a new task, so only the latest request scrolls;
	 * the child is fetched now, but its offsets are read when the task runs.
	 */
	public void animateToTab(int position) {
		final View tabView = mTabLayout.getChildAt(position);
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				// Example: tab left 600, tab width 200, strip width 1000 gives 600 - 400 = 200,
				// which puts the tab centre at the strip centre.
				final int scrollPos = tabView.getLeft()
						- (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	/**
	 * 添加tab
	 * 
	 * @param lable
	 *            标签内容
	 */
	public void addTab(String lable, boolean isSelected, int position,boolean showTips) {
		new TabView(getContext(), lable, position, showTips);

		// Position only chooses the divider value given to TabView: 1 becomes -1, anything else 0.
		TabView tabView = null;
		if (position == 1) {
			tabView = new TabView(getContext(), lable, -1, showTips);
		} else {
			tabView = new TabView(getContext(), lable, 0, showTips);
		}
		tabView.setFocusable(true);

		if (mTabClickListener == null) {
			mTabClickListener = new TabClickListener();
		}
		tabView.setOnClickListener(mTabClickListener);
		// Zero width with weight 1 shares any spare strip width equally among the tabs.
		mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		if (isSelected)
			tabView.setSelected(isSelected);
	}

	public void addTab(String lable, boolean isSelected,boolean showTips) {
		addTab(lable, isSelected, -1,showTips);
	}

	/**
	 * Matches children to the clicked view by identity; the match has its tip hidden, is recentred
	 * and is reported by index, and each child's selected flag is set so that only the clicked tab
	 * stays selected.
	 */
	private class TabClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			final int tabCount = mTabLayout.getChildCount();
			for (int i = 0; i < tabCount; i++) {
				final View child = mTabLayout.getChildAt(i);
				if(child==v){
					TabView tabView=((TabView)mTabLayout.getChildAt(i));
					tabView.hideTips();
					animateToTab(i);
					if(tabChangeListener!=null){
						tabChangeListener.onTabSelected(i);
					}
				}
				child.setSelected(child == v);
			}
		}

	}

	/**
	 * Returns null when the index is out of range (getChildAt gives null) or the child is not a
	 * TabView.
	 */
	public TabView getTab(int index) {
		Object mView=mTabLayout.getChildAt(index);
		if(mView instanceof TabView){
			mView=(TabView)mView;
		}else{
			mView=null;
		}

		return (TabView) mView;
	}

	public interface OnTabChangeListener {
		public void onTabSelected(int tabIndex);
	}

	public void setTabBarOnTabChangeListener(OnTabChangeListener tabChangeListener) {
		this.tabChangeListener = tabChangeListener;
	}

	private class TabView extends LinearLayout {
		private String mTabText = null;
		private int diviedLineDrawable = -1;
		private LayoutInflater inflater;

		private View diviedLine;
		private TextView lableTextView;
		private ImageView tipImage;
		
		private boolean showTips=false;

		public TabView(Context context, String txt, int diviedLineDrawableID,boolean showTips) {
			super(context);
			mTabText = txt;
			diviedLineDrawable = diviedLineDrawableID;
			this.showTips=showTips;
			init();
			update();
		}

		private void init() {
			inflater = LayoutInflater.from(getContext());
			inflater.inflate(com.valvavia.suileyoo.gamecenter.R.layout.view_tabbar_item, this);
			diviedLine = this
					.findViewById(com.valvavia.suileyoo.gamecenter.R.id.id_tab_item_divid_line);
			lableTextView = (TextView) this
					.findViewById(com.valvavia.suileyoo.gamecenter.R.id.id_tab_item_lable);
			tipImage = (ImageView) this.findViewById(com.valvavia.suileyoo.gamecenter.R.id.tab_item_tips);
			// The starting tip visibility comes from the constructor flag; showTips and hideTips
			// change it later.
			if(showTips){
				tipImage.setVisibility(View.VISIBLE);
			}else{
				tipImage.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// Measures naturally, then measures again at exactly the cap only when the tab is
			// wider. Example: cap 400 and natural width 520 gives 400, while natural width 300
			// stays 300.
			if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
				super.onMeasure(
						MeasureSpec.makeMeasureSpec(mMaxTabWidth,
								MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}

		/**
		 * 显示提示
		 */
		public void showTips(){
			if(tipImage!=null){
				tipImage.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * 隐藏提示
		 */
		public void hideTips(){
			if(tipImage!=null){
				tipImage.setVisibility(View.GONE);
			}
		}
		
		public void update() {
			if (this.diviedLineDrawable == 1) {
				this.diviedLine.setVisibility(View.GONE);
			} 

			if (mTabText != null) {
				this.lableTextView.setText(mTabText);
			}
		}
	}

}
