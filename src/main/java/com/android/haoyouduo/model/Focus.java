/*
 * Serializable model for one focus entry, holding its name, image, thumbnail, a single resource id
 * in resIds and an optional embedded App. resFocusType and urlType carry the numeric codes listed
 * beside them, and the accessors only read and write fields.
 */
package com.android.haoyouduo.model;

import java.io.Serializable;

public class Focus implements Serializable{
	
	private static final long serialVersionUID = -6786886079808473461L;
	
	private String fmName;
	private String fmImg;
	private String fmThumb;
	private long resIds;

	/**
	 * Both codes default to -1, a value outside the listed codes, so an entry whose code was never
	 * set can be told apart from code 0.
	 */
	private int resFocusType = -1;// 0 资源，1 专题 ，2其它
	private int urlType = -1;// 0 应用id ，1专题id ，2其它
	private App app;
	public int getResFocusType() {
		return resFocusType;
	}
	public void setResFocusType(int resFocusType) {
		this.resFocusType = resFocusType;
	}
	public String getFmName() {
		return fmName;
	}
	public void setFmName(String fmName) {
		this.fmName = fmName;
	}
	public String getFmImg() {
		return fmImg;
	}
	public void setFmImg(String fmImg) {
		this.fmImg = fmImg;
	}
	public String getFmThumb() {
		return fmThumb;
	}
	public void setFmThumb(String fmThumb) {
		this.fmThumb = fmThumb;
	}
	public long getResIds() {
		return resIds;
	}
	public void setResIds(long resIds) {
		this.resIds = resIds;
	}
	public int getUrlType() {
		return urlType;
	}
	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}
	public App getApp() {
		return app;
	}
	public void setApp(App app) {
		this.app = app;
	}
	
	

}
