/*
 * Collects one piece of user feedback before it is sent. It holds device MAC and model, a numeric
 * problem type, description, remark and contact, filled through setters.
 */
package com.android.haoyouduo.model;

/**
 * 用户反馈
 */
public class FeedBack {
	private String mac;
	private String model;
	/**
	 * 问题类型
	 */
	private int qtype;
	/**
	 * 问题描述
	 */
	private String qdescription;
	private String remark;
	/**
	 * 联系方式
	 */
	private String contact;

	/**
	 * The MAC has a setter only; no getter for it exists in this class.
	 */
	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getQtype() {
		return qtype;
	}

	/**
	 * Any int is accepted; no range of problem types is enforced here.
	 */
	public void setQtype(int qtype) {
		this.qtype = qtype;
	}

	public String getQdescription() {
		return qdescription;
	}

	public void setQdescription(String qdescription) {
		this.qdescription = qdescription;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}
}
