/*
 * A SlidingPaneLayout that decides in dispatchTouchEvent who receives horizontal moves: a left
 * menu (child 0) or a main view (child 1), whose child 0 is a search header and child 2 a tabbed
 * page container. Children are re-read by position on every dispatch, so the hierarchy must keep
 * this order and these types. A leftward move closes an open pane unless it lands on the menu. A
 * rightward move lets the pane slide only on the first tab, hiding the soft keyboard first.
 */
package com.android.haoyouduo.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.android.haoyouduo.view.head.HeadViewSearch;
import com.android.haoyouduo.view.tabview.TabViewPageContainer;

public class MSlidPanlelayout extends SlidingPaneLayout {
	private MenuView leftMenuView=null;
	private TabViewPageContainer contentView =null;
	private RelativeLayout mainView =null;
	private HeadViewSearch head =null;
	/**
	 * X of the last ACTION_DOWN; each move is compared to it, so down at 200 then move to 150
	 * gives -50, read as leftward.
	 */
	float lastX =0;
	public MSlidPanlelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MSlidPanlelayout(Context context) {
		super(context);
	}

	public MSlidPanlelayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled =super.onTouchEvent(ev);
		Log.i("", "onTouchEvent:"+handled);
		return handled;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		leftMenuView=(MenuView)getChildAt(0);
		mainView=(RelativeLayout)getChildAt(1);
		contentView=(TabViewPageContainer)mainView.getChildAt(2);
		head=(HeadViewSearch)mainView.getChildAt(0);
		int action =ev.getAction();
		float x =ev.getX();
		if(action==MotionEvent.ACTION_DOWN){
			lastX =x;
		}
		if(action==MotionEvent.ACTION_MOVE){
			float direction =x-lastX;
			if(direction<0){//向左滑动
				if(isOpen()&&leftMenuView!=null){
					Rect rect = new Rect();
					leftMenuView.getHitRect(rect);
					if(rect.contains((int)x, (int)ev.getY()))
						return super.dispatchTouchEvent(ev);
					else{
						closePane();
						return super.dispatchTouchEvent(ev);
					}
				}else if(mainView.getLeft()==0){
					if(contentView!=null&&leftMenuView!=null){
						leftMenuView.dispatchTouchEvent(ev);
						mainView.dispatchTouchEvent(ev);
					}
					return false;
				}
			}else if(direction>0){//向右滑动
				if(contentView!=null&&leftMenuView!=null){
					// On any other tab the move goes directly to the children and the pane does
					// not slide.
					if(contentView.getCurrentIndex()==0){
						//隐藏虚拟键盘
						InputMethodManager imm=(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						if(imm.isActive()){
							imm.hideSoftInputFromWindow(head.getToken(), 0);
						}
						return super.dispatchTouchEvent(ev);
					}else{
						leftMenuView.dispatchTouchEvent(ev);
						mainView.dispatchTouchEvent(ev);
						return false;
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
