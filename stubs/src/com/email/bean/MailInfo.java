/*
 * Stand-in for the com.email mail helper (not served): the settings and content of one mail,
 * with the setters the app calls.
 */
package com.email.bean;

import java.util.Arrays;
import java.util.List;

/**
 * Holds one mail's server, login, addresses, text and attachments exactly as the caller sets them,
 * with no checks; only userName can be read back, and toString() joins the fields for the log but
 * leaves out the password.
 */
public class MailInfo {
    private String mailServerHost;
    private String mailServerPort;
    private boolean validate;
    private String userName;
    private String password;
    private String fromAddress;
    private String[] receivers;
    private String subject;
    private String content;
    private String contentFormat;
    private String encodFormat;
    private List<Attachment> attachmentInfos;

    public void setMailServerHost(String mailServerHost) {
        this.mailServerHost = mailServerHost;
    }

    public void setMailServerPort(String mailServerPort) {
        this.mailServerPort = mailServerPort;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setReceivers(String[] receivers) {
        this.receivers = receivers;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentFormat(String contentFormat) {
        this.contentFormat = contentFormat;
    }

    public void setEncodFormat(String encodFormat) {
        this.encodFormat = encodFormat;
    }

    public void setAttachmentInfos(List<Attachment> attachmentInfos) {
        this.attachmentInfos = attachmentInfos;
    }

    /** What would be sent, for the log (the password is left out). */
    @Override
    public String toString() {
        return "server=" + mailServerHost + ":" + mailServerPort + " auth=" + validate
                + " user=" + userName + " from=" + fromAddress
                + " to=" + Arrays.toString(receivers) + " subject=" + subject
                + " format=" + contentFormat + "/" + encodFormat + " content=" + content
                + " attachments=" + attachmentInfos;
    }
}
