/*
 * Models one recharge record and parses it from JSON. getListFromJson walks a JSON array, hands
 * the text of each element to getObjectFromJson, and collects the records it gets back.
 * getStrStatus turns the numeric status into a Chinese display label.
 */
package com.android.suileyoo.opensdk.pay.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录
 * 
 */
public class STPayHistory implements Serializable {

	private static final long serialVersionUID = -8001783080431387866L;

	private String gameName;
	private String logTime;
	private String money;
	private String orderId;
	private String productName;
	private String serverName;
	/**
	 * Defaults to -1, so a record whose JSON lacks status falls into the default branch of
	 * getStrStatus.
	 */
	private int status = -1;
	private String bankName;
	private String sourceName;
	private String strStatus;

	
	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getLogTime() {
		return logTime;
	}

	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	
	
	/**
	 * Codes 0 and 1 map to "paying", 2 to "paid" and 3 and 4 to "failed". The label is stored in
	 * strStatus, so any other code returns the label left by an earlier call, or null if none was
	 * ever set.
	 */
	public String getStrStatus() {
		switch (this.getStatus()) {
		case 0:
			strStatus = "支付中";
			break;
		case 1:
			strStatus = "支付中";
			break;
		case 2:
			strStatus = "支付成功";
			break;
		case 3:
			strStatus = "支付失败";
			break;
		case 4:
			strStatus = "支付失败";
			break;
		default:
			break;
		}
		return strStatus;
	}



	/**
	 * Keys that are absent or JSON null leave their field at its default. Malformed JSON throws
	 * JSONException. So does a status that is neither an int nor a numeric string, because getInt
	 * cannot coerce it; a string such as "2" is accepted as 2.
	 */
	public static STPayHistory getObjectFromJson(String json) throws JSONException {
		STPayHistory payHistory = null;
		if (json != null) {
			JSONObject obj = new JSONObject(json);
			if (obj != null) {
				payHistory = new STPayHistory();
				if (!obj.isNull("gameName")) {
					payHistory.setGameName(obj.getString("gameName"));
				}
				if (!obj.isNull("logTime")) {
					payHistory.setLogTime(obj.getString("logTime"));
				}
				if (!obj.isNull("money")) {
					payHistory.setMoney(obj.getString("money"));
				}
				if (!obj.isNull("orderId")) {
					payHistory.setOrderId(obj.getString("orderId"));
				}
				if (!obj.isNull("productName")) {
					payHistory.setProductName(obj.getString("productName"));
				}
				if (!obj.isNull("serverName")) {
					payHistory.setServerName(obj.getString("serverName"));
				}
				if (!obj.isNull("status")) {
					payHistory.setStatus(obj.getInt("status"));
				}
				if (!obj.isNull("sourceName")) {
					payHistory.setSourceName(obj.getString("sourceName"));
				}
				if (!obj.isNull("bankName")) {
					payHistory.setBankName(obj.getString("bankName"));
				}
			}
		}
		return payHistory;
	}

	/**
	 * Null input gives an empty list, not null. Element i is read with getString, which returns
	 * the JSON text of a nested object, and getObjectFromJson parses that text again. One bad
	 * element throws JSONException and ends the whole parse.
	 */
	public static List<STPayHistory> getListFromJson(String json) throws JSONException {
		List<STPayHistory> payHistorys = new ArrayList<STPayHistory>();
		if (json != null) {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				STPayHistory  payHistory = getObjectFromJson(array.getString(i));
				if (payHistory != null) {
					payHistorys.add(payHistory);
				}
			}
		}
		return payHistorys;
	}
}
