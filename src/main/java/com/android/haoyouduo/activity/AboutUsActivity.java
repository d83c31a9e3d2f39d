/*
 * Shows an about screen with a back button and the app version name taken from the SuiLeYoo
 * statistics info.
 */
package com.android.haoyouduo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.haoyouduo.BaseActivity;
import com.android.haoyouduo.view.head.HeadViewNoSearch;
import com.android.suileyoo.opensdk.count.SuiLeYoo;
import com.android.suileyoo.opensdk.exception.StatisticException;
import com.valvavia.suileyoo.gamecenter.R;

/**
 * 
 * 关于我们界面
 * 
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private HeadViewNoSearch headView;
	private TextView versionNameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		init();
	}

	private void init() {
		versionNameView = (TextView) findViewById(R.id.about_us_version);
		headView = (HeadViewNoSearch) findViewById(R.id.id_head_view);
		headView.setHeadLable(getResources().getString(R.string.about_us));
		headView.setBtnOnClickListener(this);
		// The version text is set only when the statistic info is non-null. A StatisticException
		// is printed, and the view keeps its layout text.
		try {
			if (SuiLeYoo.getStatisticInfo() != null)
				versionNameView.setText("版本号：" + SuiLeYoo.getStatisticInfo().getAppVersionName());
		} catch (StatisticException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The head view's button is the only view registered with this listener, so any click here
	 * closes the screen.
	 */
	@Override
	public void onClick(View v) {
		AboutUsActivity.this.finish();
	}

}
