/*
 * Shows one recommended app as a tappable card and opens its detail screen when tapped. setApp
 * copies the App's icon, name, introduction, size and percent into the inflated child views, and
 * keeps the App for the click handler. The recommend label is set only through setRecomend, never
 * by setApp.
 */
package com.android.haoyouduo.view.index;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.haoyouduo.activity.AppDetailActivity;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.view.SizePercentView;
import com.android.haoyouduo.widget.STImageView;
import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

public class IndexRecommendView extends LinearLayout implements View.OnClickListener {

	private STImageView appIcon;
	private TextView recommendText;
	private TextView appTitleText;
	private TextView appInfoText;
	private SizePercentView sizePercentView;
	private LayoutInflater inflater;
	private App mApp;

	public IndexRecommendView(Context context) {
		super(context);
		init();
	}
	
	public IndexRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// The whole card is its own click listener, so a tap anywhere on it reaches onClick.
		setOnClickListener(this);
		setOrientation(LinearLayout.VERTICAL);
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_index_recommend, this);
		
		appIcon = (STImageView) findViewById(R.id.id_index_recommend_app_icon);
		sizePercentView = (SizePercentView) findViewById(R.id.id_index_recommend_app_size_percent);
		recommendText = (STTextView) findViewById(R.id.id_index_recommend_lable);
		appTitleText = (STTextView) findViewById(R.id.id_index_recommend_app_name);
		appInfoText = (STTextView) findViewById(R.id.id_index_recommend_app_info);
		
		// The size and percent widget gets a fixed background and icon here, so callers only
		// supply its size and percent text.
		sizePercentView.setIconBackground(getResources().getDrawable(R.drawable.tip_1));
        sizePercentView.setIconDrawable(getResources().getDrawable(R.drawable.ic_finger_up_white));
	}
	
	public void setAppIcon(String iconPath) {
		appIcon.setImageUrl(iconPath);
	}
	
	/**
	 * A null value leaves the text already shown in place instead of clearing it; the title and
	 * info setters below work the same way.
	 */
	public void setRecomend(String recomend) {
		if (recomend != null) {
			recommendText.setText(recomend);
		}
	}
	
	public void setAppTitle(String appTitle) {
		if (appTitle != null) {
			appTitleText.setText(appTitle);
		}
	}

	public void setAppInfo(String appInfo) {
		if (appInfo != null) {
			appInfoText.setText(appInfo);
		}
	}

	public void setAppSize(String size) {
		sizePercentView.setAppSize(size);
	}

	public void setAppPercent(String percent) {
		sizePercentView.setAppPercent(percent);
	}

	/**
	 * The app must not be null, because its getters are called without a check and would throw
	 * NullPointerException; it is stored first so a later tap opens the same app.
	 */
	public void setApp(App app) {
		mApp = app;
		setAppIcon(mApp.getResIcon());
		setAppTitle(mApp.getResViewName());
		setAppInfo(mApp.getResIntroduce());
		setAppSize(mApp.getResCountSize());
		setAppPercent(mApp.getRecommendPercent());
	}

	@Override
	public void onClick(View v) {
		// A tap before setApp has been called does nothing.
		if (mApp != null) {
			Intent intent = new Intent();
			// The whole App object travels in the Intent under "data_app", so the detail screen
			// receives it without another request.
			intent.putExtra("data_app", mApp);
			// This flag lets startActivity work even when the view's context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(getContext(), AppDetailActivity.class);
			getContext().startActivity(intent);
		}
	}
}
