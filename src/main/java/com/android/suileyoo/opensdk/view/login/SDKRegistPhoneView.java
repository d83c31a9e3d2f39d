/*
 * A phone-number registration form built entirely in code as a RelativeLayout. The user enters a
 * phone number and asks for an SMS code, types the code and a password, then registers. Both
 * clicks send requests through SDKResHttp and share one response handler; the requestType field
 * tells that handler which reply it is reading. Asking for a code also starts a one-second Timer
 * whose ticks post to a Handler, and that Handler counts the code button down on the UI thread. A
 * successful registration hands uid and passport to the STSDK callback registered for the host
 * activity, then finishes that activity.
 */
package com.android.suileyoo.opensdk.view.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.suileyoo.opensdk.STSDK;
import com.android.suileyoo.opensdk.common.STCallBack;
import com.android.suileyoo.opensdk.help.ProgressDialogHelper;
import com.android.suileyoo.opensdk.help.VerifyUtil;
import com.android.suileyoo.opensdk.http.SDKResHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.android.suileyoo.opensdk.model.SDKResponse;
import com.android.suileyoo.opensdk.model.SDKUserModel;
import com.android.suileyoo.opensdk.user.activity.STMeActivity;
import com.android.suileyoo.opensdk.view.WidgetFactory;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号注册界面
 */
public class SDKRegistPhoneView extends RelativeLayout implements View.OnClickListener {
	private final String TAG = "SDKRegistPhoneView";
	/**
	 * These IDs are what the RelativeLayout rules in initUI refer to, so each must differ from the
	 * others among views in the same parent.
	 */
	private int userNameViewId = 150;
	private int passwordViewId = 151;
	private int authCodeViewId = 152;// 验证码输入框
	private int registBtnId = 153;
	private int tipTextViewId = 156;
	private int authCodeBtnId = 157;
	private int buttonContainerId = 158;
	private Button registBtn;
	private EditText userNameView;
	private EditText passwordView;// 密码
	private EditText authCodeView;

	private Button authCodeBtn;
	private RelativeLayout buttonContainer;
	private TextView tipTextView;
	private Handler mHandler;// 更新界面定时器效果
	private Timer timer;
	private TimerTask timerTask;
	private AsyncHttpResponseHandler mResponseHandler;
	private String phone;// 手机号
	private String password;// 密码
	private String authCode;// 验证码
	/**
	 * This counter is static, so every instance of this view shares it. A value of 60 means no
	 * countdown is running.
	 */
	private static int timerCount = 60;
	private SDKResponse responseObject = null;
	private int requestType = 1;// 请求类型，1:获取验证码，2:注册

	public SDKRegistPhoneView(Context context) {
		super(context);
		initUI();// 初始化
	}

	public SDKRegistPhoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	public SDKRegistPhoneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI();
	}

	private void initUI() {
		// The Handler is built without a Looper argument, so it binds to the thread that builds
		// the view. Timer ticks from the background Timer thread are therefore handled on that
		// thread, where changing the button is allowed.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// Trace: each tick lowers the count and shows it. Ticks 1 to 60 show 59 down to 0.
				// Tick 61 finds 0, takes the else branch, re-enables the button, stops the timer
				// and resets the count to 60.
				if (timerCount > 0 && timerCount < 61) {
					timerCount--;
					authCodeBtn.setText(timerCount + "");
					authCodeBtn.setEnabled(false);
				} else {
					authCodeBtn.setEnabled(true);
					authCodeBtn.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
					if (timer != null) {
						timer.purge();
						timer.cancel();
					}
					if (timerTask != null) {
						timerTask.cancel();
						timerTask = null;
					}
					// Resetting to 60 puts the counter back in range, so the next startTimer
					// begins a fresh countdown.
					timerCount = 60;
				}
				super.handleMessage(message);
			}
		};
		// This one handler serves both requests. It reads requestType when the reply arrives, so
		// whichever request set requestType last decides which branch is taken.
		mResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				Log.i(TAG, "start");
				ProgressDialogHelper.show(getContext(), "\u6570\u636e\u8bf7\u6c42", "\u73a9\u547d\u52a0\u8f7d\u4e2d");
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "onSuccess:" + content);
				responseObject = new SDKResponse();
				responseObject.initFromJson(content);
				// For a code request, only a non-200 status is surfaced, as a toast of the
				// server's info text.
				if (requestType == 1) {// 获取短信
					if (responseObject.getStatus() != 200) {
						Toast.makeText(getContext(), responseObject.getInfo(), Toast.LENGTH_LONG).show();
					}
				} else {
					// Status 200 means the user was created. Only uid and passport are passed on,
					// as a JSON string, to the caller's callback.
					if (responseObject.getStatus() == 200) {// 注册成功
						try {
							SDKUserModel user = SDKUserModel.getObjectFromJson(responseObject.getData());
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("uid", user.getUid());
							jsonObject.put("passport", user.getPassport());

							// The context must be an STMeActivity here, because the callback id
							// comes from it. The callback is removed after it fires, and then the
							// host activity is finished.
							STCallBack callBack = STSDK.getCallBack(((STMeActivity) getContext()).getCallBackId());
							callBack.onFinished(responseObject.getStatus(), jsonObject.toString());
							STSDK.removeCallBack(((STMeActivity) getContext()).getCallBackId());
							((Activity) getContext()).finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						Toast.makeText(getContext(), responseObject.getInfo(), Toast.LENGTH_LONG).show();
					}

				}

				// The superclass call comes after the branch work, so the page may already be
				// finishing when it runs.
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				Log.i(TAG, "onFailure");
				error.printStackTrace();
				Toast.makeText(getContext(), error.toString(), Toast.LENGTH_LONG).show();
				super.onFailure(error);
			}

			@Override
			public void onFinish() {
				Log.i(TAG, "onFinish");
				// The progress dialog opened in onStart is dismissed here, which covers both the
				// success path and the failure path.
				ProgressDialogHelper.dismiss();
				super.onFinish();
			}
		};
		setBackgroundColor(Color.WHITE);
		tipTextView = WidgetFactory.creatTextView(getContext(), 16, 0xFF545C61);
		tipTextView.setText("\u624b\u673a\u53f7\u7528\u4e8e\u63a5\u6536\u9a8c\u8bc1\u77ed\u4fe1");
		tipTextView.setId(tipTextViewId);
		userNameView = WidgetFactory.creatEditText(getContext(), 16, Color.BLACK);
		userNameView.setSingleLine();
		userNameView.setHintTextColor(0xFFEAEDF0);
		userNameView.setHint("\u624b\u673a\u53f7(\u7528\u4e8e\u63a5\u6536\u9a8c\u8bc1\u77ed\u4fe1)");
		userNameView.setId(userNameViewId);
		//
		passwordView = WidgetFactory.creatPasswordText(getContext(), 16, Color.BLACK);
		passwordView.setHintTextColor(0xFFEAEDF0);
		passwordView.setHint("\u5bc6\u7801");
		passwordView.setId(passwordViewId);
		//
		authCodeView = WidgetFactory.creatEditText(getContext(), 16, Color.BLACK);
		authCodeView.setSingleLine();
		authCodeView.setHintTextColor(0xFFEAEDF0);
		authCodeView.setHint("\u8f93\u5165\u77ed\u4fe1\u4e2d\u7684\u6570\u5b57");
		authCodeView.setId(authCodeViewId);
		// The register button follows the code field: it is enabled only while
		// VerifyUtil.isAuthCode accepts the current text, and disabled again as soon as an edit
		// fails that check.
		authCodeView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (VerifyUtil.isAuthCode(s.toString())) {
					registBtn.setEnabled(true);
				} else {
					registBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		authCodeBtn = WidgetFactory.creatButton(getContext(), 16, Color.BLACK);
		authCodeBtn.setGravity(Gravity.CENTER);
		authCodeBtn.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
		authCodeBtn.setId(authCodeBtnId);
		authCodeBtn.setOnClickListener(this);
		registBtn = WidgetFactory.creatButton(getContext(), 16, Color.BLACK);
		registBtn.setGravity(Gravity.CENTER);
		registBtn.setText("\u6ce8\u518c");
		registBtn.setId(registBtnId);
		registBtn.setOnClickListener(this);
		// The button starts disabled, because the code field is empty until the watcher sees text
		// that passes the check.
		registBtn.setEnabled(false);
		// 设置约束条件
		RelativeLayout.LayoutParams userNameViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams authCodeViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// These convert dp to pixels for the current screen. For example, 20 dp at density 2.0
		// gives 40 px, and the cast to int truncates any fraction.
		int left_padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
				.getDisplayMetrics());
		int authCodeBtnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources()
				.getDisplayMetrics());
		int bottom_padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
				.getDisplayMetrics());

		/*
		 * 输入手机号
		 */
		userNameViewParams.leftMargin = left_padding;
		userNameViewParams.rightMargin = left_padding;
		userNameViewParams.topMargin = bottom_padding;
		userNameViewParams.bottomMargin = bottom_padding;
		userNameViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(userNameView, userNameViewParams);
		/*
		 * 验证码输入行容器
		 */
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The code field and its button sit inside their own container, so that together they form
		// one row below the phone field.
		buttonContainer = new RelativeLayout(getContext());
		buttonContainer.setId(buttonContainerId);
		params6.leftMargin = left_padding;
		params6.rightMargin = left_padding;
		params6.topMargin = bottom_padding;
		params6.bottomMargin = bottom_padding;
		params6.addRule(RelativeLayout.BELOW, userNameViewId);
		addView(buttonContainer, params6);

		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		/*
		 * 获取验证码按钮，宽度固定，靠右
		 */
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(authCodeBtnWidth, LayoutParams.WRAP_CONTENT);
		params7.leftMargin = left_padding;
		params7.topMargin = bottom_padding;
		params7.bottomMargin = bottom_padding;
		params7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The button is added before the field, so the field's LEFT_OF rule finds this id in the
		// same parent.
		buttonContainer.addView(authCodeBtn, params7);

		authCodeViewParams.rightMargin = left_padding;
		authCodeViewParams.topMargin = bottom_padding;
		authCodeViewParams.bottomMargin = bottom_padding;
		authCodeViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// With both ALIGN_PARENT_LEFT and LEFT_OF, the code field stretches from the left edge up
		// to the fixed 120 dp button.
		authCodeViewParams.addRule(RelativeLayout.LEFT_OF, authCodeBtnId);
		buttonContainer.addView(authCodeView, authCodeViewParams);

		params4.leftMargin = left_padding;
		params4.rightMargin = left_padding;
		params4.topMargin = bottom_padding;
		params4.bottomMargin = bottom_padding;
		// The password field sits below the code row, and the register button below the password
		// field, giving the order phone, code, password, register.
		params4.addRule(RelativeLayout.BELOW, buttonContainerId);
		addView(passwordView, params4);

		/*
		 * 注册
		 */
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params5.leftMargin = left_padding;
		params5.rightMargin = left_padding;
		params5.topMargin = bottom_padding;
		params5.bottomMargin = bottom_padding;
		params5.addRule(RelativeLayout.BELOW, passwordViewId);
		addView(registBtn, params5);

	}

	private boolean checkUserInfo() {

		// The checks run in the order phone, password, code. The first field that is empty after
		// trimming gets an error and stops the check, so a field holding only spaces counts as
		// empty.
		phone = userNameView.getText().toString().trim();
		if (phone == null || "".equals(phone)) {
			userNameView.setError("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
			return false;
		}
		password = passwordView.getText().toString().trim();
		if (password == null || "".equals(password)) {
			passwordView.setError("\u8bf7\u8f93\u5165\u5bc6\u7801");
			return false;
		}
		authCode = authCodeView.getText().toString().trim();
		if (authCode == null || "".equals(authCode)) {
			authCodeView.setError("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
			return false;
		}

		return true;
	}

	private boolean regist() {
		// requestType is set before validation, so it stays 2 even when validation fails and no
		// request is sent.
		requestType = 2;
		boolean ret = checkUserInfo();
		if (ret) {
			// The fields sent here were just stored by checkUserInfo, so they match what the form
			// showed at the moment of the click.
			SDKResHttp.registUserPhone(phone, authCode, password, mResponseHandler);
		}
		return ret;
	}

	private boolean getAuthCode() {
		requestType = 1;
		phone = userNameView.getText().toString().trim();
		if (phone == null || "".equals(phone)) {
			userNameView.setError("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
			return false;
		}
		// The countdown starts right after the request is sent, whatever the server later replies,
		// and only the phone number is checked first.
		SDKResHttp.getAuthCode(phone, mResponseHandler);
		startTimer();
		return true;
	}

	@Override
	public void onClick(View v) {
		// One listener serves both buttons, told apart by their view IDs.
		if (v.getId() == registBtn.getId()) {
			regist();
		} else if (v.getId() == authCodeBtn.getId()) {
			getAuthCode();
		}
	}

	public Button getRegistButton() {
		return registBtn;
	}

	public EditText getPhoneTextView() {
		return userNameView;
	}

	public EditText getPasswordView() {
		return passwordView;
	}

	public EditText getAuthCodeVuew() {
		return authCodeView;
	}

	private void startTimer() {
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		};
		// A delay of 0 makes the first tick fire at once, so the button shows 59 with no
		// one-second pause. Each call makes a new Timer and TimerTask and overwrites these fields.
		timer.schedule(timerTask, 0, 1000);
	}

}
