/*
 * Handles any uncaught exception by writing its stack trace into a string, opening
 * ExceptionActivity with that text, and then killing the current process.
 */
package com.android.haoyouduo.exception;

import android.content.Context;
import android.content.Intent;

import com.android.haoyouduo.activity.ExceptionActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：打开异常界面显示并上报异常日志，然后结束进程
 */
public class STException implements Thread.UncaughtExceptionHandler {
	private Context mContext;

	public STException(Context context) {
		mContext = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		String report = writer.toString();

		Intent intent = new Intent(mContext, ExceptionActivity.class);
		// Needed because the stored context may not be an activity, and starting an activity from
		// outside an activity requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(ExceptionActivity.REPORT_CONTENT, report);
		mContext.startActivity(intent);

		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
