/*
 * A header bar with one button and a title label, built from view_head_no_search and put first
 * inside the HeadView parent. The button's click handling and the title text are set by callers
 * after construction.
 */
package com.android.haoyouduo.view.head;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.widget.STImageView;
import com.android.loadstar.R;

public class HeadViewNoSearch extends HeadView {
	private RelativeLayout noSearhView;
	private LayoutInflater inflater;
	private STImageView btn;
	private TextView titletextView;

	public HeadViewNoSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HeadViewNoSearch(Context context) {
		super(context);
		init();
	}

	private void init() {
		final int height = Tools.dip2px(getContext(), 44);
		inflater = LayoutInflater.from(getContext());
		// Inflated without a parent, so the root's XML layout params are dropped; the explicit 44
		// dp high, full-width params below replace them.
		noSearhView = (RelativeLayout) inflater.inflate(R.layout.view_head_no_search, null);

		// addViewInLayout places the header at index 0, ahead of any other children, without
		// asking for a new layout pass.
		addViewInLayout(noSearhView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

		btn = (STImageView) noSearhView.findViewById(R.id.id_head_btn);
		titletextView = (TextView) noSearhView.findViewById(R.id.id_head_lable);
	}

	public void setBtnOnClickListener(View.OnClickListener l) {
		btn.setOnClickListener(l);
	}

	public void setHeadLable(String title) {
		titletextView.setText(title);
	}
}
