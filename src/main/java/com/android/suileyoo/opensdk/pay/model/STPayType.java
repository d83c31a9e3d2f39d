/*
 * Pairs a numeric payment type with a display label that the constructor picks from the type.
 */
package com.android.suileyoo.opensdk.pay.model;

import java.io.Serializable;

/**
 * 充值分类
 * 
 */
public class STPayType implements Serializable {

	private static final long serialVersionUID = 3749785639176916038L;

	public static int PAY_TYPE_ALI = 1;  

	public static int PAY_TYPE_JUNWANG = 2; 
	
	public static int PAY_TYPE_CHONGZHIKA = 3;
	
	public static int PAY_TYPE_DIANKA = 4;
    
	private String payTypeLable;
	
	private int payType;
	
	/**
	 * Types 1 to 4 each get their own Chinese label, and these match the starting values of the
	 * PAY_TYPE_ fields. Any other type leaves the label null.
	 */
	public STPayType(int payType) {
		setPayType(payType);
		if (payType == 1) {
			setPayTypeLable("支付宝");
		} else if (payType == 2) {
			setPayTypeLable("骏网卡");
		} else if (payType == 3) {
			setPayTypeLable("充值卡");
		} else if (payType == 4) {
			setPayTypeLable("点    卡");
		}
	}

	public String getPayTypeLable() {
		return payTypeLable;
	}

	public void setPayTypeLable(String payTypeLable) {
		this.payTypeLable = payTypeLable;
	}
	
	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
}
