/*
 * Describes one tab: the page view it shows, its label, its index and whether a tip marker should
 * be displayed.
 */
package com.android.haoyouduo.model;

import android.view.View;

/**
 * 标签页：标签文字、位置、页面及是否显示提示
 */
public class STTab {
	private View view;
	private String lable;
	/**
	 * Index of the tab among its siblings; nothing here checks it against the actual tab count.
	 */
	private int position;
	private boolean showTips;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isShowTips() {
		return showTips;
	}

	/**
	 * Only stores the flag; drawing the tip is left to whoever reads isShowTips.
	 */
	public void setShowTips(boolean showTips) {
		this.showTips = showTips;
	}
}
