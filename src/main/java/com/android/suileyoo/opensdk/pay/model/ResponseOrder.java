/*
 * Reads a deposit order ID out of a JSON object, which serves as the data part of a payment reply.
 */
package com.android.suileyoo.opensdk.pay.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ResponseOrder implements Serializable {
	
	private static final long serialVersionUID = 5043800764567129302L;

	private String depositOrderId;

	public String getDepositOrderId() {
		return depositOrderId;
	}

	public void setDepositOrderId(String depositOrderId) {
		this.depositOrderId = depositOrderId;
	}
	
	/**
	 * Returns null for null or unparsable input. A missing or JSON-null depositOrderId key yields
	 * an order whose ID stays null.
	 */
	public static ResponseOrder fromJson(String json) {	
		ResponseOrder order = null;
		if (json == null) {
			return order;
		}
		try{
			order = new ResponseOrder();
			JSONObject element = new JSONObject(json);
			if (!element.isNull("depositOrderId")) {
				order.setDepositOrderId(element.getString("depositOrderId"));
		    }
		}catch (Exception e){
			e.printStackTrace();
			order = null;
		}
		return order;
		
		
	}

}
