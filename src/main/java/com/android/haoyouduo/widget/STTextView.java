/*
 * TextView subclass whose two constructors only forward to TextView.
 */
package com.android.haoyouduo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class STTextView extends TextView {

	public STTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public STTextView(Context context) {
		super(context);
	}
	
	
}
