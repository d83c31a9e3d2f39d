/*
 * Inflates the title TextView layout with no parent, so the caller must add the returned view to a
 * container itself.
 */
package com.android.haoyouduo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.valvavia.suileyoo.gamecenter.R;

public class ViewFactory {
	/**
	 * 生成包含标题的TextView
	 * @param context
	 * @return
	 */
	public static TextView getIndextTitleTextView(Context context){
		return (TextView) LayoutInflater.from(context).inflate(R.layout.view_title_text, null);
	}
	
}
