/*
 * Dialog with a given layout and theme, sized in dp and centred on screen, plus typed helpers that
 * look up views in that layout by id.
 */
package com.android.haoyouduo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * 自定义对话框: 指定宽高(dp)、布局和主题, 并按id取出布局中的控件
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int width, int height, int layout, int style) {
		super(context, style);
		// The layout is set before the window attributes are changed, so the size applies to the
		// window that already holds the content.
		setContentView(layout);
		float density = context.getResources().getDisplayMetrics().density;
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Converts dp to pixels with rounding: width 300 at density 1.5 gives 450 + 0.5, truncated
		// to 450 px.
		params.width = (int) (width * density + 0.5f);
		params.height = (int) (height * density + 0.5f);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}

	/**
	 * Returns null when the id is not in the layout; throws ClassCastException when the id belongs
	 * to another view type.
	 */
	public RadioButton getRadioButton(int id) {
		return (RadioButton) findViewById(id);
	}

	public RadioGroup getRadioGroup(int id) {
		return (RadioGroup) findViewById(id);
	}

	public TextView getTextView(int id) {
		return (TextView) findViewById(id);
	}
}
