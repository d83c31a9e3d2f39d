/*
 * Serializable holder of an id, icon, type and resIs3rd value for one category entry. resIs3rd
 * starts at -1, so a value that was never set reads as -1 rather than the int default 0.
 */
package com.android.haoyouduo.model;

import java.io.Serializable;

/**
 * 分类应用
 *
 */
public class CategoryApp implements Serializable {
	
	private static final long serialVersionUID = -1129923629910171518L;

	private long id;
	private int resIs3rd = -1;
	private String resIcon;
	private int resType;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getResIs3rd() {
		return resIs3rd;
	}
	public void setResIs3rd(int resIs3rd) {
		this.resIs3rd = resIs3rd;
	}
	public String getResIcon() {
		return resIcon;
	}
	public void setResIcon(String resIcon) {
		this.resIcon = resIcon;
	}
	public int getResType() {
		return resType;
	}
	public void setResType(int resType) {
		this.resType = resType;
	}
	
}
