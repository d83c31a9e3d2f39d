// Stub: stands in for cn.jpush.android.api.JPushInterface of the JPush push SDK (an outside push
// service; its Android client is not served by a public registry). Both calls do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Empty; the real init starts the push service.
	 */
	public static void init(Context context) {
	}
}
