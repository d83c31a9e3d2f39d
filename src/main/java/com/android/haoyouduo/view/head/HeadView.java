/*
 * Vertical header container built from view_head with an error bar that starts hidden. The bar's
 * close button hides it again, while showError and setErrotTip let callers show it and set its
 * message.
 */
package com.android.haoyouduo.view.head;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvavia.suileyoo.gamecenter.R;

/**
 * 头部基类: 下面带一条错误提示栏 (id_head_error_view), 子类把自己的标题栏插在最上面
 */
public class HeadView extends LinearLayout {
	private View errorView;
	private TextView errorTipView;

	public HeadView(Context context) {
		super(context);
		init();
	}

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// Inflates directly into this layout, so the inflated views become its children.
		LayoutInflater.from(getContext()).inflate(R.layout.view_head, this);
		errorView = findViewById(R.id.id_head_error_view);
		errorTipView = (TextView) findViewById(R.id.id_head_error_tip);
		// The bar stays hidden until showError is called with View.VISIBLE.
		errorView.setVisibility(View.GONE);
		// 关闭按钮隐藏错误栏
		findViewById(R.id.id_head_error_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE rather than a boolean.
	 */
	public void showError(int visibility) {
		errorView.setVisibility(visibility);
	}

	public void setErrotTip(String tip) {
		// Only changes the text; the bar's visibility is left as it is.
		errorTipView.setText(tip);
	}
}
