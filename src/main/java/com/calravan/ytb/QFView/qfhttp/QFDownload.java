/*
 * Downloads a URL's bytes with an HTTP GET on a background thread, with an optional disk cache
 * whose file names are MD5 hashes of URL parts. The public start overloads set urlStr and
 * cacheDisk, then call the private start(). That method checks the URL, works out saveFilePath if
 * none is set, and returns cached bytes at once when the file exists; otherwise it starts a worker
 * thread. The worker never calls the callbacks itself: it posts Messages to handler, which passes
 * progress, completion, error and save events to the three callbacks and clears isLoading. The
 * cancel flag is checked by the worker at several points.
 */
package com.calravan.ytb.QFView.qfhttp;

import android.os.Handler;
import android.os.Message;

import com.calravan.ytb.QFView.QFFile;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class QFDownload {
    //-----------------------------------常量
    private static final String QFFILES_PATH = YTBApplication.getAppContext().getFilesDir().getPath() + "/QFDownload/";
    /**
     * Message "what" codes sent from the worker thread to handler; they only have meaning inside
     * this class.
     */
    private static final int DOWNLOAD_PROGRESS = 10000;
    private static final int DOWNLOAD_COMPLETE = 10001;
    private static final int DOWNLOAD_ERROR = 10002;
    private static final int DOWNLOAD_SAVE = 10004;

    private String urlStr;
    private String saveCatalogPath;//保存目录
    private String saveFilePath;//保存文件路径
    /**
     * When true, start() both returns an existing cached file and writes the downloaded bytes to
     * saveFilePath.
     */
    private boolean cacheDisk = true;
    /**
     * Checked before the thread starts, before connecting, after the response code, on each read
     * chunk and before delivery. It stays set until setCancel(false), so later start() calls also
     * end at once with the cancel error.
     */
    private boolean cancel = false;
    /**
     * Set true only when the worker thread is started; cleared only by handler. The invalid-URL
     * and cache-hit paths leave it unchanged.
     */
    private boolean isLoading = false;
    private boolean isBreakpoint = false;

    private QFHttpInterface.DownloadCallback callback;
    private QFHttpInterface.ProgressCallBack progressBack;
    private QFHttpInterface.SaveCompleteCallback saveCompleteCallback;

    public String getUrlStr() {
        return urlStr;
    }

    public void setUrlStr(String urlStr) {
        this.urlStr = urlStr;
    }

    public String getSaveCatalogPath() {
        return saveCatalogPath;
    }

    public void setSaveCatalogPath(String saveCatalogPath) {
        this.saveCatalogPath = saveCatalogPath;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public boolean isCacheDisk() {
        return cacheDisk;
    }

    public void setCacheDisk(boolean cacheDisk) {
        this.cacheDisk = cacheDisk;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setCallback(QFHttpInterface.DownloadCallback callback) {
        this.callback = callback;
    }

    public void setProgressBack(QFHttpInterface.ProgressCallBack progressBack) {
        this.progressBack = progressBack;
    }

    public void setSaveCompleteCallback(QFHttpInterface.SaveCompleteCallback saveCompleteCallback) {
        this.saveCompleteCallback = saveCompleteCallback;
    }

    //开始下载
    public void start(String url) {
        // Same as start(url, true): the cache is read and written.
        start(url, true);
    }

    //开始下载
    public void start(String url, boolean cacheDisk) {
        this.urlStr = url;
        this.cacheDisk = cacheDisk;
        start();
    }

    //开始下载，并记录断点标记
    public void start(String url, boolean cacheDisk, boolean isBreakpoint) {
        this.urlStr = url;
        this.cacheDisk = cacheDisk;
        this.isBreakpoint = isBreakpoint;
        start();
    }

    private void start() {
        MyLog.i("QFDownload", "urlStr：" + urlStr);
        MyLog.i("QFDownload", "pathString:" + saveFilePath);
        if (urlStr == null || (!urlStr.startsWith("https://") && !urlStr.startsWith("http://"))) {//非法URL
            if (callback != null) {
                callback.completeBack(null, new Error("非法连接"));
            }
            return;
        }
        // Path choice: an explicit saveFilePath wins, then saveCatalogPath plus hashed file name,
        // then the default root.
        if (StringUtil.checkNull(saveFilePath)) {//保存绝对路径为空则使用保存为相对路径
            if (StringUtil.checkNull(saveCatalogPath)) {//保存目录绝对路径为空则是用默认保存目录
                String catalogName = urlStr.substring(0, urlStr.lastIndexOf("/") + 1);
                String baseFileName = urlStr.substring(urlStr.lastIndexOf("/") + 1);
                catalogName = StringUtil.md5String(catalogName);
                baseFileName = StringUtil.md5String(baseFileName);
                saveFilePath = QFFILES_PATH + catalogName + "/" + baseFileName;
            } else {
                String baseFileName = urlStr.substring(urlStr.lastIndexOf("/") + 1);
                // Only the file name is hashed here; the custom directory is used as given.
                saveFilePath = saveCatalogPath + "/" + StringUtil.md5String(baseFileName);
            }
        }
        // Final copy for the anonymous thread. saveFilePath stays on the instance, so a later
        // start() with another URL reuses this path unless it is reset.
        final String pathString = saveFilePath;
        MyLog.i("QFDownload", "pathString:" + pathString);
        // Cache hit: the file is read and both callbacks run at once on the calling thread, with
        // no network request.
        if (cacheDisk) {
            File file = new File(pathString);
            if (file.exists()) {
                if (callback != null) {
                    callback.completeBack(QFFile.getByte(file), null);
                }
                if (saveCompleteCallback != null) {
                    saveCompleteCallback.saveCompleteBack(pathString);
                }
                return;
            }
        }
        // Cancel before the thread starts is still reported through handler, so the error callback
        // arrives later, not inside start().
        if (cancel) {
            Message message = new Message();
            message.what = DOWNLOAD_ERROR;
            message.obj = "用户取消下载";
            handler.sendMessage(message);
            return;
        }
        MyLog.i("HttpDownload", "开始从网络获取图片");
        isLoading = true;
        new Thread() {
            @Override
            public void run() {
                URL url;
                HttpURLConnection conn = null;
                ByteArrayOutputStream baos = null;
                InputStream is = null;
                byte[] retByte = null;
                try {
                    url = new URL(urlStr);
                    conn = (HttpURLConnection) url.openConnection();
                    // A connect timeout of 5 s and a read timeout of 20 s; either one surfaces as
                    // an IOException in the catch below.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(20000);
                    conn.setRequestMethod("GET");

                    if (cancel) {
                        Message message = new Message();
                        message.what = DOWNLOAD_ERROR;
                        message.obj = "用户取消下载";
                        handler.sendMessage(message);
                        return;
                    }
                    conn.connect();
                    int responseCode = conn.getResponseCode();
                    // Any code other than 200, including other 2xx codes, is treated as a failure.
                    // The return still runs the finally block.
                    if (responseCode != 200) {//404、500都会进到此处而非错误
                        Message message = new Message();
                        message.what = DOWNLOAD_ERROR;
                        message.obj = "网络请求失败";
                        handler.sendMessage(message);
                        return;
                    }
                    if (cancel) {
                        conn.disconnect();
                        Message message = new Message();
                        message.what = DOWNLOAD_ERROR;
                        message.obj = "用户取消下载";
                        handler.sendMessage(message);
                        return;
                    }
                    // This is -1 when the server sends no length; then the completeness check
                    // below always passes.
                    int totalCount = conn.getContentLength();

                    int downloadCount = 0;
                    is = conn.getInputStream();
                    baos = new ByteArrayOutputStream();
                    int len = 0;
                    // Reads happen in buffers of up to 1024 bytes, with one progress message per
                    // read.
                    byte[] b = new byte[1024];
                    while ((len = is.read(b)) != -1) {
                        // Breaking here leaves the cancel error to be reported by the check after
                        // the loop.
                        if (cancel) {
                            break;
                        }
                        baos.write(b, 0, len);
                        downloadCount += len;
                        // Progress is sent as a map of strings and parsed back to long by handler.
                        // For example, after reads of 1024 and 512 bytes, downloadCount is 1536
                        // and len is 512.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("totalCount", String.valueOf(totalCount));//总文件大小
                        map.put("downloadCount", String.valueOf(downloadCount));//已下载完成字节
                        map.put("len", String.valueOf(len));//本次下载字节
                        Message message = new Message();
                        message.what = DOWNLOAD_PROGRESS;
                        message.obj = map;
                        handler.sendMessage(message);
                    }
                    MyLog.i("HttpDownload", "完成 -> " + downloadCount);
                    if (cancel) {
                        conn.disconnect();
                        Message message = new Message();
                        message.what = DOWNLOAD_ERROR;
                        message.obj = "用户取消下载";
                        handler.sendMessage(message);
                        return;
                    }
                    retByte = baos.toByteArray();
                    // If the server declared 5000 bytes but only 4096 arrived, this posts the
                    // download-failed error instead of completion.
                    if (retByte == null || retByte.length < totalCount) {//下载不完整
                        conn.disconnect();
                        Message message = new Message();
                        message.what = DOWNLOAD_ERROR;
                        message.obj = "下载失败";
                        handler.sendMessage(message);
                        return;
                    }
                    // Cancel is checked again because it can change between the earlier checks and
                    // this point.
                    if (!cancel) {
                        Message message = new Message();
                        message.what = DOWNLOAD_COMPLETE;
                        message.obj = retByte;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = DOWNLOAD_ERROR;
                        message.obj = "用户取消下载";
                        handler.sendMessage(message);
                    }
                    // The write happens on the worker after DOWNLOAD_COMPLETE is posted, so the
                    // bytes callback can run before the file exists. DOWNLOAD_SAVE, sent after the
                    // write, signals that the file is ready.
                    if (cacheDisk) {//是否保存到本地 true：保存
                        QFFile.saveByte(retByte, pathString);
                        if (!cancel) {
                            Message message = new Message();
                            message.what = DOWNLOAD_SAVE;
                            message.obj = pathString;
                            handler.sendMessage(message);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = DOWNLOAD_ERROR;
                    message.obj = "网络请求失败:" + e.getMessage();
                    handler.sendMessage(message);
                } finally {
                    // Runs on every exit from the try, including the early returns, so the stream
                    // and buffer are closed on every path.
                    try {
                        if (conn != null) {
                            conn.disconnect();
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (baos != null) {
                            baos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object. All
     * callbacks run on that thread, so the object must be built on a thread that has a Looper.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWNLOAD_PROGRESS://下载进度
                    if (progressBack != null) {
                        HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                        // totalCount can arrive as -1 when the server sent no length; it is passed
                        // on as is.
                        long totalCount = Long.parseLong(String.valueOf(map.get("totalCount")));
                        long downloadCount = Long.parseLong(String.valueOf(map.get("downloadCount")));
                        long len = Long.parseLong(String.valueOf(map.get("len")));
                        progressBack.progressBack(totalCount, downloadCount, len);
                    }
                    break;
                case DOWNLOAD_COMPLETE://下载完成
                    if (callback != null) {
                        byte[] retByte = (byte[]) msg.obj;
                        callback.completeBack(retByte, null);
                    }
                    // isLoading is cleared here even when saving to disk is still to come;
                    // DOWNLOAD_SAVE clears it again.
                    isLoading = false;
                    break;
                case DOWNLOAD_ERROR://下载出错
                    if (callback != null) {
                        // The error text becomes the message of a new Error; bytes are null on
                        // every error path.
                        callback.completeBack(null, new Error(String.valueOf(msg.obj)));
                    }
                    isLoading = false;
                    break;
                case DOWNLOAD_SAVE://文件保存到本地
                    if (saveCompleteCallback != null) {
                        saveCompleteCallback.saveCompleteBack(String.valueOf(msg.obj));
                    }
                    // Last event of a cached download; it passes the path the bytes were written
                    // to.
                    isLoading = false;
                    break;
            }
        }
    };

}
