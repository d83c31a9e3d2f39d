/*
 * Shows one app's icon in a centered vertical tile and opens that app's detail screen when the
 * icon is released. The app comes from the constructor or from setData. Each time it changes, the
 * icon is reloaded from the app's icon URL. The touch listener reads the same current app, so
 * setData also changes where a tap leads.
 */
package com.android.haoyouduo.view.category;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.haoyouduo.activity.AppDetailActivity;
import com.android.haoyouduo.common.STIntent;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.widget.STImageView;
import com.valvavia.suileyoo.gamecenter.R;

public class CategoryAppItemView extends LinearLayout implements
		View.OnTouchListener {
	private LayoutInflater infalter;
	private STImageView imageView;
	private App mApp;

	public CategoryAppItemView(Context context, App app) {
		super(context);
		mApp = app;
		init();
		initData();
	}

	public CategoryAppItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(this.getResources().getColor(R.color.color7));
		this.setGravity(Gravity.CENTER);
		infalter = LayoutInflater.from(getContext());
		infalter.inflate(R.layout.view_category_app_item, this);
		imageView = (STImageView) findViewById(R.id.id_category_app_item_icon);
		imageView.setOnTouchListener(this);
	}

	private void initData() {
		if (mApp != null) {
			imageView.setImageUrl(mApp.getResIcon());
		}
	}

	public void setData(App app) {
		mApp = app;
		initData();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			toDetail(mApp);
		}
		// Returning true consumes every touch on the icon, including the down event, so the later
		// up event keeps arriving here and no other handler on the image sees them.
		return true;
	}

	private void toDetail(App app) {
		if (app != null) {
			STIntent intent = new STIntent();
			intent.setClass(getContext(), AppDetailActivity.class);
			intent.putExtra("key_id_resource", app.getId());
			// NEW_TASK lets startActivity succeed when the view's context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}
}
