// Stand-in for the Easemob chat SDK (not served): body with an attachment; the local path is where the
// file lies, and a "download" (no network here) succeeds when that file exists.
package com.hyphenate.chat;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {
    public enum EMDownloadStatus {
        DOWNLOADING, SUCCESSED, FAILED, PENDING
    }

    private String localUrl;
    private String remoteUrl;
    private EMDownloadStatus downloadStatus = EMDownloadStatus.PENDING;

    protected EMFileMessageBody(String path) {
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            remoteUrl = path;
        } else {
            localUrl = path;
            if (path != null && new File(path).exists()) {
                downloadStatus = EMDownloadStatus.SUCCESSED;
            }
        }
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    void setDownloadStatus(EMDownloadStatus status) {
        downloadStatus = status;
    }
}
