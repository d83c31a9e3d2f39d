/*
 * Holds one app category as received: id, name, icon, an app count and the list of apps in it, all
 * read-only through getters.
 */
package com.android.haoyouduo.model;

import java.util.List;

/**
 * 应用分类
 */
public class Category {
	private String typeId;
	private String typeName;
	private String typeIcon;
	/**
	 * 分类下应用数量
	 */
	private String count;
	/**
	 * 分类下的应用
	 */
	private List<App> child;

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getTypeIcon() {
		return typeIcon;
	}

	/**
	 * Returned as the string it arrived as; it is not derived from the size of child.
	 */
	public String getCount() {
		return count;
	}

	public List<App> getChild() {
		return child;
	}
}
