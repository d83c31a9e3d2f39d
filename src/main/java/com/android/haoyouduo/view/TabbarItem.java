/*
 * Shows a tab label with a divider line beside it, both taken from an inflated layout. Callers set
 * the label text and toggle the divider.
 */
package com.android.haoyouduo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvavia.suileyoo.gamecenter.R;

public class TabbarItem extends LinearLayout {
	private LayoutInflater layoutInflater;
	private View divideLine;
	private TextView lableText;
	public TabbarItem(Context context) {
		super(context);
		init();
	}

	public TabbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		layoutInflater = LayoutInflater.from(getContext());
		layoutInflater.inflate(R.layout.view_tabbar_item, this);
		divideLine = findViewById(R.id.id_tab_item_divid_line);
		lableText = (TextView) findViewById(R.id.id_tab_item_lable);
	}
	
	public void setText(String text){
		lableText.setText(text);
	}
	
	/**
	 * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
	 */
	public void setdivideLineVisible(int visible){	
		divideLine.setVisibility(visible);
	}

}
