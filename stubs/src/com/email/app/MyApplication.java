/*
 * Stand-in for the com.email mail helper (not served): holds the shared mail settings and the
 * mail session the app's DetailsContentActivity fills in and sends with HttpUtil.
 */
package com.email.app;

import com.email.bean.MailInfo;

public class MyApplication {
    /** The mail being prepared: server, account, receivers, subject, content, attachments. */
    public static MailInfo info = new MailInfo();
    /** The session HttpUtil.login() answered; null while no mail server is reachable. */
    public static Object session;
}
