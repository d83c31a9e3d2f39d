/*
 * Vertical container that puts a 40 dp ScrollTabContainerView above a ViewPager, where tab i and
 * the view at index i of listViews form a pair. Tab clicks arrive in onTabSelected and move the
 * pager; pager changes arrive in onPageSelected and update the strip, which does not call back.
 * Pages that implement STTabView are told when they are selected and when the host resumes. The
 * adapter holds this same listViews object, so each add must pair one tab with one page before the
 * adapter is notified.
 */
package com.android.haoyouduo.view.tabview;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.haoyouduo.model.STTab;
import com.android.haoyouduo.view.head.HeadViewSearch;

import java.util.ArrayList;
import java.util.List;

public class TabViewPageContainer extends LinearLayout implements
						ViewPager.OnPageChangeListener,ScrollTabContainerView.OnTabChangeListener {

	private HeadViewSearch headView;

	/**
	 * Index of the shown page, kept in step by both selection callbacks and read by onResume.
	 */
	private int currentIndex = 0;

	private ViewPager pageViewContainer;

	private MyPagerAdapter pageAdapter;
	
	private ScrollTabContainerView tabBar;

	private List<View> listViews = new ArrayList<View>();

	public TabViewPageContainer(Context context) {
		super(context);
		init();
	}

	public TabViewPageContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Adds the page before the tab and never calls onSelected, unlike the five-argument overload.
	 */
	public void addTabPageView(View pageView,String lable,boolean isSelected,boolean showTips) {
		listViews.add(pageView);
		tabBar.addTab(lable,isSelected, showTips);
		pageAdapter.notifyDataSetChanged();
	}
	
	public void addTabPageView(View pageView,String lable,boolean isSelected, int position,boolean showTips) {
		addTabPageViewNoNotify(pageView, lable, isSelected, position, showTips);
		pageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Leaves the adapter un-notified so a batch of pages can share one update; a selected
	 * STTabView page gets onSelected at once.
	 */
	public void addTabPageViewNoNotify(View pageView,String lable,boolean isSelected, int position,boolean showTips) {
		tabBar.addTab(lable,isSelected,position,showTips);
		listViews.add(pageView);
		if(isSelected&&pageView instanceof STTabView){
			 ((STTabView)pageView).onSelected();
		}
	}

	public void replace(List<STTab> stTabs){
		if(listViews==null){
			listViews=new ArrayList<View>();
		}
		// Clearing rather than replacing the list keeps the adapter pointed at the same list.
		if(listViews.size()>0){
			listViews.clear();
		}
		tabBar.removeAllTab();
		for(int i=0;i<stTabs.size();i++){
			STTab stTab=stTabs.get(i);
			if(i==0){
				addTabPageViewNoNotify(stTab.getView(), stTab.getLable(), true, stTab.getPosition(), stTab.isShowTips());
			}else{
				addTabPageViewNoNotify(stTab.getView(), stTab.getLable(), false, stTab.getPosition(), stTab.isShowTips());
			}
		}
		
		// Unlike the two-argument replace, this one always installs a fresh adapter and resets
		// currentIndex to 0.
		pageAdapter=new MyPagerAdapter(listViews);
		pageViewContainer.setAdapter(pageAdapter);
		currentIndex=0;
	}
	
	public void replace(List<STTab> stTabs,int position){
		if(listViews==null){
			listViews=new ArrayList<View>();
		}
		if(listViews.size()>0){
			listViews.clear();
		}
		tabBar.removeAllTab();
		for(int i=0;i<stTabs.size();i++){
			STTab stTab=stTabs.get(i);
			if(position==i){
				addTabPageViewNoNotify(stTab.getView(), stTab.getLable(), true, stTab.getPosition(), stTab.isShowTips());
			}else{
				addTabPageViewNoNotify(stTab.getView(), stTab.getLable(), false, stTab.getPosition(), stTab.isShowTips());
			}
		}
		// A reused adapter drops removed views on notifyDataSetChanged, because getItemPosition
		// reports them as POSITION_NONE.
		if(pageAdapter==null){
			pageAdapter= new MyPagerAdapter(listViews);
			pageViewContainer.setAdapter(pageAdapter);
		}else{
			pageAdapter.setData(listViews);
			pageAdapter.notifyDataSetChanged();
		}
		
		// An out-of-range position falls back to the last page. Example: three tabs and position 5
		// show page 2.
		if (position < listViews.size()) {
			pageViewContainer.setCurrentItem(position);
		} else {
			pageViewContainer.setCurrentItem(listViews.size()-1);
		}
		
		
		currentIndex=pageViewContainer.getCurrentItem();
	}

	private void init() {

		this.setOrientation(VERTICAL);

		int tabBarHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40, getContext().getResources()
						.getDisplayMetrics()); // 标签栏的高度
		LinearLayout.LayoutParams tabBarParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, tabBarHeight);

		tabBar = new ScrollTabContainerView(getContext());
		tabBar.setTabBarOnTabChangeListener(this);
		this.addView(tabBar, tabBarParams);

		pageViewContainer = new ViewPager(getContext());
		// Keeps up to three pages on each side of the current one attached.
		pageViewContainer.setOffscreenPageLimit(3);
		LinearLayout.LayoutParams pageLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(pageViewContainer, pageLp);
		pageAdapter = new MyPagerAdapter(listViews);
		pageViewContainer.setAdapter(pageAdapter);
		pageViewContainer.setOnPageChangeListener(this);
	}
	
	public HeadViewSearch getHeadView() {
		return headView;
	}
	
	public int getCurrentIndex(){
		return currentIndex;
	}

	/**
	 * Indexes at or past the page count are ignored; when the pager item changes, onPageSelected
	 * also notifies an STTabView page.
	 */
	public void setCurrentIndex(int index){
		if (index < listViews.size()){
			currentIndex = index;
			tabBar.setTabSelected(index);
			pageViewContainer.setCurrentItem(index);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		tabBar.setTabSelected(position);
		currentIndex=position;

		if(listViews.get(currentIndex) instanceof STTabView){
			 ((STTabView)listViews.get(currentIndex)).onSelected();
		}
	}

	@Override
	public void onTabSelected(int tabIndex) {
		// When the item changes, setCurrentItem leads to onPageSelected, which re-marks the tab
		// and calls onSelected.
		pageViewContainer.setCurrentItem(tabIndex);
		currentIndex=tabIndex;
	}
	
	
	public void onResume() {
      // An out-of-range currentIndex, as with no pages, throws inside the try and is only printed.
      try{
    	  View view=listViews.get(currentIndex);
    	  if(view instanceof STTabView){
			 ((STTabView)view).onResume();
    	  }
      }catch(Exception e){
    	  e.printStackTrace();
      }
	}

	/**
	 * Uses each page view itself as the item key, so isViewFromObject is an identity check.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			try{
				((ViewPager) container).removeView((View) object);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		

		@Override
		public int getItemPosition(Object object) {
			// A page still in the list reports its current index; a removed one reports
			// POSITION_NONE and is destroyed on the next update.
			int index = mListViews.indexOf(object);
			if(index==-1)index=POSITION_NONE;
			return index;
		}
		
		@Override
		public void finishUpdate(View container) {
			
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Adds the stored view itself to the pager; with an empty list it adds nothing and
			// returns null.
			if (mListViews.size() > 0) {
				((ViewPager) container).addView(mListViews.get(position));
				return mListViews.get(position);
			}
			return null;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		public void setData(List<View> data){
			mListViews=data;
		}
	}

}
