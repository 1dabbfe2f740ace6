/*
 * Static switch over android.util.Log: d, e and f log only while enabled, which init sets, and
 * startMethod and endMethod measure the time between the two calls.
 */
package com.taldelor.live.core.utils;

import android.util.Log;

public final class TaldelorLog {

	private static boolean enabled = true;

	/**
	 * Debug output is prefixed with "Taldelor-----", and nothing is logged once init(false) has been
	 * called.
	 */
	public static void d(String tag, String msg) {
		if(enabled){
			Log.d(tag, "Taldelor-----" + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}

	private static long startTime;

	/**
	 * Logs even when logging is disabled; the value is the milliseconds since the last startMethod
	 * call.
	 */
	public static void endMethod() {
		Log.e("taldelor", "" + (System.currentTimeMillis() - startTime));
	}

	public static void f(String tag, String msg) {
		if (enabled) {
			d(tag, msg);
		}
	}

	public static void init(boolean enable) {
		enabled = enable;
	}
	public static void startMethod() {
		startTime = System.currentTimeMillis();
	}
}
