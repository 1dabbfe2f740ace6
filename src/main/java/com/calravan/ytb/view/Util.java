/*
 * Converts dp to px by multiplying by a display density and adding 0.5 before truncating, which
 * rounds to the nearest px. For example, 10 dp at density 2.75 gives (int) 28.0 = 28.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.content.res.Resources;

/**
 * Size conversions for views.
 */
public class Util {

    /**
     * dp to px with the context's density, rounded to the nearest px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * dp to px with the system density, for callers without a context.
     */
    public static int dp(int dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
