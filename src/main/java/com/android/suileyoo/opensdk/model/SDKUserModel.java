/*
 * Serializable holder of a user's uid and passport, filled from a JSON object string by
 * getObjectFromJson.
 */
package com.android.suileyoo.opensdk.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class SDKUserModel implements Serializable {
	private static final long serialVersionUID = 4380210759361829414L;

	private String uid;
	private String passport;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	/**
	 * 解析 result.data 中的用户信息；没有数据时抛出 JSONException
	 */
	public static SDKUserModel getObjectFromJson(String json) throws JSONException {
		if (json == null) {
			throw new JSONException("no user data");
		}
		JSONObject obj = new JSONObject(json);
		SDKUserModel user = new SDKUserModel();
		// isNull is true both for a missing key and for a JSON null, so either case leaves the
		// field null instead of throwing; malformed text still throws from the JSONObject
		// constructor.
		if (!obj.isNull("uid")) {
			user.setUid(obj.getString("uid"));
		}
		if (!obj.isNull("passport")) {
			user.setPassport(obj.getString("passport"));
		}
		return user;
	}
}
