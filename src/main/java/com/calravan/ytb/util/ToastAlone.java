/*
 * Cancels the previous toast before making a new one from the application context, so only one is
 * on screen and no Activity is held.
 */
package com.calravan.ytb.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局只保留一个 Toast，新的提示直接替换旧的
 */
public class ToastAlone {

    private static Toast toast;

    public static void showToast(Context context, String msg, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.show();
    }
}
