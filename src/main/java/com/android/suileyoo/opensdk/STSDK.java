/*
 * Process-wide registry that maps integer ids to caller callbacks, so screens can pass an id
 * instead of the callback object.
 */
package com.android.suileyoo.opensdk;

import com.android.suileyoo.opensdk.common.STCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存调用方的回调，界面之间只传递回调的 id
 */
public class STSDK {
	/**
	 * A static, unsynchronized map; entries stay reachable until removeCallBack is called for
	 * their id.
	 */
	private static Map<Integer, STCallBack> callBacks = new HashMap<Integer, STCallBack>();

	public static void addCallBack(int id, STCallBack callBack) {
		// Putting an id that already exists replaces the earlier callback.
		callBacks.put(id, callBack);
	}

	/**
	 * 未保存的 id 返回 null
	 */
	public static STCallBack getCallBack(int id) {
		return callBacks.get(id);
	}

	public static void removeCallBack(int id) {
		callBacks.remove(id);
	}
}
