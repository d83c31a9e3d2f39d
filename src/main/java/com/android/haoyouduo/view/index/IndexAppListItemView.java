/*
 * Shows two apps side by side in one row: it inflates a layout into itself horizontally and keeps
 * its left and right AppListItemView children, and setLeftApp and setRightApp pass an App straight
 * to one of them.
 */
package com.android.haoyouduo.view.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.haoyouduo.model.App;
import com.android.haoyouduo.view.ListView.AppListItemView;
import com.valvavia.suileyoo.gamecenter.R;

public class IndexAppListItemView extends LinearLayout {

	private LayoutInflater inflater;
	private AppListItemView leftAppitem;
	private AppListItemView rightAppitem;

	public IndexAppListItemView(Context context) {
		super(context);
		init();
	}
	
	public IndexAppListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		inflater = LayoutInflater.from(getContext());
		// Passing this as the root attaches the inflated children directly to this view, so the
		// findViewById calls below can find them; init must run before either setter.
		inflater.inflate(R.layout.view_index_app_list_item, this);
		
		leftAppitem = (AppListItemView) findViewById(R.id.id_index_app_list_item_left);
		rightAppitem = (AppListItemView) findViewById(R.id.id_index_app_list_item_right);
	}
	
	public void setLeftApp(App app) {
		leftAppitem.setApp(app);
	}
	
	public void setRightApp(App app) {
		rightAppitem.setApp(app);
	}
	
}
