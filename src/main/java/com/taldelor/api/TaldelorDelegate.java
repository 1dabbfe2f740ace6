/*
 * TaldelorAPI calls these through its main-thread handler; of these, it never calls
 * onReceiveMessage or onLogout.
 */
package com.taldelor.api;

/**
 * Listener of the personal chat; codes are 0 for success. onLogout gets 0 (normal), 600 (logged
 * in elsewhere) or 700 (network).
 */
public interface TaldelorDelegate {
    void onReceiveMessage(TaldelorMessage message);

    void onSendMessage(int code, TaldelorMessage message);

    void onDownloadMediaInMessage(int code, TaldelorMessage message);

    /**
     * isVoiceReal is the flag that was passed to startTalk.
     */
    void onStopTalk(int code, TaldelorMessage message, boolean isVoiceReal);

    void onLogout(int code);

    void onPlayStart(int code, TaldelorMessage message);

    void onPlayStop(int code);
}
