/*
 * Single callback, onSelect, with no arguments or result.
 */
package com.android.haoyouduo.view.tabview;

public interface TabSelectInterface {
	public void onSelect();
}
