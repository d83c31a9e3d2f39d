/*
 * Shows one pay-history record as a vertical card. The top block holds the product name and the
 * "bank + amount" line on the left, the status and time to their right, and a "展开" toggle at the
 * far right. Below it sit a thin divider and a detail block with the order id and the status text,
 * both hidden (GONE) until the toggle is tapped. Each tap flips their visibility and the toggle
 * label. The texts are first filled while initUI builds the views, and setData later rebinds them
 * through initData, which clears them all when the data is null.
 */
package com.android.suileyoo.opensdk.pay.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.help.STIds;
import com.android.suileyoo.opensdk.pay.model.STPayHistory;
import com.android.suileyoo.opensdk.view.WidgetFactory;

/**
 * 充值记录条目显示
 * 
 * 
 */
public class STPayHistoryItemView extends LinearLayout implements
		View.OnClickListener {
	TextView textPayStautView;
	TextView textPayTimeView;
	TextView textProductView;
	TextView textPayTypeView;
	TextView texOrderIdView;
	TextView textRemarkView;

	/**
	 * Must be non-null while initUI runs, because the builder methods read it directly; only
	 * initData handles null.
	 */
	STPayHistory payHistory = null;
	// 详细信息布局
	private RelativeLayout bottomView = null;
	private View middleView = null;

	public STPayHistoryItemView(Context context, STPayHistory stPayHistory) {
		super(context);
		this.payHistory = stPayHistory;
		initUI();
	}
	
	/**
	 * Builds the views from an empty STPayHistory so the builders have an object to read, then
	 * setData(null) blanks every text.
	 */
	public STPayHistoryItemView(Context context) {
		this(context, new STPayHistory());
		setData(null);
	}

	private void initUI() {
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		// Padding is set three times: 10dp all round here, top set to 0 in getItemTopVoew, then
		// 10dp all round again in getItemBottomView, which runs last. The final padding is
		// therefore 10dp on every side.
		this.setPadding(margin, margin, margin, margin);
		this.setOrientation(LinearLayout.VERTICAL);
		// These builders create all six text fields, so setData works only after initUI has run,
		// which both constructors ensure.
		addView(getItemTopVoew());
		middleView = getItemMiddleView();
		bottomView = getItemBottomView();
		addView(middleView);
		addView(bottomView);
	}

	private RelativeLayout getItemTopVoew() {
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		setPadding(margin, 0, margin, margin);
		RelativeLayout topView = new RelativeLayout(getContext());
		TextView btn = WidgetFactory.creatTextView(getContext(),
				12, 0xff545c61);
		// The toggle needs an id because the status and time texts are laid out LEFT_OF it.
		btn.setId(STIds.getId());
		btn.setText("展开");

		btn.setOnClickListener(this);
		RelativeLayout.LayoutParams lpBtn = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpBtn.addRule(RelativeLayout.CENTER_VERTICAL);
		topView.addView(btn, lpBtn);

		textPayStautView = WidgetFactory.creatTextView(getContext(),
				12, 0xff696969);
		textPayStautView.setId(STIds.getId());
		textPayStautView.setText(payHistory.getStrStatus());
		RelativeLayout.LayoutParams lpPayStautView = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpPayStautView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpPayStautView.addRule(RelativeLayout.LEFT_OF, btn.getId());
		topView.addView(textPayStautView, lpPayStautView);

		textPayTimeView = WidgetFactory.creatTextView(getContext(),
				12, 0xff696969);
		textPayTimeView.setId(STIds.getId());
		textPayTimeView.setText(payHistory.getLogTime());
		RelativeLayout.LayoutParams lpPayTimeView = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpPayTimeView.addRule(RelativeLayout.BELOW, textPayStautView.getId());
		lpPayTimeView.addRule(RelativeLayout.LEFT_OF, btn.getId());
		topView.addView(textPayTimeView, lpPayTimeView);

		textProductView = WidgetFactory.creatTextView(getContext(),
				12, 0xff545c61);
		textProductView.setId(STIds.getId());
		textProductView.setText(payHistory.getProductName());
		RelativeLayout.LayoutParams lpProductView = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The product and pay-type texts sit LEFT_OF the status text, which is itself LEFT_OF the
		// toggle, so the three columns do not overlap horizontally.
		lpProductView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpProductView.addRule(RelativeLayout.LEFT_OF, textPayStautView.getId());
		lpProductView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topView.addView(textProductView, lpProductView);

		textPayTypeView = WidgetFactory.creatTextView(getContext(),
				12, 0xff545c61);
		textPayTypeView.setId(STIds.getId());
		// Built as bank name + "支付" + money + "元", e.g. bank name "Bank" and money 10 give
		// "Bank支付10元".
		textPayTypeView.setText(payHistory.getBankName() + "支付"
				+ payHistory.getMoney() + "元");
		RelativeLayout.LayoutParams lpPayTypeView = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpPayTypeView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpPayTypeView.addRule(RelativeLayout.LEFT_OF, textPayStautView.getId());
		lpPayTypeView.addRule(RelativeLayout.BELOW, textProductView.getId());
		topView.addView(textPayTypeView, lpPayTypeView);
		return topView;
	}

	private View getItemMiddleView() {
		View middleVIew = new View(getContext());
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		middleVIew.setBackgroundColor(0xffeaedf0);
		// The line is 1 raw pixel tall (not dp), with 10dp of margin above and below, and it
		// starts out GONE.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lp.setMargins(0, margin, 0, margin);
		middleVIew.setLayoutParams(lp);
		middleVIew.setVisibility(GONE);
		return middleVIew;
	}

	private RelativeLayout getItemBottomView() {
		RelativeLayout bottomView = new RelativeLayout(getContext());
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		setPadding(margin, margin, margin, margin);

		texOrderIdView = WidgetFactory.creatTextView(getContext(),
				12, 0xff545c61);
		texOrderIdView.setId(STIds.getId());
		texOrderIdView.setText("订单号：" + payHistory.getOrderId());
		RelativeLayout.LayoutParams lpOrderIdView = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpOrderIdView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpOrderIdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bottomView.addView(texOrderIdView, lpOrderIdView);

		textRemarkView = WidgetFactory.creatTextView(getContext(),
				12, 0xff545c61);
		textRemarkView.setId(STIds.getId());
		// The remark line reuses the status text, with "说明：" in front of it.
		textRemarkView.setText("说明：" + payHistory.getStrStatus());
		RelativeLayout.LayoutParams lpRemarkView = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpRemarkView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpRemarkView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpRemarkView.addRule(RelativeLayout.BELOW, texOrderIdView.getId());
		bottomView.addView(textRemarkView, lpRemarkView);
		bottomView.setVisibility(GONE);
		return bottomView;
	}

	@Override
	public void onClick(View v) {
		// Only the toggle registers this listener, and its label is the state. "收起" means the card
		// is expanded, so a tap collapses it. Any other label, including the initial "展开", expands
		// the card and switches the label to "收起".
		if (v instanceof TextView) {
			if (((TextView) v).getText().toString().trim().equals("收起")) {
				((TextView) v).setText("展开");
				bottomView.setVisibility(GONE);
				middleView.setVisibility(GONE);
			} else {
				((TextView) v).setText("收起");
				bottomView.setVisibility(VISIBLE);
				middleView.setVisibility(VISIBLE);
			}
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// Null data empties all six texts instead of failing, and leaves the detail block's
		// visibility unchanged.
		if(payHistory == null){
			textPayStautView.setText("");
			textPayTimeView.setText("");
			textProductView.setText("");
			textPayTypeView.setText("");
			texOrderIdView.setText("");
			textRemarkView.setText("");
		}else{
			textPayStautView.setText(payHistory.getStrStatus());
			textPayTimeView.setText(payHistory.getLogTime());
			textProductView.setText(payHistory.getProductName());
			textPayTypeView.setText(payHistory.getBankName() + "支付"
					+ payHistory.getMoney() + "元");
			texOrderIdView.setText("订单号：" + payHistory.getOrderId());
			textRemarkView.setText("说明："+payHistory.getStrStatus());
		}
	}
	
	public void setData(STPayHistory data){
		this.payHistory = data;
		initData();
	}
}
