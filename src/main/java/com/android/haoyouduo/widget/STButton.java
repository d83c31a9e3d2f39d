/*
 * Button subclass that, from either constructor, swaps its background for the download-button
 * selector drawable through init.
 */
package com.android.haoyouduo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.valvavia.suileyoo.gamecenter.R;

public class STButton extends Button {
	
	
	public STButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public STButton(Context context) {
		super(context);
		init();
	}


	private void init() {
		this.setBackgroundResource(R.drawable.selector_download_button);
	}

}
