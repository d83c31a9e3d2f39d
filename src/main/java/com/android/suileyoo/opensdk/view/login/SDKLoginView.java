/*
 * Builds a login form in code: username and password fields stacked at the top, a row holding
 * register and login buttons, and an underlined phone-registration link below it. Each constructor
 * calls initUI, which creates the widgets, gives them the fixed ids held in the fields, and chains
 * them with RelativeLayout BELOW rules. Callers read input through getUserName and getPassword and
 * attach behaviour through the returned buttons and views; this class sets no click listeners
 * itself.
 */
package com.android.suileyoo.opensdk.view.login;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.view.WidgetFactory;

public class SDKLoginView extends RelativeLayout{
	public SDKLoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI();
	}

	public SDKLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	public SDKLoginView(Context context) {
		super(context);
		initUI();
	}

	/**
	 * Fixed ids used by the BELOW rules in initUI; each must stay distinct within this layout,
	 * since a rule finds its anchor sibling by id.
	 */
	private int userNameViewId = 100;
	private int passwordViewId = 101;
	private int longinBtnId = 102;
	private int registBtnId = 103;
	private int findPasswordViewId = 104;
	private int buttonContainerId = 105;
	private int toPhoneRegistViewId = 106;
	
	private EditText userNameView;
	private EditText passwordView;
	private TextView findPasswordView;
	private Button longinBtn;
	private Button registBtn;
	private TextView toPhoneRegistView;
	private LinearLayout buttonContainer;
	private void initUI() {
		setBackgroundColor(Color.WHITE);
		// The username field is single-line, with the hint "username" shown in light grey
		// 0xFFEAEDF0 on the white background.
		userNameView = WidgetFactory.creatEditText(getContext(), 16, Color.BLACK);
		userNameView.setSingleLine();
		userNameView.setHintTextColor(0xFFEAEDF0);
		userNameView.setHint("用户名");
		userNameView.setId(userNameViewId);
		
		// Built with creatPasswordText, so the typed password is masked.
		passwordView = WidgetFactory.creatPasswordText(getContext(), 16, Color.BLACK);
		passwordView.setHintTextColor(0xFFEAEDF0);
		passwordView.setHint("密码");
		passwordView.setId(passwordViewId);		
		
		longinBtn = WidgetFactory.creatButton(getContext(), 16, Color.BLACK);
		longinBtn.setGravity(Gravity.CENTER);
		longinBtn.setText("立即登陆");
		longinBtn.setId(longinBtnId);
		
		registBtn = WidgetFactory.creatButton(getContext(), 16, Color.BLACK);
		registBtn.setGravity(Gravity.CENTER);
		registBtn.setText("快速注册");
		registBtn.setId(registBtnId);

		
		
		toPhoneRegistView = WidgetFactory.creatTextView(getContext(), 16, 0xFF46B63E);
		// Html.fromHtml turns the u tag into an underline span, so the link text is shown
		// underlined.
		toPhoneRegistView.setText(Html.fromHtml("<u>用手机号注册更安全</u>"));
		toPhoneRegistView.setBackgroundColor(Color.WHITE);
		toPhoneRegistView.setId(toPhoneRegistViewId);
		
		findPasswordView = WidgetFactory.creatTextView(getContext(), 12, 0xFF545C61);
		findPasswordView.setBackgroundColor(Color.WHITE);		
		findPasswordView.setText("找回密码");
		findPasswordView.setId(findPasswordViewId);
		
		
		
		
		
		
		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// The 20dp side margin and 5dp vertical margin are shared by the stacked rows; at density
		// 3.0 they come to 60 px and 15 px.
		int leftMagin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		int topBottomMagin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		lp1.leftMargin = leftMagin;
		lp1.rightMargin = leftMagin;
		lp1.topMargin = topBottomMagin;
		lp1.bottomMargin = topBottomMagin;
		// The username field anchors the top, and each later row hangs BELOW the previous one's
		// id, so changing an id without changing the matching rule breaks the chain.
		lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(userNameView, lp1);
		
		
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp2.leftMargin = leftMagin;
		lp2.rightMargin = leftMagin;
		lp2.topMargin = topBottomMagin;
		lp2.bottomMargin = topBottomMagin;
		lp2.addRule(RelativeLayout.BELOW, userNameView.getId());
		addView(passwordView, lp2);
		
		
		LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);		
		// A LinearLayout is horizontal by default, so the two buttons sit side by side.
		buttonContainer = new LinearLayout(getContext());
		buttonContainer.setId(buttonContainerId);
		
		lp3.leftMargin = leftMagin;
		lp3.rightMargin = leftMagin;
		lp3.topMargin = topBottomMagin;
		lp3.bottomMargin = topBottomMagin;
		lp3.addRule(RelativeLayout.BELOW, passwordView.getId());
		addView(buttonContainer, lp3);
		
		// Both buttons have weight 1 and WRAP_CONTENT width, so the width left after their content
		// is split equally between them; register is on the left with a 5dp gap before login.
		android.widget.LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp4.weight = 1;
		lp4.rightMargin = topBottomMagin;
		buttonContainer.addView(registBtn, lp4);
		
		android.widget.LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp5.weight = 1;
		buttonContainer.addView(longinBtn, lp5);
		
		
		// The phone-registration link sits under the button row, aligned left with a 20dp inset.
		LayoutParams lp6 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp6.leftMargin = leftMagin;
		lp6.addRule(RelativeLayout.BELOW, buttonContainer.getId());
		lp6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(toPhoneRegistView, lp6);
		
		LayoutParams lp7 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp7.rightMargin = leftMagin;
		lp7.addRule(RelativeLayout.BELOW, buttonContainer.getId());
		lp7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	}
	
	
	/**
	 * Leading and trailing whitespace is trimmed, e.g. "  alice " gives "alice"; an empty field
	 * gives "".
	 */
	public String getUserName(){
		return userNameView.getText().toString().trim();
	}
	
	/**
	 * The password is trimmed the same way, so spaces typed at either end are not part of the
	 * returned value.
	 */
	public String getPassword(){
		return passwordView.getText().toString().trim();
	}

	public Button getLoginButton(){
		return longinBtn;
	}
	
	public Button getRegistButton(){
		return registBtn;
	}
	
	public EditText getUserNameView() {
		return userNameView;
	}

	public EditText getPasswordView() {
		return passwordView;
	}

	/**
	 * Returns the underlined phone-registration link so callers can attach a click listener to it.
	 */
	public TextView get2PhoneRegistView() {
		return toPhoneRegistView;
	}
	
}
