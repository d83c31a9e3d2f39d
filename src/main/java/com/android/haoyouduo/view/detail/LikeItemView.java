/*
 * A vertical, horizontally centred item with a repeating background and equal padding, which holds
 * an image and a label inflated from a layout. Callers fill it through setLable and setIcon.
 */
package com.android.haoyouduo.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.widget.STImageView;
import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

public class LikeItemView extends LinearLayout {

	public LikeItemView(Context context) {
		super(context);
		init();
	}

	public LikeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private STImageView imageView;
	private STTextView lableTextView;

	private void init() {
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.bg_repeat);
		// The value 5 is converted by Tools.dip2px, and the result is used on all four sides.
		int padding = Tools.dip2px(getContext(), 5);
		setPadding(padding, padding, padding, padding);
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_game_detail_like_item, this);
		lableTextView = (STTextView) findViewById(R.id.id_game_detail_game_like_item_lable);
		imageView = (STImageView) findViewById(R.id.id_game_detail_game_like_item_image);
	}

	public void setLable(String lable) {
		// A null label keeps the text already shown.
		if (lable != null) {
			lableTextView.setText(lable);
		}
	}

	public void setIcon(String iconUrl) {
		// The URL goes to the image view unchecked, so null handling is left to STImageView.
		imageView.setImageUrl(iconUrl);
	}
}
