package com.android.haoyouduo.common;

/**
 * 常量
 */
public class Constants {
	/**
	 * 调试开关，只控制日志输出
	 */
	public static final boolean DEBUG = true;
}
