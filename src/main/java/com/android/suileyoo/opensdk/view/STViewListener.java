/*
 * Callback interface declaring one no-argument method, onDestory, for implementers.
 */
package com.android.suileyoo.opensdk.view;

public interface STViewListener {
	public void onDestory();
}
