/*
 * GridView subclass whose three constructors only forward to GridView, so it behaves exactly like
 * the platform widget.
 */
package com.android.haoyouduo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class STGridView extends GridView {

	public STGridView(Context context) {
		super(context);
	}
	
	public STGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public STGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
