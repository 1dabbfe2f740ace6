/*
 * Process-wide singleton holding a dialog slot, created lazily on the first getInstance call
 * through the holder-class idiom.
 */
package com.calravan.ytb.view;

import android.app.Dialog;

import java.io.Serializable;

public class AuthAlertView implements Serializable {

    private Dialog dialog;

    private static class GlobalObjectHolder {
        static final AuthAlertView globalObject = new AuthAlertView();
    }

    public static AuthAlertView getInstance() {
        return GlobalObjectHolder.globalObject;
    }

    private AuthAlertView() {

    }
}
