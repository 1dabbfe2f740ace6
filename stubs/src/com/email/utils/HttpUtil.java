/*
 * Stand-in for the com.email mail helper (not served): no SMTP can be had here, so nothing is
 * sent. login() answers no session, and sendTextMail() logs what would have been sent and
 * answers false, so the app shows its "sending failed" message.
 */
package com.email.utils;

import android.util.Log;

import com.email.bean.MailInfo;

public class HttpUtil {
    private static final String TAG = "email-stand-in";

    /** Would log in to MyApplication.info's mail server; no server is reachable, so null. */
    public Object login() {
        Log.i(TAG, "login: no mail server can be reached, no session");
        return null;
    }

    /** Records the mail that would be sent; answers whether it was sent (never, here). */
    public boolean sendTextMail(MailInfo info, Object session) {
        Log.i(TAG, "not sent (no mail server): " + info);
        return false;
    }
}
