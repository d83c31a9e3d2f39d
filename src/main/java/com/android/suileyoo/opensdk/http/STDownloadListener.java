package com.android.suileyoo.opensdk.http;

/**
 * 下载请求监听
 *
 */
public interface STDownloadListener {
	/**
	 * 开始下载
	 * @param id
	 */
	void start(int id);
	
	/**
	 * 下载完成回调
	 * @param id
	 */
	void finish(int id);
	
	/**
	 * 下载过程中发生问题
	 * @param id
	 * @param e
	 */
	void error(int id,Throwable e);
	
	/**
	 * 处理过程
	 * @param id
	 */
	void process(int id);
	
	/**
	 * 下载成功
	 * @param id
	 */
	void success(int id);
	
	/**
	 * 下载被人为中断
	 * @param id
	 */
	void intercept(int id);
}
