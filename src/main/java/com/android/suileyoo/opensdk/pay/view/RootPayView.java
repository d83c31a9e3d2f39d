/*
 * Assembles the whole pay screen for an STPayActivity: a 48dp header across the top, the
 * 100dp-wide PayTypeView on the left below it, and a PayView filling the rest. addPayView replaces
 * the right-hand PayView by removing the one found under payViewId and adding an AliPayView or a
 * JunwangCardPayView in its place. onPayTypeChanged calls addPayView with the newly chosen type.
 * Header taps go to onClick, which either asks the activity to go back or replaces the content
 * with the pay history view.
 */
package com.android.suileyoo.opensdk.pay.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.suileyoo.opensdk.help.STIds;
import com.android.suileyoo.opensdk.pay.STPayActivity;
import com.android.suileyoo.opensdk.pay.model.STPayType;
import com.android.suileyoo.opensdk.view.head.SDKHeadView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 支付界面功能区域
 * 
 * 
 */
public class RootPayView extends RelativeLayout implements View.OnClickListener {

	/**
	 * 支付界面头部
	 */
	private SDKHeadView headView = null;

	private PayTypeView payTypeView = null;

	private PayView payView;

	private int payViewId;

	/**
	 * Kept from the constructor for building pay views and handling header taps, which is why the
	 * constructors take an STPayActivity rather than a plain Context.
	 */
	STPayActivity activity;

	public RootPayView(STPayActivity context) {
		super(context);
		this.activity = context;
		initUI();
	}

	public RootPayView(STPayActivity context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = context;
		initUI();
	}

	private void initUI() {
		this.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(lp);
		// Allocated once, so every PayView gets the same id and addPayView can find the previous
		// one to remove.
		payViewId = STIds.getId();
		// The header must exist before the type list and the pay view, because both read
		// headView.getId() for their BELOW rules.
		headView = getHeadView();
		addView(headView);
		payTypeView = getPayTypeView();
		addView(payTypeView);
		// Shows the view for type code 1 at startup.
		addPayView(new STPayType(1));
	}

	/**
	 * 获取支付头部
	 * 
	 * @return
	 */
	private SDKHeadView getHeadView() {
		int headViewHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				48, getResources()
						.getDisplayMetrics());
		SDKHeadView headView = new SDKHeadView(getContext());
		headView.setId(STIds.getId());
		headView.setLeftText("返回");

		headView.setCenturlText("盛天支付中心");
		headView.setRightText("充值记录");
		//设置头部按钮监听
		headView.getLeftTextView().setOnClickListener(this);
		headView.getRightTextView().setOnClickListener(this);
		// The history icon is loaded from assets; on IOException the stack trace is printed and
		// the header keeps no right drawable.
		try {
			InputStream is = getResources().getAssets().open(
					"stsdk_trade_history.png");
			Drawable drawable = Drawable.createFromStream(is,
					"stsdk_trade_history.png");
			headView.setRightDrawable(drawable);
			is.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		RelativeLayout.LayoutParams headViewLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, headViewHeight);
		headViewLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headView.setLayoutParams(headViewLp);
		return headView;
	}

	/**
	 * 获取左侧支付选择列表
	 * 
	 * @return
	 */
	private PayTypeView getPayTypeView() {
		int payTypeViewWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
						.getDisplayMetrics());
		PayTypeView payTypeView = new PayTypeView(getContext());
		payTypeView.setBackgroundColor(-460552);
		payTypeView.setId(STIds.getId());
		RelativeLayout.LayoutParams payTypeViewlp = new RelativeLayout.LayoutParams(
				payTypeViewWidth, LayoutParams.MATCH_PARENT);
		payTypeViewlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		payTypeViewlp.addRule(RelativeLayout.BELOW, headView.getId());
		payTypeView.setLayoutParams(payTypeViewlp);
		return payTypeView;
	}

	/**
	 * 添加支付view
	 * @param data
	 */
	private void addPayView(STPayType data) {
		// On the first call nothing is found under payViewId, so nothing is removed; later calls
		// drop the old view before adding the new one.
		PayView payView = (PayView) findViewById(payViewId);
		if (payView != null) {
			removeView(payView);
		}
		// Only PAY_TYPE_ALI gets an AliPayView; every other type code gets a JunwangCardPayView.
		// Both are assigned to a PayView variable, so both must extend PayView.
		payView = data.getPayType() == STPayType.PAY_TYPE_ALI ? new AliPayView(
						activity) : new JunwangCardPayView(activity);
		payView.setId(payViewId);
		RelativeLayout.LayoutParams payViewLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		payViewLp.addRule(RelativeLayout.BELOW, headView.getId());
		payViewLp.addRule(RelativeLayout.RIGHT_OF, payTypeView.getId());
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		int bootomMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
						.getDisplayMetrics());
		// Margins are 10dp on the left, top and right and 20dp at the bottom, e.g. 20px and 40px
		// at density 2.0.
		payViewLp.setMargins(margin, margin, margin, bootomMargin);
		payView.setLayoutParams(payViewLp);
		addView(payView, payViewLp);
	}
	
	/**
	 * 当支付方式切换时调用
	 */
	public void onPayTypeChanged(STPayType data){
		addPayView(data);
	}
	
	@Override
	public void onClick(View v) {
		// The ids of the header's left and right text views decide the action; a tap on any other
		// view does nothing.
		if(v.getId() == headView.getLeftTextView().getId()){
			activity.back();
		}else if(v.getId() == headView.getRightTextView().getId()){
			STPayHistoryView view = new STPayHistoryView(activity);
			activity.replaceContentView(view);
		}
	}

}
