package com.calravan.ytb.util;

import android.content.Context;

/**
 * App update for the update prompt: the new version is had from the app market, so "download"
 * opens this app's market page (MarketJumpUtil) and reports the outcome to the prompt:
 * 1 = handed to the market, 2 = the market could not be opened. forced is true for a forced update.
 */
public class APPUpdateManager {

    private final Context context;
    private final DownCallBack downCallBack;
    private final boolean forced;

    public APPUpdateManager(Context context, DownCallBack downCallBack, boolean forced) {
        this.context = context;
        this.downCallBack = downCallBack;
        this.forced = forced;
    }

    public void showDownloadDialog() {
        int state;
        try {
            MarketJumpUtil.jumpToMarket(context);
            state = 1;
        } catch (Exception e) {
            MyLog.i("APPUpdateManager", "market not opened (forced=" + forced + "): " + e);
            state = 2;
        }
        if (downCallBack != null) {
            downCallBack.downState(state);
        }
    }

    public interface DownCallBack {
        void downState(int state);
    }
}
