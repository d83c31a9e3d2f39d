/*
 * Callbacks a tab page gets when selected or when its host resumes.
 */
package com.android.haoyouduo.view.tabview;

public interface STTabView {
	public void onSelected();
	public void onResume();
}
