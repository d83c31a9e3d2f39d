/*
 * Builds a login screen in code: a header with a back link above one content view, either
 * SDKLoginView or SDKRegistPhoneView, which showContentView swaps. Login and username registration
 * share one response handler. On a 200 reply it parses the user, rewraps uid and passport as JSON,
 * passes them to the callback found by the Intent's id, removes that callback from STSDK and
 * closes. Back steps from the phone view to the login view; from the login view it closes the
 * screen.
 */
package com.android.suileyoo.opensdk.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.suileyoo.opensdk.STSDK;
import com.android.suileyoo.opensdk.common.STCallBack;
import com.android.suileyoo.opensdk.help.ProgressDialogHelper;
import com.android.suileyoo.opensdk.help.STIds;
import com.android.suileyoo.opensdk.http.SDKResHttp;
import com.android.suileyoo.opensdk.model.SDKResponse;
import com.android.suileyoo.opensdk.model.SDKUserModel;
import com.android.suileyoo.opensdk.view.head.SDKHeadView;
import com.android.suileyoo.opensdk.view.login.SDKLoginView;
import com.android.suileyoo.opensdk.view.login.SDKRegistPhoneView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心：头部下方显示登录界面，或由其链接切换到手机号注册界面。
 * 登录、注册成功后把 {"uid":…,"passport":…} 交给 "call_back_id" 对应的回调并关闭。
 */
public class STMeActivity extends Activity implements View.OnClickListener {
	private final String TAG = "STMeActivity";
	/**
	 * Stays 0 when the Intent has no extras, and STSDK is then asked for id 0.
	 */
	private int callBackId;
	private RelativeLayout rootView;
	private SDKHeadView headView;
	private SDKLoginView loginView;
	private SDKRegistPhoneView registPhoneView;
	/**
	 * The view currently below the header; showContentView removes it before adding the next one,
	 * and back compares it with registPhoneView.
	 */
	private View currentView;
	private AsyncHttpResponseHandler mResponseHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			callBackId = intent.getExtras().getInt("call_back_id");
		}
		rootView = new RelativeLayout(this);
		rootView.setBackgroundColor(Color.WHITE);

		int headViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources()
				.getDisplayMetrics());
		headView = new SDKHeadView(this);
		headView.setId(STIds.getId());
		headView.setLeftText("返回");
		headView.setCenturlText("用户中心");
		headView.setLeftOnClickListener(this);
		RelativeLayout.LayoutParams headViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headViewHeight);
		headViewLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rootView.addView(headView, headViewLp);

		loginView = new SDKLoginView(this);
		loginView.getLoginButton().setOnClickListener(this);
		loginView.getRegistButton().setOnClickListener(this);
		loginView.get2PhoneRegistView().setOnClickListener(this);
		// The content is placed below headView by its id, so headView.setId must run before the
		// first showContentView.
		showContentView(loginView);
		setContentView(rootView);

		// 登录与快速注册共用：成功时服务器返回用户信息
		mResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				ProgressDialogHelper.show(STMeActivity.this, "数据请求", "玩命加载中");
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "onSuccess:" + content);
				SDKResponse responseObject = new SDKResponse();
				responseObject.initFromJson(content);
				if (responseObject.getStatus() == 200) {
					try {
						SDKUserModel user = SDKUserModel.getObjectFromJson(responseObject.getData());
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("uid", user.getUid());
						jsonObject.put("passport", user.getPassport());
						STCallBack callBack = STSDK.getCallBack(callBackId);
						if (callBack != null) {
							// The status passed on is always 200 here, together with a string such
							// as {"uid":"1001","passport":"abc"}.
							callBack.onFinished(responseObject.getStatus(), jsonObject.toString());
						}
						// Removed after the call so the id cannot be used again; if no callback
						// was found, the screen still closes.
						STSDK.removeCallBack(callBackId);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Any other status shows the server's info text and keeps the screen open for
					// another attempt.
					Toast.makeText(STMeActivity.this, responseObject.getInfo(), Toast.LENGTH_LONG).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				error.printStackTrace();
				Toast.makeText(STMeActivity.this, error.toString(), Toast.LENGTH_LONG).show();
				super.onFailure(error);
			}

			@Override
			public void onFinish() {
				ProgressDialogHelper.dismiss();
				super.onFinish();
			}
		};
	}

	/**
	 * 以 view 替换头部下方的内容
	 */
	private void showContentView(View view) {
		if (currentView != null) {
			rootView.removeView(currentView);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, headView.getId());
		rootView.addView(view, lp);
		currentView = view;
	}

	/**
	 * 用户名、密码都已填写时返回 true
	 */
	private boolean checkUserInfo() {
		// Compares with "", so only a completely empty field is rejected, and only the first empty
		// field gets an error, user name before password.
		if ("".equals(loginView.getUserName())) {
			loginView.getUserNameView().setError("请输入用户名");
			return false;
		}
		if ("".equals(loginView.getPassword())) {
			loginView.getPasswordView().setError("请输入密码");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == loginView.getLoginButton()) {
			if (checkUserInfo()) {
				SDKResHttp.login(loginView.getUserName(), loginView.getPassword(), mResponseHandler);
			}
		} else if (v == loginView.getRegistButton()) {
			if (checkUserInfo()) {
				SDKResHttp.registUserName(loginView.getUserName(), loginView.getPassword(), mResponseHandler);
			}
		} else if (v == loginView.get2PhoneRegistView()) {
			// The phone view is created on first use and then reused, so the same view object
			// returns when the user switches back to it.
			if (registPhoneView == null) {
				registPhoneView = new SDKRegistPhoneView(this);
			}
			showContentView(registPhoneView);
		} else if (v == headView.getLeftTextView() || v == headView.getLeftImageView()) {
			back();
		}
	}

	/**
	 * 手机注册界面返回登录界面，登录界面关闭
	 */
	private void back() {
		// The comparison also works while registPhoneView is still null, because currentView is
		// then the login view.
		if (currentView == registPhoneView) {
			showContentView(loginView);
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	public int getCallBackId() {
		return callBackId;
	}
}
