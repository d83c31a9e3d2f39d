/*
 * Opens the login screen and links it to the caller's callback through an int id, because only
 * that id, not the callback object, travels in the Intent.
 */
package com.android.suileyoo.opensdk.user;

import android.content.Context;
import android.content.Intent;

import com.android.suileyoo.opensdk.STSDK;
import com.android.suileyoo.opensdk.common.STCallBack;
import com.android.suileyoo.opensdk.user.activity.STMeActivity;

/**
 * 用户登录入口
 */
public class SDKUser {

	/**
	 * 打开登录界面。回调按 hashCode 存入 STSDK，界面以 "call_back_id" 取回。
	 * context 应为 Activity（未加 FLAG_ACTIVITY_NEW_TASK）。
	 */
	public static void login(Context context, STCallBack callBack) {
		int callBackId = callBack.hashCode();
		STSDK.addCallBack(callBackId, callBack);
		Intent mIntent = new Intent();
		mIntent.setClass(context, STMeActivity.class);
		mIntent.putExtra("call_back_id", callBackId);
		context.startActivity(mIntent);
	}
}
