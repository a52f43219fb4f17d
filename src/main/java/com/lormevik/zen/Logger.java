/*
 * Wraps android.util.Log at four levels; the isLog constant is false, so every call here does
 * nothing.
 */
package com.lormevik.zen;

import android.util.Log;

public class Logger {

	private static final boolean isLog = false;
	
	public static void LOGI (String tag, String msg) {
		if (isLog) {
			Log.i(tag, msg);
		}
	}
	
	public static void LOGD (String tag, String msg) {
		if (isLog) {
			Log.d(tag, msg);
		}
	}
	
	public static void LOGV (String tag, String msg) {
		if (isLog) {
			Log.v(tag, msg);
		}
	}
	
	public static void LOGE (String tag, String msg) {
		if (isLog) {
			Log.e(tag, msg);
		}
	}
}
