/*
 * LinearLayout used as the tab bar container, with only the code-based constructor.
 */
package com.android.haoyouduo.view.tabview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 标签栏容器. 分隔线间距和按最大子项测量由LinearLayout本身提供
 */
public class IcsLinearLayout extends LinearLayout {

	public IcsLinearLayout(Context context) {
		super(context);
	}
}
