package com.android.suileyoo.opensdk.help;

/**
 * 输入格式校验
 */
public class VerifyUtil {

	/**
	 * 短信验证码：4 到 6 位数字
	 */
	public static boolean isAuthCode(String code) {
		// matches needs the whole string to be 4 to 6 digits; null gives false.
		return code != null && code.matches("\\d{4,6}");
	}
}
