/*
 * EditText subclass whose three constructors only forward to EditText, so it behaves exactly like
 * the platform widget.
 */
package com.android.haoyouduo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class STEditText extends EditText {
    
	public STEditText(Context context) {
		super(context);
	}
	
	public STEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public STEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
}
