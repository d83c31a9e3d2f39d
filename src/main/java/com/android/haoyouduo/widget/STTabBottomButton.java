/*
 * Vertical LinearLayout that inflates the bottom-tab layout into itself and exposes setters for
 * that layout's icon and label.
 */
package com.android.haoyouduo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvavia.suileyoo.gamecenter.R;

public class STTabBottomButton extends LinearLayout {
	
	private LayoutInflater mInflater;
	private ImageView mImage;
	private TextView mText;
	
	public STTabBottomButton(Context context) {
		super(context);
		init();
	}
	
	public STTabBottomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	
	/**
	 * Both constructors call this, so mImage and mText are set before any setter runs. Inflating
	 * with attachToRoot true makes the layout's views children of this one, which lets
	 * findViewById locate them. A missing id would leave a field null and make the setters throw.
	 */
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		
		mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.bottom_tab_button, this, true);
		
		mImage = (ImageView) findViewById(R.id.bottom_button_img);
		mText = (TextView) findViewById(R.id.bottom_button_text);
	}
	
	public void setText(String text) {
		mText.setText(text);
	}
	
	public void setImage(int resourceId) {
		mImage.setImageResource(resourceId);
	}
	
	public void setImage(Drawable d) {
		mImage.setImageDrawable(d);
	}
	
	public void setImage(Bitmap bitmap) {
		mImage.setImageBitmap(bitmap);
	}
	
}
