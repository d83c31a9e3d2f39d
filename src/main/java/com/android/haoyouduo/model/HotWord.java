/*
 * Serializable model for one hot-search word, with its link text, colour text, list id and
 * position index. parseColor turns the stored colour text into an Android colour int.
 */
package com.android.haoyouduo.model;

import android.graphics.Color;

import java.io.Serializable;

public class HotWord implements Serializable {
	private static final long serialVersionUID = -3312180434606813740L;
	private long id;
	private String textLink;
	private String textColor;
	private long resListId;
	private int index;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTextLink() {
		return textLink;
	}
	public void setTextLink(String textLink) {
		this.textLink = textLink;
	}
	public String getTextColor() {
		return textColor;
	}
	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
	public long getResListId() {
		return resListId;
	}
	public void setResListId(long resListId) {
		this.resListId = resListId;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	/**
	 * Null or empty text yields Color.TRANSPARENT. Any other text goes straight to
	 * Color.parseColor, which accepts forms such as "#RRGGBB", "#AARRGGBB" or a known colour name,
	 * and throws IllegalArgumentException for anything else.
	 */
	public int parseColor(){
		if(textColor!=null&&!"".equals(textColor)){
			return Color.parseColor(textColor);
			
		}else{
			return Color.TRANSPARENT;
		}
		
	}
	
	
	
}
