/*
 * Builds the two strings a request needs from one parameter map: a lowercase MD5 signature over
 * the sorted, unencoded pairs followed by the key, and the URL-encoded pair string for the body.
 */
package com.android.suileyoo.opensdk.help;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 用户中心、支付接口的签名与请求串
 */
public class UserCenterApiUtil {

	/**
	 * 签名：参数名升序，以原值拼成 k1=v1&k2=v2…，直接接上密钥，取 MD5 小写。
	 * 值为 null 时按空串计，与 CreateUrlString 一致。
	 */
	public static String buildSign(Map<String, Object> params, String key) {
		List<String> keys = new ArrayList<String>(params.keySet());
		// Sorting with String order makes the signature independent of the map's iteration order;
		// for example, {b=2, a=1} with key K hashes "a=1&b=2K".
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			Object v = params.get(k);
			sb.append(k).append("=").append(v == null ? "" : v.toString());
		}
		sb.append(key);
		return MD5.md5(sb.toString()).toLowerCase();
	}

	/**
	 * 请求串：k1=v1&k2=v2…（不含 "?"），值按 UTF-8 URL 编码
	 */
	public static String CreateUrlString(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		// Uses the map's own iteration order, unlike buildSign, and encodes only the values; the
		// keys are appended as they are.
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			Object v = entry.getValue();
			try {
				sb.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(v == null ? "" : v.toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}
}
