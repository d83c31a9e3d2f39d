package com.android.haoyouduo.http.download;

/**
 * The listener interface for receiving download events.
 * The download thread calls the appropriate method of the
 * registered listener when a download event occurs.
 */
public interface DownloadListener{
	
	/**
	 * Start.
	 *
	 * @param task the task
	 */
	void start(DownloadItemModel task);
	
	/**
	 * Process.
	 *
	 * @param task the task
	 */
	void process(DownloadItemModel task);
	
	/**
	 * Success.
	 *
	 * @param task the task
	 */
	void success(DownloadItemModel task);
	
	/**
	 * Error.
	 *
	 * @param task the task
	 * @param error the error
	 */
	void error(DownloadItemModel task, Throwable error);
	
	/**
	 * Intercept.
	 *
	 * @param task the task
	 */
	void intercept(DownloadItemModel task);
	
	/**
	 * Finish.
	 *
	 * @param task the task
	 */
	void finish(DownloadItemModel task);
}
