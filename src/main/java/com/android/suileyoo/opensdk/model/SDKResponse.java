/*
 * Holds a server reply as a status code, an info message and a data string, filled from JSON in
 * one of two layouts. The static factory reads the three keys from the top-level object and lets
 * parse errors propagate. initFromJson reads them from a nested "result" object and turns every
 * failure into status 301 with a fixed no-data message.
 */
package com.android.suileyoo.opensdk.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于封装返回数据的实体类
 * 
 */
public class SDKResponse implements Serializable {
	private static final long serialVersionUID = 8159983921153722135L;
	private int status;
	private String info;
	private String data;

	/**
	 * get status
	 * 
	 * @return status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * set status
	 * 
	 * @param status
	 *            status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * get info
	 * 
	 * @return info
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * set info
	 * 
	 * @param info
	 *            info
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * get data
	 * 
	 * @return data
	 */
	public String getData() {
		return data;
	}

	/**
	 * set data
	 * 
	 * @param data
	 *            data
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * 解析json
	 * 
	 * @param json
	 *            json字符串
	 * @return SDKResponse
	 * @throws JSONException
	 */
	public static SDKResponse getSDKResponseFromJson(String json) throws JSONException {
		// A null json returns this untouched instance: status 0, with info and data null.
		SDKResponse response = new SDKResponse();
		if (json != null) {
			JSONObject jsonObject = new JSONObject(json);
			// Absent keys and JSON nulls are both skipped, so each such field keeps its default.
			if (!jsonObject.isNull("status")) {
				response.setStatus(jsonObject.getInt("status"));
			}

			if (!jsonObject.isNull("info")) {
				response.setInfo(jsonObject.getString("info"));
			}

			if (!jsonObject.isNull("data")) {
				response.setData(jsonObject.getString("data"));
			}
		}

		return response;
	}

	/**
	 * 解析json
	 * 
	 * @param json
	 *            json字符串
	 */
	public void initFromJson(String json) {
		// Fields are not reset first, so keys missing from "result" keep whatever this object
		// already held.
		if (json == null) {
			setStatus(301);
			setInfo("没有数据");
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				if (!jsonObject.isNull("result")) {
					JSONObject resultObject = jsonObject.getJSONObject("result");
					if (!resultObject.isNull("status")) {
						setStatus(resultObject.getInt("status"));
					}

					if (!resultObject.isNull("info")) {
						setInfo(resultObject.getString("info"));
					}

					if (!resultObject.isNull("data")) {
						setData(resultObject.getString("data"));
					}
				} else {
					setStatus(301);
					setInfo("没有数据");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				setStatus(301);
				setInfo("没有数据");
			}
		}
	}
}
