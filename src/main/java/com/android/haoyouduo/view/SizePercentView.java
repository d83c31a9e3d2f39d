/*
 * Shows a compact row with an app size text, a percent text and an icon. The content comes from an
 * inflated layout and is centred vertically. Every setter except the background setter ignores
 * null, so callers can pass missing values without clearing what is shown.
 */
package com.android.haoyouduo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.haoyouduo.widget.STImageView;
import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

public class SizePercentView extends LinearLayout {
	private LayoutInflater inflater;
	private TextView sizeText;
	private TextView percentText;
	private ImageView iconView;
	public SizePercentView(Context context) {
		super(context);
		init();
	}

	public SizePercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_size_percent, this);
		setGravity(Gravity.CENTER_VERTICAL);
		// The casts require the layout to use STTextView and STImageView for these ids.
		sizeText = (STTextView) findViewById(R.id.id_app_size);
		percentText = (STTextView) findViewById(R.id.id_app_percent);
		iconView = (STImageView) findViewById(R.id.id_app_percent_icon);
	}
	
	public void setAppSize(String size){
		if(size != null){
			sizeText.setText(size);
		}
	}
	
	public void setAppPercent(String percent){
		if(percent != null){
			percentText.setText(percent);
		}
	}
	
	public void setIconDrawable(Drawable icon){
		if(icon != null){
			iconView.setImageDrawable(icon);
		}
	}
	
	/**
	 * Unlike the other setters, this one has no null check, so passing null clears the icon
	 * background.
	 */
	public void setIconBackground(Drawable background){
		iconView.setBackgroundDrawable(background);
	}
}
