/*
 * Turns a JSON payment reply into a PayResponse with a status string, an info string and a nested
 * ResponseOrder. fromJson sets each field only when its key is present and not null. It hands the
 * text of the data member to ResponseOrder.fromJson.
 */
package com.android.suileyoo.opensdk.pay.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 支付响应
 * 
 */
public class PayResponse implements Serializable {
	
	private static final long serialVersionUID = 2209478646715012972L;

	private String status;
	
	private String info;
	
	private ResponseOrder data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public ResponseOrder getData() {
		return data;
	}

	public void setData(ResponseOrder data) {
		this.data = data;
	}
	
	
	/**
	 * Null input gives null, and malformed JSON also gives null after the stack trace prints. For
	 * example, {"status":"1"} yields status "1" with info and data left null.
	 */
	public static PayResponse fromJson(String json) {	
		PayResponse response = null;
		if (json == null) {
			return response;
		}
		
		try{
		 response = new PayResponse();
			JSONObject element = new JSONObject(json);
			if (!element.isNull("status")) {
		    	response.setStatus(element.getString("status"));
		    }
			if (!element.isNull("info")) {
		    	response.setInfo(element.getString("info"));
		    }
			if (!element.isNull("data")) {
		    	response.setData(ResponseOrder.fromJson(element.getString("data")));
		    }
		}catch (Exception e){
			e.printStackTrace();
			response = null;
		}
		return response;
		
		
	}
	
}
