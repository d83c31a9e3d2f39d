/*
 * Plain serializable model for one application listing, where most private fields have a matching
 * getter and setter. A few getters derive display values instead of returning a field.
 * getResCountSize hands resSize to Tools.formatSize, and getIntResSysVer turns resSysVer into an
 * int. getImages builds a screenshot list from the three picture fields on its first call, and
 * getFormateResFakeDwCount shortens large resFakeDwCount values. The res list lets one App carry
 * further App objects of the same type.
 */
package com.android.haoyouduo.model;

import com.android.haoyouduo.help.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class App implements Serializable{
	/**
	 * Fixed stream identifier; changing it makes Java serialization reject App objects written
	 * before the change with an InvalidClassException.
	 */
	private static final long serialVersionUID = -6953331598127039870L;
	
	private long id;
	private String resId;
	private String resIcon;
	private String resName;
	private String resViewName;
	private long resSize;
	private String resPath;
	private String resTempPath;
	private String resVersion;
	private String resState;
	private String recommendPercent;
	private String resIntroduce;
	private String resPic1;
	private String resPic2;
	private String resPic3;
	private String resSysVer;
	private String resEditIntro;
	/**
	 * Starts as an empty string instead of null, so getResPkgName returns non-null unless
	 * setResPkgName was given null.
	 */
	private String resPkgName = "";
	private String editorPicture;
	private String resPainting;
	private String resSound;
	private String resAvg;//平均分
	private String resLikePercent;//好评度
	private String nickname;//网名
	private int resType;
	private int resVersionCode;//版本号
	private long resDwCount;//下载量
	private long resFakeDwCount;//虚假下载量
	private String count;//总数
	/**
	 * No setter exists for this list; getImages fills it lazily from resPic1, resPic2 and resPic3.
	 */
	private List<String> images;//应用截图
	/**
	 * getRes and setRes share the list reference itself, so a caller that edits the returned list
	 * changes this object's contents.
	 */
	private List<App> res;

	public String getResTempPath() {
		return resTempPath;
	}
	public void setResTempPath(String resTempPath) {
		this.resTempPath = resTempPath;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getResId() {
		return resId;
	}
	public void setResId(String resId) {
		this.resId = resId;
	}
	public String getResIcon() {
		return resIcon;
	}
	public void setResIcon(String resIcon) {
		this.resIcon = resIcon;
	}
	public String getResName() {
		return resName;
	}
	public void setResName(String resName) {
		this.resName = resName;
	}
	public String getResViewName() {
		return resViewName;
	}
	public void setResViewName(String resViewName) {
		this.resViewName = resViewName;
	}
	
	public long getResSize() {
		return resSize;
	}
	/**
	 * Derived on every call from the current resSize through Tools.formatSize; nothing is cached,
	 * and the raw number stays available through getResSize.
	 */
	public String getResCountSize() {
		return Tools.formatSize(this.resSize);
	}
	public void setResSize(long resSize) {
		this.resSize = resSize;
	}
	public String getResPath() {
		return resPath;
	}
	public void setResPath(String resPath) {
		this.resPath = resPath;
	}
	public String getResVersion() {
		return resVersion;
	}
	public void setResVersion(String resVersion) {
		this.resVersion = resVersion;
	}
	public String getResState() {
		return resState;
	}
	public void setResState(String resState) {
		this.resState = resState;
	}
	public String getRecommendPercent() {
		return recommendPercent;
	}
	public void setRecommendPercent(String recommendPercent) {
		this.recommendPercent = recommendPercent;
	}
	public String getResIntroduce() {
		return resIntroduce;
	}
	public void setResIntroduce(String resIntroduce) {
		this.resIntroduce = resIntroduce;
	}
	public String getResPic1() {
		return resPic1;
	}
	public void setResPic1(String resPic1) {
		this.resPic1 = resPic1;
	}
	public String getResPic2() {
		return resPic2;
	}
	public void setResPic2(String resPic2) {
		this.resPic2 = resPic2;
	}
	public String getResPic3() {
		return resPic3;
	}
	public void setResPic3(String resPic3) {
		this.resPic3 = resPic3;
	}
	
	public String getResSysVer() {
		return resSysVer;
	}
	/**
	 * Any parse failure falls back to 0, including null, blank or non-integer text. For example,
	 * "14" gives 14, but "4.0" throws NumberFormatException inside the catch and gives 0.
	 */
	public int getIntResSysVer() {
		int v = 0;
		try {
			v = Integer.parseInt(resSysVer);
		} catch (Exception e) {}
		return v;
	}
	public void setResSysVer(String resSysVer) {
		this.resSysVer = resSysVer;
	}
	public String getResEditIntro() {
		return resEditIntro;
	}
	public void setResEditIntro(String resEditIntro) {
		this.resEditIntro = resEditIntro;
	}
	public String getResPkgName() {
		return resPkgName;
	}
	public void setResPkgName(String resPkgName) {
		this.resPkgName = resPkgName;
	}
	public String getEditorPicture() {
		return editorPicture;
	}
	public void setEditorPicture(String editorPicture) {
		this.editorPicture = editorPicture;
	}
	public String getResPainting() {
		return resPainting;
	}
	public void setResPainting(String resPainting) {
		this.resPainting = resPainting;
	}
	public String getResSound() {
		return resSound;
	}
	public void setResSound(String resSound) {
		this.resSound = resSound;
	}
	public String getResAvg() {
		return resAvg;
	}
	public void setResAvg(String resAvg) {
		this.resAvg = resAvg;
	}
	public String getResLikePercent() {
		return resLikePercent;
	}
	public void setResLikePercent(String resLikePercent) {
		this.resLikePercent = resLikePercent;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public int getResType() {
		return resType;
	}
	public void setResType(int resType) {
		this.resType = resType;
	}
	/**
	 * Built only once, from resPic1, resPic2 and resPic3 in that order, so the list has three
	 * entries even when some are null. Picture setters called after the first call are not
	 * reflected in the list.
	 */
	public List<String> getImages() {
		if(images==null){
			images = new ArrayList<String>();
			images.add(this.resPic1);
			images.add(this.resPic2);
			images.add(this.resPic3);
		}
		return images;
	}
	public int getResVersionCode() {
		return resVersionCode;
	}
	public void setResVersionCode(int resVersionCode) {
		this.resVersionCode = resVersionCode;
	}

	public long getResDwCount() {
		return resDwCount;
	}
	public void setResDwCount(long resDwCount) {
		this.resDwCount = resDwCount;
	}

	public long getResFakeDwCount() {
		return resFakeDwCount;
	}
	
	/**
	 * Values strictly above 10000 are divided with integer division and suffixed with 万, so the
	 * fraction is dropped. For example, 25600 gives "2万" and 10001 gives "1万". Exactly 10000, and
	 * any negative count, are returned as plain digits.
	 */
	public String getFormateResFakeDwCount(){
		if(resFakeDwCount>10000){
			
			return (resFakeDwCount/10000)+"万";
			
			
		}else{
			
			return resFakeDwCount+"";
			
		}
		
		
		
	}
	
	

	public void setResFakeDwCount(long resFakeDwCount) {
		this.resFakeDwCount = resFakeDwCount;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public List<App> getRes() {
		return res;
	}
	public void setRes(List<App> res) {
		this.res = res;
	}

}
