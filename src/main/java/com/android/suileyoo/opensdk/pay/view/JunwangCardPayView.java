/*
 * Builds a card-payment form for Junwang cards in code and submits it. init puts a ScrollView
 * between the inherited top container and pay button. Inside it, a RelativeLayout stacks a dashed
 * divider, an amount caption, a grid of six face values, a second divider, then card-number and
 * password rows. pay() reads the order details from the host STPayActivity, adds the typed card
 * number and password, and posts them through SDKResHttp.postCardPay. A progress dialog stays up
 * from the start of the request until it finishes.
 */
package com.android.suileyoo.opensdk.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.suileyoo.opensdk.help.ProgressDialogHelper;
import com.android.suileyoo.opensdk.help.STIds;
import com.android.suileyoo.opensdk.http.SDKResHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.android.suileyoo.opensdk.pay.STPayActivity;
import com.android.suileyoo.opensdk.view.DashedLineView;
import com.android.suileyoo.opensdk.view.WidgetFactory;

/**
 * 骏网充值卡
 */
public class JunwangCardPayView extends PayView {
	private final String TAG = "JunwangCardPayView";
	private EditText cardNoValueView;
	private EditText cardPwValueView;
	private ScrollView scrollView;
	private View dividerLineView1;
	private TextView choiceCountTextView;
	private GridView gridView;
	private RelativeLayout middleContainerView;
	private View dividerLineView2;
	private String[] mianzhi = {"10元", "20元", "30元", "50元", "100元", "200元"};
	/**
	 * Filled in init with 10, 20, 30, 50, 100 and 200, then shared with the grid adapter, which
	 * reads it by position.
	 */
	private FaceValue[] faceValueData = new FaceValue[6];
	/**
	 * Host screen; pay() pulls every order field except the card number and password from it.
	 */
	private STPayActivity activity;
	
	public JunwangCardPayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException if the view is inflated with any context that is not
		// an STPayActivity.
		activity = (STPayActivity) context;
		init();
	}
	
	public JunwangCardPayView(STPayActivity context) {
		super(context);
		activity = context;
		// init uses the inherited payBtn and topContainer, so it is called only after the
		// superclass constructor.
		init();
		//设置金额
		moneyText.setText(activity.getRmb());
	}

	/**
	 * Each child that another child's RelativeLayout rule names gets an ID from STIds.getId before
	 * that rule is added. This is how the BELOW rules stack the column top to bottom; a rule
	 * pointing at a view without an ID has nothing to anchor to.
	 */
	private void init() {
		payBtn.setText("立即付款");
		// Converts dp to pixels for the screen density and truncates to int; at density 2.0, 48dp
		// gives 96 px.
		int dp48 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		int dp10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		int dp200 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
		scrollView = new ScrollView(activity);
		RelativeLayout.LayoutParams scrollViewLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// ABOVE and BELOW together confine the scroll area to the space between the top container
		// and the pay button.
		scrollViewLp.addRule(RelativeLayout.ABOVE, payBtn.getId());
		scrollViewLp.addRule(RelativeLayout.BELOW, topContainer.getId());
		addView(scrollView, scrollViewLp);
		
		//middleContainer
		middleContainerView = new RelativeLayout(activity);
		// A ScrollView takes only one direct child, so every form row goes into this
		// RelativeLayout instead.
		scrollView.addView(middleContainerView);
		dividerLineView1 = new DashedLineView(activity, 0xffdddddd);
		dividerLineView1.setId(STIds.getId());
		int dp2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		int dp8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());	
		RelativeLayout.LayoutParams dividerLineView1Lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp2);
		dividerLineView1Lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The 2dp dashed line sits 8dp below the top of the scroll content.
		dividerLineView1Lp.setMargins(0, dp8, 0, 0);
		middleContainerView.addView(dividerLineView1, dividerLineView1Lp);
		
		faceValueData[0] = new FaceValue(10);
		faceValueData[1] = new FaceValue(20);
		faceValueData[2] = new FaceValue(30);
		faceValueData[3] = new FaceValue(50);
		faceValueData[4] = new FaceValue(100);
		faceValueData[5] = new FaceValue(200);
		choiceCountTextView = WidgetFactory.creatTextView(getContext(), 12, 0xff545c61);
		choiceCountTextView.setId(STIds.getId());
		choiceCountTextView.setText("选择金额");
		RelativeLayout.LayoutParams choiceCountTextViewLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		choiceCountTextViewLp.setMargins(0, dp10, 0, 0);
		choiceCountTextViewLp.addRule(RelativeLayout.BELOW, dividerLineView1.getId());
		middleContainerView.addView(choiceCountTextView, choiceCountTextViewLp);
		
		// The factory receives the face-value count, six, and the grid is then given a fixed 48dp
		// height.
		gridView = WidgetFactory.creatGridView(activity, faceValueData.length);
		gridView.setId(STIds.getId());
		gridView.setAdapter(new JunWangSpinnerAdapter(activity, faceValueData));
		RelativeLayout.LayoutParams gridViewLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp48);
		gridViewLp.addRule(RelativeLayout.BELOW, choiceCountTextView.getId());
		gridViewLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		middleContainerView.addView(gridView, gridViewLp);
		
		dividerLineView2 = new DashedLineView(activity, 0xffdddddd);
		dividerLineView2.setId(STIds.getId());
		RelativeLayout.LayoutParams dividerLineView2Lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp2);
		dividerLineView2Lp.addRule(RelativeLayout.BELOW, gridView.getId());
		dividerLineView2Lp.setMargins(0, dp8, 0, 0);
		middleContainerView.addView(dividerLineView2, dividerLineView2Lp);
		
		LinearLayout cardNoContainer = new LinearLayout(getContext());
		cardNoContainer.setId(STIds.getId());
		cardNoContainer.setOrientation(LinearLayout.HORIZONTAL);
		cardNoContainer.setGravity(Gravity.CENTER_VERTICAL);
		
		//foregroud view
		TextView cardNoLableView = WidgetFactory.creatTextView(getContext(), 16, 0xff545c61);
		cardNoLableView.setGravity(Gravity.CENTER);
		cardNoLableView.setText("卡号：");
		// In this horizontal row the label wraps its text and the MATCH_PARENT input after it
		// takes the remaining width.
		LinearLayout.LayoutParams cardNoLablelp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp48);
		cardNoContainer.addView(cardNoLableView, cardNoLablelp);
		
		//postground-input view
		cardNoValueView = WidgetFactory.creatEditText(getContext(), 16, Color.BLACK);
		cardNoValueView.setGravity(Gravity.CENTER_VERTICAL);
		cardNoValueView.setHint("请输入卡号");
		cardNoValueView.setHintTextColor(0xff696969);
		LinearLayout.LayoutParams cardNoValuelp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp48);
		cardNoContainer.addView(cardNoValueView, cardNoValuelp);
		
		RelativeLayout.LayoutParams cardNoContainerLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		cardNoContainerLp.setMargins(0, dp10, 0, 0);
		cardNoContainerLp.addRule(RelativeLayout.BELOW, dividerLineView2.getId());
		cardNoContainerLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		middleContainerView.addView(cardNoContainer, cardNoContainerLp);
		
		
		
		LinearLayout cardPwContainer = new LinearLayout(getContext());
		cardPwContainer.setId(STIds.getId());
		cardPwContainer.setOrientation(LinearLayout.HORIZONTAL);
		cardPwContainer.setGravity(Gravity.CENTER_VERTICAL);
		
		//foregroud view
		TextView cardPwLableView = WidgetFactory.creatTextView(getContext(), 16, 0xff545c61);
		cardPwLableView.setGravity(Gravity.CENTER);
		cardPwLableView.setText("密码：");
		LinearLayout.LayoutParams cardPwLablelp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp48);
		cardPwContainer.addView(cardPwLableView, cardPwLablelp);
		
		//postground-input view
		cardPwValueView = WidgetFactory.creatPasswordText(getContext(), 16, Color.BLACK);
		cardPwValueView.setHint("请输入密码");
		cardPwValueView.setHintTextColor(0xff696969);
		LinearLayout.LayoutParams cardPwValuelp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp48);
		cardPwContainer.addView(cardPwValueView, cardPwValuelp);
		
		RelativeLayout.LayoutParams cardPwContainerLp = new  RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Placed directly below the card-number row with no top margin.
		cardPwContainerLp.addRule(RelativeLayout.BELOW, cardNoContainer.getId());
		cardPwContainerLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		middleContainerView.addView(cardPwContainer, cardPwContainerLp);
	}

	@Override
	public void pay() {
		// PayView's own pay steps run before the request is built.
		super.pay();
		
		String uid = activity.getUid();
		String passport = activity.getPassport();
		// The current time in epoch milliseconds, as text, becomes the product order ID.
		String productOrderId = System.currentTimeMillis() + "";
		String productCode = activity.getProductCode();
		String deptype = activity.getDeptype();
		String rmb = activity.getRmb();
		String gameCode = activity.getGameCode();
		String gameName = activity.getGameName();
		String serverCode = activity.getServerCode();
		String serverName = activity.getServerName();
		String productCoin = activity.getProductCoin();
		String notifyUrl = activity.getNotifyUrl();
		String requestTime = System.currentTimeMillis() + "";
		// The provider flag "0" and bank ID "JUNNET" are fixed for this card type.
		String isProvider = "0";
		String bankId = "JUNNET";
		// The card number and password are read at the moment pay() runs and sent as typed.
		String cardNumber = cardNoValueView.getText().toString();
		String cardPwd = cardPwValueView.getText().toString();
		// The amount sent is activity.getRmb(), the same value the second constructor shows in
		// moneyText.
		SDKResHttp.postCardPay(uid, passport, productOrderId, productCode, deptype, isProvider,
				rmb, gameCode, gameName, serverCode, serverName, productCoin, notifyUrl, bankId, 
				cardNumber, cardPwd, new AsyncHttpResponseHandler() {
					
					@Override
					public void onStart() {
						super.onStart();
						// The dialog opened here is closed in onFinish.
						ProgressDialogHelper.show(JunwangCardPayView.this.getContext(), "卡类支付", "正在努力支付");
						Log.i(TAG, "postCardPay start");
					}
					
					@Override
					public void onSuccess(String content) {
						// The reply body is logged and passed to the superclass, but not parsed
						// here.
						Log.i(TAG, "postCardPay onSuccess:" + content);
						super.onSuccess(content);
					}
					
					@Override
					public void onFailure(Throwable error) {
						error.printStackTrace();
						Log.i(TAG, "postCardPay onFailure");
						super.onFailure(error);
					}
					
					@Override
					public void onFinish() {
						// Closing the dialog here covers both the success path and the failure
						// path.
						ProgressDialogHelper.dismiss();
						Log.i(TAG, "postCardPay onFinish");
						super.onFinish();
					}
		});
	}
	
	/**
	 * Pairs an amount with its label; for example, 50 becomes "50元".
	 */
	class FaceValue {
		private int intFaceValue;
		private String strFaceValue;
		
		public FaceValue(int faceValue) {
			setIntFaceValue(faceValue);
			setStrFaceValue(faceValue + "元");
		}
		
		public int getIntFaceValue() {
			return intFaceValue;
		}
		
		public void setIntFaceValue(int intFaceValue) {
			this.intFaceValue = intFaceValue;
		}
		
		public String getStrFaceValue() {
			return strFaceValue;
		}
		
		public void setStrFaceValue(String strFaceValue) {
			this.strFaceValue = strFaceValue;
		}
		
	}
	
	/**
	 * Feeds the face-value array to the grid, one text view per amount.
	 */
	class JunWangSpinnerAdapter extends BaseAdapter {
		private Context mContext;
		private TextView itemView;
		private FaceValue[] mData;
		
		public JunWangSpinnerAdapter(Context context, FaceValue[] faceValues) {
			mContext = context;
			mData = faceValues;
		}

		@Override
		public int getCount() {
			// A null array shows as zero items rather than throwing.
			return mData == null ? 0 : mData.length;
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? null : mData[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when the grid recycles one, otherwise creates a size-16 black
			// text view; itemView only holds the view from the latest call.
			if (convertView == null) {
				itemView = WidgetFactory.creatTextView(mContext,
						16, Color.BLACK);
			} else {
				itemView = (TextView) convertView;
			}
			// The label comes from the FaceValue at the same index, so the grid order follows
			// faceValueData.
			itemView.setText(mData[position].getStrFaceValue());
			return itemView;
		}
		
	}
}
