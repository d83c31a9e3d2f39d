/*
 * Lays out the common body of a payment page: a top container holding the caption "需要支付金额(元)" with
 * the amount text below it, and a 48dp pay button pinned to the bottom. The text views, the button
 * and the container are public fields, so other code can fill in the amount and the button label.
 * Clicking the button calls pay(), which has an empty body here.
 */
package com.android.suileyoo.opensdk.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.help.STIds;
import com.android.suileyoo.opensdk.view.STViewListener;
import com.android.suileyoo.opensdk.view.WidgetFactory;

/**
 * 支付界面样式
 * 
 * 
 */
public class PayView extends RelativeLayout implements STViewListener {

	//金额
	public TextView moneyText;
	//说明提示
	public TextView tipText;
	//支付按钮
	public Button payBtn;
	//金额+说明容器
	public RelativeLayout topContainer;
	/**
	 * Fixed ids, unlike the STIds ids given to tipText, so these two views always carry the
	 * numbers 500 and 501.
	 */
	private int topContainerId = 500;
	private int payBtnId = 501;

	public PayView(Context context) {
		super(context);
		init();
	}

	public PayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 初始化页面
	 */
	private void init() {
		topContainer = new RelativeLayout(getContext());
		topContainer.setId(topContainerId);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(topContainer, lp);
		
		payBtn = WidgetFactory.creatButton(getContext(),
				16, Color.WHITE);
		payBtn.setBackgroundColor(-422373);
		payBtn.setGravity(Gravity.CENTER);
		payBtn.setId(payBtnId);
		int winHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 48, getResources()
						.getDisplayMetrics());
		RelativeLayout.LayoutParams payBtnLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, winHeight);
		payBtnLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(payBtn, payBtnLp);
		tipText = WidgetFactory.creatTextView(getContext(),
				12, -6710887);
		// tipText needs an id because moneyText is placed BELOW it.
		tipText.setId(STIds.getId());
		tipText.setText("需要支付金额(元)");
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		RelativeLayout.LayoutParams tipTextLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipTextLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tipTextLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		topContainer.addView(tipText, tipTextLp);
		moneyText = WidgetFactory.creatTextView(getContext(),
				20, -1097203);
		RelativeLayout.LayoutParams moneyTextLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		moneyTextLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		moneyTextLp.addRule(RelativeLayout.BELOW, tipText.getId());
		// Leaves a 10dp gap between the caption and the amount, e.g. 20px at density 2.0.
		moneyTextLp.setMargins(0, margin, 0, 0);
		topContainer.addView(moneyText, moneyTextLp);
		// Routing the click through pay() lets a subclass supply the action by overriding that
		// method.
		payBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}
	
	/**
	 * 支付
	 */
	public void pay(){
		
	}

	@Override
	public void onDestory() {
		
	}

}
