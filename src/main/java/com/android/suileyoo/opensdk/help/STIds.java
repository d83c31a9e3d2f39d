/*
 * Hands out process-wide sequential int ids, starting at 1.
 */
package com.android.suileyoo.opensdk.help;

public class STIds {
	private static int last = 0;
	
	public static int getId(){
		last++;
		return last;
	}
}
