package com.calravan.ytb.QFView.QFImageView;

import android.content.Context;
import android.graphics.Bitmap;

import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

public class QFDownloadManager {

    /**
     * Evaluated once when the class loads, so the application context must already be available by
     * then. Both paths end in a slash so names can be appended directly.
     */
    public static final String ROOT_PATH = (YTBApplication.getAppContext().getFilesDir().getPath() + "/");
    public static final String QFFILES_PATH = (ROOT_PATH + "QFFiles/");
    // 是否取消下载
    private boolean isCancel = false;
    // 是否暂停下载
    private final boolean isStop = false;

    private DownloadListener mListener;
    private String urlStr;
    private String savePath;

    private static final int DOWNLOAD_PROGRESS = 10000;
    private static final int DOWNLOAD_COMPLETE = 10001;
    private static final int DOWNLOAD_ERROR = 10002;

    private static final int DOWNLOAD_SAVE = 10004;

    /**
     * 下载事件监听
     *
     */
    public interface DownloadListener {
        void onCancel();

        void onPreDownload(HttpURLConnection connection);

        /**
         * 下载开始回调
         *
         * @param max
         *            文件的大小
         */
        void onStart(long max);

        /**
         * 下载中的进度回调方法
         *
         * @param progress
         *            下载的大小
         * @param max
         *            文件的大小
         * @param speed
         *            下载速度
         */
        void onProgress(long progress, long max, long speed);

        /**
         * 停止回调
         *
         * @param max
         *            强制停止时侯，当前的索引位置
         */
        void onStop(long max);

        void completeBack(String url, String saveUrl);

        void progressBack(long progress, long max, long speed);

        void errorBack(String errorMsg);

        void onFail(String errorInfo);
    }

    public void download(final Context context, final String downloadUrl, String savePath, final DownloadListener listener) {
        if (!(downloadUrl.startsWith("https://") || downloadUrl.startsWith("http://"))) {
            if (listener != null) {
                // Failures are reported only through the listener; with a null listener the call
                // returns silently.
                listener.onFail("无效的下载地址");
            }
            return;
        }
        // A non-null savePath wins; null falls back to the hashed path under QFFILES_PATH.
        String saveUrl = savePath != null ? savePath : getQFDownLoadSavePath(downloadUrl);
        // Only existence is checked, so a file already at this path counts as complete regardless
        // of its contents.
        if (new File(saveUrl).exists()) {
            // 文件已存在，直接返回保存路径，不需要下载
            if (listener != null) {
                listener.completeBack(downloadUrl, saveUrl);
            }
            return;
        }

        final String name = StringUtil.md5String(downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));
        String datPathStr = context.getFilesDir().getPath() + "/temp/" + name + ".properties";
        File datFile = new File(datPathStr);

        datFile.exists();
        isCancel = false;
        long size = datFile.length();
    }

    /**
     * 获取下载文件的保存路径：QFFiles/下载地址根路径（不包含文件名）的 md5 目录/文件名的 md5
     *
     * @param downloadUrl 下载地址
     * @return 下载文件的保存路径
     */
    public static String getQFDownLoadSavePath(String downloadUrl) {
        String urlIndex = downloadUrl.substring(0, downloadUrl.lastIndexOf("/") + 1);
        String name = StringUtil.md5String(downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));
        return QFDownloadManager.QFFILES_PATH + StringUtil.md5String(urlIndex) + "/" + name;
    }

    /**
     * Creates the parent directories if needed and writes the bitmap as PNG. A missing file is
     * only printed, not reported to the caller.
     */
    public static void saveBitmap(Bitmap bitmap, String pathLong) {
        File file = new File(pathLong);
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Flush and close run in finally so the stream is released even when compress fails
            // partway.
            try {
                if (fOut != null) {
                    fOut.flush();
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
