/*
 * An Intent subclass that adds nothing and builds an empty Intent.
 */
package com.android.haoyouduo.common;

import android.content.Intent;

/**
 * 程序内部跳转使用的Intent
 */
public class STIntent extends Intent {

	public STIntent() {
		super();
	}
}
