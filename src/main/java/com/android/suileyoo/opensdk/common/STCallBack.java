package com.android.suileyoo.opensdk.common;

/**
 * SDK 结果回调
 */
public interface STCallBack {
	/**
	 * @param code 服务器状态码，200 为成功
	 * @param result 结果数据，如登录成功时的 {"uid":…,"passport":…}
	 */
	public void onFinished(int code, String result);
}
