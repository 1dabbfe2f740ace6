/*
 * Thin gate over android.util.Log. Every call checks the public static DEBUG flag, so setting it
 * false anywhere silences all later output. String.valueOf prints a null message as "null", and
 * the one-argument i uses the shared tag "ytb".
 */
package com.calravan.ytb.util;

import android.util.Log;

/**
 * 日志输出，DEBUG 为 false 时不输出
 */
public class MyLog {

    public static boolean DEBUG = true;
    public static final String TAG = "ytb";

    public static void i(Object msg) {
        i(TAG, msg);
    }

    public static void i(String tag, Object msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, Object msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, Object msg) {
        if (DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Object msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
