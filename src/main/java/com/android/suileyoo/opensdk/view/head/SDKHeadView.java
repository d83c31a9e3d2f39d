/*
 * Builds a header bar in code: a back image with text on the left, an image with a small caption
 * beneath it on the right, and a single-line title between them. initUI runs from both
 * constructors, creates every child, gives each an id so RelativeLayout rules can point at
 * siblings, and wraps them in a RelativeLayout that fills this vertical LinearLayout. The setters,
 * click-listener methods and getters only touch those child fields, so they rely on initUI having
 * run, which both constructors ensure.
 */
package com.android.suileyoo.opensdk.view.head;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.help.STIds;
import com.android.suileyoo.opensdk.view.WidgetFactory;

import java.io.IOException;
import java.io.InputStream;

public class SDKHeadView extends LinearLayout {
	public SDKHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	public SDKHeadView(Context context) {
		super(context);
		initUI();
	}

	/**
	 * These child views are assigned once in initUI; the getters hand out the same instances, so
	 * changes made by callers show in the header.
	 */
	private ImageView leftImageView;
	private TextView leftTextView;
	private ImageView rightImageView;
	private TextView rightTextView;
	private TextView centurlTextView;
	private void initUI() {
		setOrientation(LinearLayout.VERTICAL);
		// The outer grey background plus 1px of bottom padding leaves a 1px grey strip under the
		// lighter inner layout, which shows as a divider line along the bottom edge.
		setBackgroundColor(0xFF696969);
		setPadding(0, 0, 0, 1);
		
		// The dp sizes become pixels for the current density; at density 2.0 the back image is 26
		// by 48 px and the 20dp margin is 40 px, and the int cast drops any fraction.
		final int imgHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
		final int imgWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
		final int textMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		final int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		
		RelativeLayout rootView = new RelativeLayout(getContext());
		rootView.setBackgroundColor(0xFFEAEDF0);
		
		
		leftImageView = WidgetFactory.creatImageView(getContext(), ScaleType.CENTER_CROP);
		// The ids matter because the RIGHT_OF, BELOW and LEFT_OF rules below find siblings by id.
		leftImageView.setId(STIds.getId());
		// The back arrow is read by name from the app's assets; if opening or decoding fails with
		// an IOException the stack trace is printed, the image stays empty and the rest of the
		// header is still built.
		try {
			InputStream inputStream = getResources().getAssets().open("stsdk_back.png");
			Drawable drawable = Drawable.createFromStream(inputStream, "stsdk_back.png");
			leftImageView.setImageDrawable(drawable);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The back image is 13dp wide and 24dp tall, inset 20dp from the left edge and centred
		// vertically.
		RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
		lp0.leftMargin = textMargin;
		lp0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp0.addRule(RelativeLayout.CENTER_VERTICAL);

		leftTextView = WidgetFactory.creatTextView(getContext(), 16, 0xFF545C61);
		leftTextView.setId(STIds.getId());
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The left text sits right of the back image, with 5dp of inner padding before its text
		// and a 20dp right margin.
		leftTextView.setPadding(leftPadding, 0, 0, 0);
		lp1.rightMargin = textMargin;
		lp1.addRule(RelativeLayout.RIGHT_OF, leftImageView.getId());
		lp1.addRule(RelativeLayout.CENTER_VERTICAL);
		
		// The right image is a 24dp square (imgHeight both ways) pinned to the top-right corner,
		// with 5dp of top padding inside it and a 30dp right margin.
		int rightTopPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		rightImageView = WidgetFactory.creatImageView(getContext(), ScaleType.CENTER_CROP);
		rightImageView.setId(STIds.getId());
		rightImageView.setPadding(0, rightTopPadding, 0, 0);
		int rightWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(imgHeight, imgHeight);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp4.leftMargin = textMargin;
		lp4.rightMargin = rightWidth;
		
		// The right caption uses smaller 12sp text and hangs below the right image, aligned to the
		// parent's right edge with 20dp margins.
		rightTextView = WidgetFactory.creatTextView(getContext(), 12, 0xFF545C61);
		rightTextView.setId(STIds.getId());
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.leftMargin = textMargin;
		lp2.rightMargin = textMargin;
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp2.addRule(RelativeLayout.BELOW, rightImageView.getId());
		
		centurlTextView = WidgetFactory.creatTextView(getContext(), 16, 0xFF545C61);
		centurlTextView.setId(STIds.getId());
		// The title is centred and single-line so a long title stays on one line instead of
		// wrapping; its width is bounded by the left text on one side and the right caption on the
		// other.
		centurlTextView.setGravity(Gravity.CENTER);
		centurlTextView.setSingleLine();
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.LEFT_OF, rightTextView.getId());
		lp3.addRule(RelativeLayout.RIGHT_OF, leftTextView.getId());
		lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// RelativeLayout resolves the rules by sibling id, not by the order in which children are
		// added here.
		rootView.addView(leftImageView, lp0);
		rootView.addView(leftTextView, lp1);
		rootView.addView(rightImageView, lp4);
		rootView.addView(rightTextView, lp2);
		rootView.addView(centurlTextView, lp3);
		
		// MATCH_PARENT in both directions makes the inner layout fill the header, apart from the
		// 1px bottom padding.
		LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT); 
		
		addView(rootView,lpp);
	}
	
	public void setLeftDrawable(Drawable drawable){
		leftImageView.setImageDrawable(drawable);
	}
	
	public void setLeftText(String leftText){
		leftTextView.setText(leftText);
	}
	
	public void setRightDrawable(Drawable drawable){
		rightImageView.setImageDrawable(drawable);
	}
	
	public void setRightText(String rightText){
		rightTextView.setText(rightText);
	}

	public void setCenturlText(String centurlText){
		this.centurlTextView.setText(centurlText);
	}
	
	/**
	 * One listener goes on both the left text and the back image, so a tap on either triggers it;
	 * passing null clears both.
	 */
	public void setLeftOnClickListener(android.view.View.OnClickListener l){
		leftTextView.setOnClickListener(l);
		leftImageView.setOnClickListener(l);
	}
	
	/**
	 * As on the left side, the right caption and right image share one listener.
	 */
	public void setRightOnClickListener(android.view.View.OnClickListener l){
		rightTextView.setOnClickListener(l);
		rightImageView.setOnClickListener(l);
	}
	
	public TextView getLeftTextView(){
		return leftTextView;
	}
	
	public TextView getRightTextView(){
		return rightTextView;
	}
	
	public ImageView getLeftImageView(){
		return leftImageView;
	}
	
	public ImageView getRightImageView(){
		return rightImageView;
	}
}
