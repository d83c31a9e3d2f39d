/*
 * TextView subclass with fields for title, main and sub text colors, a Paint and three font sizes.
 * Its three constructors only forward to TextView, so it lays out and draws as a plain TextView.
 */
package com.android.haoyouduo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class STCommentTextView extends TextView  {
    /**
     * 顶部背景色
     */
	private Color topBackgroundColor;
    
	/**
	 * 标题文字
	 */
	private Color titleTextColor;
	private Color mainTextColor;
	private Color subTextColor; 
    
	private Paint paint;
    
	private int titleTextFontSize;
	private int mainTextaFontSize;
	private int subTextFontSize;
	
	public STCommentTextView(Context context) {
		super(context);
	}
	public STCommentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public STCommentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
}
