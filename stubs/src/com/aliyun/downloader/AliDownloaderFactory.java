/* Stand-in for the Aliyun player SDK (not served): hands out the stand-in downloader. */
package com.aliyun.downloader;

import android.content.Context;

public class AliDownloaderFactory {
    public static AliMediaDownloader create(Context context) {
        // The context is ignored.
        return new AliMediaDownloader();
    }
}
