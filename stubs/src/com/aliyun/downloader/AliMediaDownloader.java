/* Stand-in for the Aliyun player SDK (not served): a downloader with no network. It keeps its
 * source, save dir and chosen item, and reports to its listeners on the main Looper: prepare()
 * reports the media with one track, the source as it is ("OD", index 0, size unknown, mp4);
 * start() reports progress 100 and completion, leaving an empty file at getFilePath(); either
 * reports onError when no source with a vid was set. */
package com.aliyun.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.VidAuth;

public class AliMediaDownloader {
    public interface OnPreparedListener { void onPrepared(MediaInfo mediaInfo); }

    public interface OnProgressListener {
        void onDownloadingProgress(int percent);

        void onProcessingProgress(int percent);
    }

    public interface OnErrorListener { void onError(ErrorInfo errorInfo); }

    public interface OnCompletionListener { void onCompletion(); }

    /** Error code reported when no source with a vid was set. */
    private static final int ERROR_NO_SOURCE = 0x20010001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VidAuth source;
    private String saveDir;
    private int selectedIndex = -1;
    private OnPreparedListener onPreparedListener;
    private OnProgressListener onProgressListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;

    AliMediaDownloader() {
    }

    public void setSaveDir(String dir) {
        saveDir = dir;
    }

    public void prepare(VidAuth vidAuth) {
        source = vidAuth;
        // Unlike the SDK, no server is asked; title and vid come straight from the source given.
        if (!hasSource()) return;
        final MediaInfo info = new MediaInfo(source.getVid(), source.getTitle(), 0);
        info.getTrackInfos().add(new TrackInfo(0, "OD", 0, "mp4"));
        handler.post(() -> {
            if (onPreparedListener != null) onPreparedListener.onPrepared(info);
        });
    }

    /**
     * Only used to name the file; the SDK downloads the chosen track, but here nothing is fetched
     * for any index.
     */
    public void selectItem(int index) {
        selectedIndex = index;
    }

    /**
     * Just swaps the source, which also changes the vid in getFilePath(); no auth is refreshed.
     */
    public void updateSource(VidAuth vidAuth) {
        source = vidAuth;
    }

    public void start() {
        if (!hasSource()) return;
        // Progress jumps straight to 100, where the SDK reports it in steps as bytes arrive.
        handler.post(() -> {
            if (onProgressListener != null) onProgressListener.onDownloadingProgress(100);
        });
        handler.post(() -> {
            if (onProgressListener != null) onProgressListener.onProcessingProgress(100);
        });
        handler.post(() -> {
            try {
                File file = new File(getFilePath());
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException ignored) {
            }
            if (onCompletionListener != null) onCompletionListener.onCompletion();
        });
    }

    private boolean hasSource() {
        String vid = source == null ? null : source.getVid();
        if (vid != null && !vid.isEmpty() && !"null".equals(vid)) return true;
        final ErrorInfo error = new ErrorInfo(ERROR_NO_SOURCE, "no vid in the download source");
        handler.post(() -> {
            if (onErrorListener != null) onErrorListener.onError(error);
        });
        return false;
    }

    /** Drops the reports not yet delivered. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        onPreparedListener = null;
        onProgressListener = null;
        onErrorListener = null;
        onCompletionListener = null;
    }

    /** Where the chosen item would be saved: save dir, vid and item index. */
    public String getFilePath() {
        String vid = source == null ? "" : source.getVid();
        return saveDir + "/" + vid + "_" + selectedIndex + ".mp4";
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnProgressListener(OnProgressListener l) {
        onProgressListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }
}
