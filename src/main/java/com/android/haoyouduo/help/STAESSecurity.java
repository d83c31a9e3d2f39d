package com.android.haoyouduo.help;

/**
 * AES加密，与SDK使用同一实现
 */
public class STAESSecurity {

	/**
	 * Passes the key and content straight to the SDK's encrypt and returns its result.
	 */
	public static String encrypt(String key, String content) {
		return com.android.suileyoo.opensdk.help.STAESSecurity.encrypt(key, content);
	}
}
