/*
 * Opens this app's store listing, first through a market-scheme Uri for an installed store app,
 * then through an https page for a browser. If neither has a handler, the error is only printed.
 * FLAG_ACTIVITY_NEW_TASK lets both starts work from a non-Activity context.
 */
package com.calravan.ytb.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketJumpUtil {

    /**
     * 打开应用市场里本应用的页面，没有应用市场时用浏览器打开
     */
    public static void jumpToMarket(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }
}
