/*
 * Downloads a zip archive over HTTP on a worker thread, holds the whole body in memory, then
 * unpacks it into a folder under WEB_PATH. start(url, savePath) picks the target folder and calls
 * the private start(), which checks the URL and launches the thread. The thread sends progress,
 * completion, error and unpacking results as Messages to the handler field, which calls the
 * registered callbacks on the thread that owns the handler. The worker checks the cancel flag at
 * several points, and isLoading is set when the thread launches and cleared by the final messages,
 * so register callbacks before calling start.
 */
package com.calravan.ytb.QFView.qfhttp;

import android.os.Handler;
import android.os.Message;

import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class QFDownloadZip
{
    // 下载进度
    private static final int DOWNLOAD_PROGRESS = 10000;
    // 下载完成主线程回调
    private static final int DOWNLOAD_COMPLETE = 10001;
    // 下载错误主线程回调
    private static final int DOWNLOAD_ERROR = 10002;
    // 解压完成回调
    private static final int DOWNLOAD_DECOMPRESSION_COMPLETE = 10004;
    // 解压失败
    private static final int DOWNLOAD_DECOMPRESSION_ERROR = 10005;

    /**
     * Computed once when the class is initialized, from the application's files directory, so the
     * app context must already exist when this class is first used; every unpack folder is a
     * subfolder of this path, which ends in "/".
     */
    public static final String WEB_PATH = YTBApplication.getAppContext()
        .getFilesDir()
        .getPath() + "/QFWebPage/";
    // 需要请求的url
    private String urlStr;
    // 是否取消
    private boolean cancel = false;
    // 是否在加载
    private boolean isLoading = false;

    public String getUrlStr()
    {
        return urlStr;
    }

    public void setUrlStr(String urlStr)
    {
        this.urlStr = urlStr;
    }

    // 解压出来的文件存放的目录
    private String saveFilePath;
    // 回调函数
    private QFHttpInterface.DownloadCallback callback;
    // 下载进度的回调
    private QFHttpInterface.ProgressCallBack progressBack;
    // 解压的回调
    private DecompressionListener decompressionListener;

    public boolean isCancel()
    {
        return cancel;
    }

    public void setCancel(boolean cancel)
    {
        this.cancel = cancel;
    }

    public boolean isLoading()
    {
        return isLoading;
    }

    public void setCallback(QFHttpInterface.DownloadCallback callback)
    {
        this.callback = callback;
    }

    public void setProgressBack(QFHttpInterface.ProgressCallBack progressBack)
    {
        this.progressBack = progressBack;
    }

    public void setDecompressionListener(DecompressionListener l)
    {
        decompressionListener = l;
    }

    public void start(String urlStr, String savePath)
    {
        this.urlStr = urlStr;
        if (savePath == null && !StringUtil.checkNull(urlStr))
        {
            String str = this.urlStr.substring(0, this.urlStr.lastIndexOf("/")
                + 1);
            saveFilePath = WEB_PATH + StringUtil.md5String(str);
        }
        else
        {
            saveFilePath = WEB_PATH + savePath;
        }
        start();
    }

    private void start()
    {
        MyLog.i("QFDownloadZip", "urlStr：" + urlStr);
        MyLog.i("QFDownloadZip", "saveFilePath:" + saveFilePath);
        if (urlStr == null
            || (!urlStr.startsWith("https://") && !urlStr.startsWith("http://")))
        {
            if (callback != null)
            {
                callback.completeBack(null, new Error("非法连接"));
            }
            return;
        }
        if (cancel)
        {
            Message msg = new Message();
            msg.what = DOWNLOAD_ERROR;
            msg.obj = "用户取消下载";
            handler.sendMessage(msg);
            return;
        }
        // 设置为正在加载
        MyLog.i("HttpDownload", "开始从网络获取图片");
        // Set on the caller's thread; only the handler's final cases reset it, and progress
        // messages leave it true.
        isLoading = true;
        // 开启线程进行网络请求数据
        new Thread()
        {
            public void run()
            {
                HttpURLConnection conn = null;
                InputStream in = null;
                ByteArrayOutputStream baos = null;
                // 网络访问
                try
                {
                    // 创建URL对象
                    URL url = new URL(urlStr);
                    // 获取链接
                    conn = (HttpURLConnection)url.openConnection();
                    // 设置参数
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(20 * 1000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Accept", "application/zip");
                    // Cancel is checked again here, after the 200 response and after the read
                    // loop, so a cancellation stops the work at the next check and is reported as
                    // DOWNLOAD_ERROR with "用户取消下载".
                    if (cancel)
                    {
                        Message msg = new Message();
                        msg.what = DOWNLOAD_ERROR;
                        msg.obj = "用户取消下载";
                        handler.sendMessage(msg);
                        return;
                    }
                    // 发送请求
                    conn.connect();
                    // Any status other than 200, including redirects and 206, goes to the "网络请求失败"
                    // branch.
                    if (conn.getResponseCode() == 200)
                    {
                        if (cancel)
                        {
                            conn.disconnect();
                            Message msg = new Message();
                            msg.what = DOWNLOAD_ERROR;
                            msg.obj = "用户取消下载";
                            handler.sendMessage(msg);
                            return;
                        }
                        // This is -1 when the server sends no length; that value is passed to the
                        // progress callbacks unchanged and makes the size check below pass.
                        int totalCount = conn.getContentLength();
                        // 获取返回流，并且创建读取流
                        in = conn.getInputStream();
                        baos = new ByteArrayOutputStream();
                        byte[] b = new byte[1024];

                        // 开始读取数据
                        int count;
                        int downloadCount = 0;
                        // The loop also stops as soon as cancel is seen. Each read of up to 1024
                        // bytes posts one progress message carrying the chunk size and the running
                        // total as strings, which the handler parses back to long.
                        while (((count = in.read(b)) != -1) && !cancel)
                        {
                            downloadCount += count;
                            baos.write(b, 0, count);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("totalCount", String.valueOf(totalCount));
                            map.put("downloadCount", String.valueOf(downloadCount));
                            map.put("len", String.valueOf(count));
                            Message msg = new Message();
                            msg.what = DOWNLOAD_PROGRESS;
                            msg.obj = map;
                            handler.sendMessage(msg);
                        }
                        MyLog.i("HttpDownload", "完成 -> " + downloadCount);
                        if (cancel)
                        {
                            conn.disconnect();
                            Message msg = new Message();
                            msg.what = DOWNLOAD_ERROR;
                            msg.obj = "用户取消下载";
                            handler.sendMessage(msg);
                            return;
                        }
                        // 取出下载的字节数组
                        byte[] data = baos.toByteArray();

                        // Catches truncated bodies: if the server announced 5000 bytes but only
                        // 4096 arrived, this check fails and "下载失败" is posted instead of
                        // unpacking.
                        if (data != null && data.length >= totalCount)
                        {
                            // The raw bytes go to callback before unpacking starts, so a caller
                            // gets completeBack first and the decompression listener result later;
                            // isLoading is cleared by each of the two.
                            if (!cancel)
                            {
                                Message msg = new Message();
                                msg.what = DOWNLOAD_COMPLETE;
                                msg.obj = data;
                                handler.sendMessage(msg);
                            }
                            // 开始解压
                            MyLog.i("QFDownloadZip:开始解压数据:");
                            try (ZipInputStream zipIn = new ZipInputStream(
                                new ByteArrayInputStream(data)))
                            {
                                byte[] buffer = new byte[1024];
                                // The canonical form plus a trailing separator makes the prefix
                                // test below exact. With target "/f/QFWebPage/abc/", an entry
                                // "../abc2/x" resolves to "/f/QFWebPage/abc2/x" and is rejected; a
                                // prefix without the separator would accept it.
                                String targetDir = new File(saveFilePath)
                                    .getCanonicalPath() + File.separator;
                                ZipEntry entry = zipIn.getNextEntry();

                                while (entry != null)
                                {
                                    String entryName = entry.getName();
                                    File newFile = new File(saveFilePath,
                                        entryName);
                                    // 防止条目路径跳出解压目录
                                    if (!newFile.getCanonicalPath()
                                        .startsWith(targetDir))
                                    {
                                        // Throwing stops the whole extraction; files already
                                        // written stay on disk, and the catch below turns this
                                        // into a DOWNLOAD_DECOMPRESSION_ERROR message.
                                        throw new IOException(
                                            "Zip entry outside target dir: "
                                                + entryName);
                                    }

                                    if (entry.isDirectory())
                                    {
                                        newFile.mkdirs();
                                    }
                                    else
                                    {
                                        File parent = newFile.getParentFile();
                                        if (!parent.exists())
                                        {
                                            parent.mkdirs();
                                        }
                                        FileOutputStream fileOut = new FileOutputStream(
                                            newFile);
                                        int offset;
                                        // ZipInputStream returns -1 at the end of the current
                                        // entry, so this loop copies exactly one entry's content.
                                        while ((offset = zipIn.read(buffer)) > 0)
                                        {
                                            fileOut.write(buffer, 0, offset);
                                        }
                                        fileOut.close();
                                    }

                                    entry = zipIn.getNextEntry();
                                }
                                // Cancellation does not interrupt unpacking; it only suppresses
                                // this result message and the failure message below.
                                if (!cancel)
                                {
                                    Message msg = new Message();
                                    msg.what = DOWNLOAD_DECOMPRESSION_COMPLETE;
                                    msg.obj = saveFilePath;
                                    handler.sendMessage(msg);
                                }
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                                if (!cancel)
                                {
                                    Message msg = new Message();
                                    msg.what = DOWNLOAD_DECOMPRESSION_ERROR;
                                    msg.obj = "解压失败:" + e.getMessage();
                                    handler.sendMessage(msg);
                                }
                            }
                            MyLog.i("QFDownloadZip:完成解压数据:");
                        }
                        else
                        {
                            conn.disconnect();
                            Message msg = new Message();
                            msg.what = DOWNLOAD_ERROR;
                            msg.obj = "下载失败";
                            handler.sendMessage(msg);
                        }
                    }
                    else
                    {
                        Message msg = new Message();
                        msg.what = DOWNLOAD_ERROR;
                        msg.obj = "网络请求失败";
                        handler.sendMessage(msg);
                    }
                }
                catch (IOException e)
                {
                    // Covers URL, connect and read failures, including timeouts from the 5 s
                    // connect and 20 s read limits; the posted text includes the exception's
                    // message.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = DOWNLOAD_ERROR;
                    msg.obj = "网络请求失败:" + e.getMessage();
                    handler.sendMessage(msg);
                }
                finally
                {
                    // Runs on every exit from the thread, including the early cancellation
                    // returns. The connection is disconnected before the streams are closed, and
                    // any exception here is only printed.
                    try
                    {
                        // 关闭资源
                        if (conn != null)
                        {
                            conn.disconnect();
                        }
                        if (in != null)
                        {
                            in.close();
                        }
                        if (baos != null)
                        {
                            baos.close();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    // 解压监听
    public interface DecompressionListener
    {
        /**
         * On success path is the unpack folder and error is null; on failure path is null and
         * error carries the message.
         */
        void decompression(String path, Error error);
    }

    // 子线程与主线程通信的handler
    private final Handler handler = new Handler()
    {
        // Built with the no-argument constructor, so it binds to the looper of the thread that
        // constructs this object, and every callback below runs there; that thread must have a
        // looper.
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case DOWNLOAD_COMPLETE:
                // 下载完成
                if (callback != null)
                {
                    callback.completeBack((byte[])msg.obj, null);
                }
                isLoading = false;
                break;
            case DOWNLOAD_ERROR:
                // 下载错误
                if (callback != null)
                {
                    callback.completeBack(null,
                        new Error(String.valueOf(msg.obj)));
                }
                isLoading = false;
                break;
            case DOWNLOAD_PROGRESS:
                // 进度回调
                if (progressBack != null)
                {
                    // The values arrive as decimal strings from the worker; a total of -1 (unknown
                    // length) is passed through unchanged.
                    HashMap<String, String> map = (HashMap<String, String>)msg.obj;
                    long totalCount = Long.parseLong(String.valueOf(map.get(
                        "totalCount")));
                    long downloadCount = Long.parseLong(String.valueOf(map.get(
                        "downloadCount")));
                    long len = Long.parseLong(String.valueOf(map.get("len")));
                    progressBack.progressBack(totalCount, downloadCount, len);
                }
                break;
            case DOWNLOAD_DECOMPRESSION_COMPLETE:
                // 解压完成
                if (decompressionListener != null)
                {
                    decompressionListener.decompression(String.valueOf(msg.obj),
                        null);
                }
                isLoading = false;
                break;
            case DOWNLOAD_DECOMPRESSION_ERROR:
                // 解压错误
                if (decompressionListener != null)
                {
                    decompressionListener.decompression(null,
                        new Error(String.valueOf(msg.obj)));
                }
                isLoading = false;
                break;
            default:
            }
        }
    };
}
