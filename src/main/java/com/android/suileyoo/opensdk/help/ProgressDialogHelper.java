/*
 * Holds at most one ProgressDialog in a static field: show closes any earlier dialog before
 * opening the next, and dismiss always clears the field.
 */
package com.android.suileyoo.opensdk.help;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的进度对话框
 */
public class ProgressDialogHelper {
	private static ProgressDialog mProgressDialog;

	/**
	 * 显示前关闭上一个，同一时刻只有一个对话框
	 */
	public static void show(Context context, String title, String msg) {
		dismiss();
		mProgressDialog = ProgressDialog.show(context, title, msg);
	}

	/**
	 * 没有对话框或其窗口已关闭时什么也不做
	 */
	public static void dismiss() {
		if (mProgressDialog != null) {
			try {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// 所属窗口已销毁
				e.printStackTrace();
			}
			// Reset even when dismiss threw, so a dialog whose window is gone is never touched
			// again.
			mProgressDialog = null;
		}
	}
}
