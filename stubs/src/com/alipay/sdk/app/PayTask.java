/*
 * Stand-in for Alipay's SDK (not served): always answers unpaid. pay() takes no money and
 * contacts nothing; it returns the SDK's result text with resultStatus 6001 (payment not
 * done / cancelled by the user), which the app reads through aliPay.PayResult.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** resultStatus for "not paid: the user cancelled". */
    public static final String NOT_PAID = "6001";

    public PayTask(Activity activity) {
    }

    /** Runs on the caller's worker thread; answers at once, unpaid. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // The SDK opens Alipay's checkout and blocks; this never prompts.
        return "resultStatus={" + NOT_PAID + "};memo={payment not done: Alipay is not available in this build};result={}";
    }
}
