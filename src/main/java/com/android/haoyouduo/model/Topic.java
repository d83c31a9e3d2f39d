/*
 * Serializable model for one topic, holding its descriptive fields and the list of App objects
 * that belong to it. Each accessor only reads or writes a field, with no conversion or checking.
 * The numeric-looking and flag fields are all kept as text.
 */
package com.android.haoyouduo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 专题
 *
 */
public class Topic implements Serializable{
	private static final long serialVersionUID = -6894591499282828436L;

	private long id;
	private String specialName;
	private String pubTime;
	private String specialThumb;
	private String specialDes;
	/**
	 * Held as text, so ordering topics by orderNum needs a numeric parse first; compared as a
	 * String, "10" sorts before "9".
	 */
	private String orderNum;
	private String author;
	private String status;
	/**
	 * The three area flags are free text with no parsing here, so a caller must compare them
	 * against the exact strings the data uses.
	 */
	private String isPcArea;
	private String isAndriodArea;
	private String isOtherArea;
	/**
	 * getChild and setChild share the same list reference, so edits made through the returned list
	 * change the topic itself.
	 */
	private List<App> child;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getSpecialName() {
		return specialName;
	}
	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}
	public String getPubTime() {
		return pubTime;
	}
	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}
	public String getSpecialThumb() {
		return specialThumb;
	}
	public void setSpecialThumb(String specialThumb) {
		this.specialThumb = specialThumb;
	}
	public String getSpecialDes() {
		return specialDes;
	}
	public void setSpecialDes(String specialDes) {
		this.specialDes = specialDes;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getIsPcArea() {
		return isPcArea;
	}
	public void setIsPcArea(String isPcArea) {
		this.isPcArea = isPcArea;
	}
	public String getIsAndriodArea() {
		return isAndriodArea;
	}
	public void setIsAndriodArea(String isAndriodArea) {
		this.isAndriodArea = isAndriodArea;
	}
	public String getIsOtherArea() {
		return isOtherArea;
	}
	public void setIsOtherArea(String isOtherArea) {
		this.isOtherArea = isOtherArea;
	}
	public List<App> getChild() {
		return child;
	}
	public void setChild(List<App> child) {
		this.child = child;
	}
	
}
