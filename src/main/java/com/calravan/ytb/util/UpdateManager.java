/*
 * Downloads a file into the PDF cache folder and opens it in PDFA, with a confirm dialog and a
 * progress dialog. showNoticeDialog leads to showDownloadDialog, which builds mProgress and then
 * starts downloadAPK on a background thread. That thread writes progress and reads cancelFlag,
 * which the UI thread sets. It posts messages to mHandler, which updates the bar and, on
 * completion, dismisses the dialog, opens the reader and calls downState(0).
 */
package com.calravan.ytb.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.PDFA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {

    private final Context mContext;

    private final DownCallBack downCallBack;
    private final String apkUrl;

    public AlertDialog alertDialog1; // 提示
    public AlertDialog alertDialog2; // 下载
    private ProgressBar mProgress;

    private static final int DOWNLOADING = 1;
    private static final int DOWNLOADED = 2;
    private static final int DOWNLOAD_FAILED = 3;

    private String saveFileName;

    private int progress;
    private boolean cancelFlag = false;

    public UpdateManager(Context context, String fileUrl, DownCallBack downCallBack) {
        this.mContext = context;
        this.downCallBack = downCallBack;
        // The three-argument form prefixes MCBaseAPI.IMG_URL. The four-argument form uses fileUrl
        // as a full URL and ignores type. The local name is the text after the last '/', so
        // "docs/a.pdf" is saved as "a.pdf". With an empty fileUrl, saveFileName stays null.
        this.apkUrl = MCBaseAPI.IMG_URL + fileUrl;
        if (fileUrl != null && !fileUrl.equals("")) {
            saveFileName = Config.PDF_CACHE_PATH + "/" + fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        }
        MyLog.i("UpdateManager", "apkUrl = " + apkUrl);
        MyLog.i("UpdateManager", "saveFileName = " + saveFileName);
    }

    public UpdateManager(Context context, String fileUrl, DownCallBack downCallback, String type) {
        this.mContext = context;
        this.downCallBack = downCallback;
        this.apkUrl = fileUrl;
        if (fileUrl != null && !fileUrl.equals("")) {
            saveFileName = Config.PDF_CACHE_PATH + "/" + fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        }
        MyLog.i("UpdateManager", "apkUrl = " + apkUrl);
        MyLog.i("UpdateManager", "saveFileName = " + saveFileName);
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING:
                    // progress is written by the download thread just before each message is
                    // posted.
                    mProgress.setProgress(progress);
                    break;
                case DOWNLOADED:
                    if (alertDialog2 != null) {
                        alertDialog2.dismiss();
                    }
                    openPDFReader();
                    downCallBack.downState(0);
                    break;
                case DOWNLOAD_FAILED:
                    Toast.makeText(mContext, "网络断开，请稍候再试", Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
        }
    };

    public void showNoticeDialog() {
        MyLog.i("UpdateManager", "apkUrl = " + apkUrl);
        if (apkUrl == null || apkUrl.equals("")) {
            Toast.makeText(mContext, "请检查下载地址是否正确", Toast.LENGTH_SHORT).show();
            return;
        }

        @SuppressLint("InflateParams") View v = View.inflate(mContext, R.layout.dialog_download_pdf, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(v);
        alertDialog1 = builder.create();

        ((Button) v.findViewById(R.id.dialog_custom_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
                showDownloadDialog();
            }
        });

        ((Button) v.findViewById(R.id.dialog_custom_right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
            }
        });

        alertDialog1.show();
    }

    public void showDownloadDialog() {
        // 构造下载对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("正在下载");
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.softupdate_progress, null);
        mProgress = v.findViewById(R.id.update_progress);
        builder.setView(v);
        // 取消下载
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 设置取消状态
                dialog.dismiss();
                // Only the flag is set. The thread stops after its next chunk without posting
                // DOWNLOADED, and the partial file stays on disk.
                cancelFlag = true;
            }
        });
        alertDialog2 = builder.create();
        // Back and outside touches are ignored, so 取消 is the only way to close the dialog
        // mid-download.
        alertDialog2.setCancelable(false);
        alertDialog2.show();
        // 下载文件
        downloadAPK();
    }

    // 在单独的线程里下载文件
    public void downloadAPK() {
        // Clears any earlier cancel before the new thread starts.
        cancelFlag = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MyLog.i("UpdateManager", "apkUrl = " + apkUrl);
                    URL url = new URL(apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();

                    File file = new File(saveFileName);
                    FileOutputStream fos = new FileOutputStream(file);
                    int count = 0;
                    byte[] buf = new byte[1024];

                    while (true) {
                        int numread = is.read(buf);
                        count += numread;
                        // Percentage of Content-Length read so far: 512000 of 1024000 bytes gives
                        // 50.
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOADING);
                        // read returns -1 at end of stream, which posts DOWNLOADED and ends the
                        // loop. An exception posts DOWNLOAD_FAILED instead, which only shows a
                        // toast and leaves the progress dialog open.
                        if (numread > 0) {
                            fos.write(buf, 0, numread);
                        } else {
                            // 下载完成
                            mHandler.sendEmptyMessage(DOWNLOADED);
                            break;
                        }
                        if (cancelFlag) {
                            break;
                        }
                    }
                    fos.close();
                    is.close();
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 下载完成后自动跳转pdf阅读器
    public void openPDFReader() {
        // The path travels in the "filePath" extra. If the file is missing only a toast appears,
        // and downState(0) is still called afterwards.
        File f = new File(saveFileName);
        if (f.exists()) {
            Intent intent = new Intent(mContext, PDFA.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("filePath", saveFileName);
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "请检查根目录是否存在相应文件", Toast.LENGTH_SHORT).show();
        }
    }

    public interface DownCallBack {
        /**
         * This class only ever sends state 0, after a completed download.
         */
        public void downState(int state);// 0:下载完成
    }
}
