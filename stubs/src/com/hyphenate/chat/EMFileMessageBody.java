// Stand-in for the Easemob chat SDK (not served): body with an attachment, kept as the path it is given. There is
// no network here: a "download" succeeds when that file is on this device.
package com.hyphenate.chat;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {
    public enum EMDownloadStatus {
        DOWNLOADING, SUCCESSED, FAILED, PENDING
    }

    private final String localUrl;
    private EMDownloadStatus downloadStatus;

    protected EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
        this.downloadStatus = localUrl != null && new File(localUrl).exists() ? EMDownloadStatus.SUCCESSED : EMDownloadStatus.PENDING;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public synchronized EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    synchronized void setDownloadStatus(EMDownloadStatus status) {
        downloadStatus = status;
    }
}
