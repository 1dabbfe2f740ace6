/*
 * Shows a PDF inside a composite layout, fetching it first when no cached copy exists. showData
 * maps a URL to a file under Config.PDF_CACHE_PATH. A cached file goes straight to showPdf;
 * otherwise the download button is shown, and a click starts downloadFile on a worker thread. That
 * thread streams into a .tmp file and posts progress, completion or failure to mHandler, which
 * updates views on its looper and opens the finished file. The seek bar, page buttons and PDFView
 * stay in step by mapping 1-based seek progress to 0-based page indexes. The share icon hands the
 * cached file to other apps.
 */
package com.calravan.ytb.TrainingCenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.FileUtils;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class PdfView extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * Message codes read by mHandler. DOWNLOADING carries a progress map in obj; the other two are
     * sent as empty messages.
     */
    private static final int DOWNLOADING = 1;//正在下载
    private static final int DOWNLOADED = 2;//下载完成
    private static final int DOWNLOAD_FAILED = 3;//下载失败
    /**
     * True while the user's finger is on the seek bar. Only the tracking callbacks below set and
     * clear it.
     */
    public boolean onDragProgress = false;
    private final boolean cancelFlag = false;
    private PDFView pdfView;
    private SeekBar seekBar;
    private TextView upPageTV;
    private TextView nowPageTV;
    private TextView nextPageTV;
    private LinearLayout pageMediaLL;
    private LinearLayout downloadPdfLL;
    private LinearLayout progressLL;
    private TextView progressTV;
    private ProgressBar progressBar;
    private QFLoadBtn downloadBtn;
    private ImageView vipDownAlertIV;
    private QFLoadBtn lookBtn;
    private TextView errorTV;
    private ImageView sharePdfIV;
    private final Context context;
    private View view;
    /**
     * Last URL passed to showData. The download, look, share and completion paths all derive the
     * cache file from it, so showData must run before those controls are used.
     */
    private String fileUrl;
    /**
     * When set, the share icon asks it whether to share and skips the VIP check. When null,
     * sharing needs LoginUserManage.isVip().
     */
    public ShardPPTCallBack shardPPTCallBack;

    /**
     * Chooses between showing the cached file and offering a download. The choice rests only on
     * whether the cache path exists as a regular file.
     */
    public void showData(String fileUrl) {
        this.fileUrl = fileUrl;
        MyLog.i("PdfView", "showData - fileUrl:" + fileUrl);
        // An empty URL shows the error text and leaves the other views as they were.
        if (StringUtil.checkNull(fileUrl)) {
            MyLog.i("PdfView", "showData - 未上传文档");
            errorTV.setText("未上传文档");
            errorTV.setVisibility(VISIBLE);
            return;
        }
        errorTV.setVisibility(GONE);
        // This check and the later download write both use getFilePath, so a URL is cached under
        // its last path segment.
        File filePath = new File(getFilePath(fileUrl));
        if (filePath.exists() && filePath.isFile()) {
            MyLog.i("PdfView", "showData - 已下载到本地");
            downloadPdfLL.setVisibility(GONE);
            lookBtn.setVisibility(GONE);
            vipDownAlertIV.setVisibility(GONE);
            pdfView.setVisibility(VISIBLE);
            showPdf(fileUrl);
        } else {
            MyLog.i("PdfView", "showData - 未下载到本地");
            downloadPdfLL.setVisibility(VISIBLE);
            downloadBtn.setVisibility(VISIBLE);
            lookBtn.setVisibility(GONE);
            vipDownAlertIV.setVisibility(VISIBLE);
            pdfView.setVisibility(GONE);
            sharePdfIV.setVisibility(GONE);
        }
    }

    /**
     * Displays any local file without touching the cache or fileUrl. Unlike showPdf, it never
     * reveals the share icon and never sets pdfView visible itself. A missing path or a non-file
     * shows only the error text.
     */
    public void showPdfFromPath(String filePath) {
        if (StringUtil.checkNull(filePath)) {
            errorTV.setVisibility(VISIBLE);
            return;
        }
        errorTV.setVisibility(GONE);
        File file = new File(filePath);
        MyLog.i("tag", "filePath:" + file);
        if (file.exists() && file.isFile()) {
            MyLog.i("tag", "已下载到本地:");
            downloadPdfLL.setVisibility(GONE);
            lookBtn.setVisibility(GONE);
            vipDownAlertIV.setVisibility(GONE);
        } else {
            errorTV.setVisibility(VISIBLE);
            return;
        }
        // Swipe is disabled, so paging goes through the seek bar and the page buttons. spacing(10)
        // separates the pages.
        pdfView.fromFile(file)
                .defaultPage(0)
                .onPageChange(null)//翻页时的回调
                .enableSwipe(false)//是否允许翻页
                .enableAnnotationRendering(true)//加载注解
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        // initView sets the seek bar's minimum to 1, so a 10-page file gives a
                        // range of 1 to 10, one step per page.
                        seekBar.setMax(nbPages);
                    }
                })//加载完成的回调
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        MyLog.i("PdfView", "onPageChanged page: " + page);
                        MyLog.i("PdfView", "onPageChanged pageCount: " + pageCount);
                        // Library page indexes start at 0 while the seek bar starts at 1, so page
                        // 0 shows as progress 1. onStopTrackingTouch subtracts the 1 again.
                        seekBar.setProgress(page + 1);
                    }
                })
                .onPageScroll(null)//滑动的回调
                .scrollHandle(null)//滑动条
                .spacing(10)//页与页之间的距离
                .onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {
                        MyLog.i("PdfView", "onPageError page: " + page);
                        MyLog.i("PdfView", "onPageError t: " + t);
                    }
                })//页面加载出错时的回调
                .load();// 加载
    }

    /**
     * Downloads on a background thread and reports back through mHandler, so every view change
     * happens on the main thread. A URL not starting with "http" is prefixed with
     * MCBaseAPI.IMG_URL. The file is written to the cache path of str.
     */
    private void downloadFile(String str) {
        MyLog.i("UpdateManager", "str = " + str);
        // A null or empty URL never starts a thread. It hides the download controls and shows the
        // error straight away.
        if (StringUtil.checkNull(str)) {
            downloadPdfLL.setVisibility(GONE);
            lookBtn.setVisibility(GONE);
            vipDownAlertIV.setVisibility(GONE);
            errorTV.setVisibility(VISIBLE);
            sharePdfIV.setVisibility(GONE);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlStr = str;
                    // A relative path becomes absolute by prefixing the base URL. The cache name
                    // below still uses the unprefixed str.
                    if (!str.startsWith("http"))
                        urlStr = MCBaseAPI.IMG_URL + str;
                    MyLog.i("UpdateManager", "urlStr = " + urlStr);

                    URL url = new URL(urlStr);
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // Content length from the response, converted once for display as the total.
                    int fileSize = conn.getContentLength();//文件大小
                    String totalCount = FileUtils.convertFileZizeUnits(fileSize);
                    InputStream is = conn.getInputStream();//获取输入流
                    // Bytes go to a .tmp sibling first and are renamed only after the stream ends,
                    // so showData never treats a partial download as cached.
                    File file = new File(getFilePath(str) + ".tmp");
                    FileOutputStream fos = new FileOutputStream(file);//创建输出流
                    byte[] buffer = new byte[1024];
                    int count = 0; //总长度
                    while (true) {
                        // Each read of up to 1024 bytes posts one progress message before the end
                        // check, so the UI also gets an update on the final read.
                        int len = is.read(buffer); //读取的长度
                        count += len;
                        String downloadCount = FileUtils.convertFileZizeUnits(count);
                        String lenStr = FileUtils.convertFileZizeUnits(len) + "/s";
                        //计算下载的百分比
                        int progress = (int) (((float) count / fileSize) * 100);
                        HashMap<String, String> hashMap = new HashMap();
                        hashMap.put("totalCount", totalCount);//总内存
                        hashMap.put("downloadCount", downloadCount);//已下载
                        hashMap.put("len", lenStr);//下载的速度
                        hashMap.put("progress", progress + "");//下载进度
                        Message message = new Message();
                        message.what = DOWNLOADING;
                        message.obj = hashMap;
                        mHandler.sendMessage(message);
                        // A read returning zero or less ends the loop. Both streams are closed,
                        // and the reported result depends on the rename.
                        if (len <= 0) {
                            fos.close();
                            is.close();
                            // A failed rename reports failure and leaves the cache path absent, so
                            // showData will offer the download again.
                            if (file.renameTo(new File(getFilePath(str))))
                                mHandler.sendEmptyMessage(DOWNLOADED);
                            else
                                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                            return;
                        }
                        fos.write(buffer, 0, len);
                    }
                } catch (Exception e) {
                    // Any exception, such as a malformed URL or an I/O error, is reported to the
                    // UI as a failed download.
                    mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Shows the cached copy of fileUrl. Like showPdfFromPath it starts at page index 0, and it also
     * reveals the share icon.
     */
    private void showPdf(String fileUrl) {
        File file = new File(getFilePath(fileUrl));
        // A missing cache file shows the error text without hiding the other views.
        if (file.exists() && file.isFile()) {
            pdfView.setVisibility(VISIBLE);
            sharePdfIV.setVisibility(VISIBLE);
        } else {
            errorTV.setVisibility(VISIBLE);
            return;
        }
        MyLog.i("initView", "file:" + file);
        pdfView.fromFile(file)
                .defaultPage(0)//默认显示第一页
                .onPageChange(null)//翻页时的回调
                .enableSwipe(false)//是否允许翻页
                .enableAnnotationRendering(true)//加载注解
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        seekBar.setMax(nbPages);
                    }
                })//加载完成的回调
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        MyLog.i("PdfView", "onPageChanged page: " + page);
                        MyLog.i("PdfView", "onPageChanged pageCount: " + pageCount);
                        seekBar.setProgress(page + 1);
                    }
                })
                .onPageScroll(null)//滑动的回调
                .scrollHandle(null)//滑动条
                .spacing(10)//页与页之间的距离
                .onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {
                        MyLog.i("PdfView", "onPageError page: " + page);
                        MyLog.i("PdfView", "onPageError t: " + t);
                    }
                })//页面加载出错时的回调
                .load();// 加载
    }

	/*下载的消息处理，运用Handler处理整个过程*/

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        // Created with no Looper argument, so it runs on the looper of the thread that builds the
        // view, normally the main thread. The worker thread only posts messages to it.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case DOWNLOADING:
                    progressLL.setVisibility(VISIBLE);
                    // The map values are strings built in downloadFile. Progress is parsed back to
                    // an int for the bar.
                    HashMap<String, String> hashMap = (HashMap<String, String>) msg.obj;
                    String totalCount = String.valueOf(hashMap.get("totalCount"));
                    String downloadCount = String.valueOf(hashMap.get("downloadCount"));
                    String len = String.valueOf(hashMap.get("len"));
                    int progress = StringUtil.toInt(hashMap.get("progress"));
                    progressBar.setProgress(progress);
                    // Shows the total, then the amount downloaded so far, then the size of the
                    // last chunk labelled as per second.
                    progressTV.setText(totalCount + " /  " + downloadCount + "    " + len);
                    break;

                case DOWNLOADED:
                    progressLL.setVisibility(GONE);
                    downloadBtn.setVisibility(GONE);
                    vipDownAlertIV.setVisibility(GONE);
                    errorTV.setVisibility(GONE);
                    // The look button is made visible, then hidden again at once whenever fileUrl
                    // is set. It stays on screen only when fileUrl is empty.
                    lookBtn.setVisibility(VISIBLE);
                    if (!StringUtil.checkNull(fileUrl)) {
                        lookBtn.setVisibility(GONE);
                        showPdf(fileUrl);
                    }
                    break;
                // Failure hides the whole download area and shows the error, so no retry control
                // is left on screen.
                case DOWNLOAD_FAILED:
                    downloadPdfLL.setVisibility(GONE);
                    vipDownAlertIV.setVisibility(GONE);
                    lookBtn.setVisibility(GONE);
                    errorTV.setVisibility(VISIBLE);
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pdf_view2:
                // Tapping the PDF toggles the page controls, but only after a document with pages
                // has loaded.
                if (pdfView.getPageCount() > 0) {
                    if (View.GONE == pageMediaLL.getVisibility())
                        pageMediaLL.setVisibility(View.VISIBLE);
                    else {
                        pageMediaLL.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.up_page_tv:
                // The previous-page step stops at index 0.
                if (pdfView.getCurrentPage() > 0)
                    pdfView.jumpTo(pdfView.getCurrentPage() - 1);
                break;
            case R.id.next_page_tv:
                if (pdfView.getCurrentPage() < pdfView.getPageCount())
                    pdfView.jumpTo(pdfView.getCurrentPage() + 1);
                break;
            case R.id.download_btn:
                if (!StringUtil.checkNull(fileUrl)) {
                    downloadFile(fileUrl);
                    // The progress row appears and the button hides at once, before the worker
                    // thread sends its first message.
                    progressLL.setVisibility(VISIBLE);
                    downloadBtn.setVisibility(GONE);
                }
                break;
            case R.id.look_btn:
                if (!StringUtil.checkNull(fileUrl)) {
                    lookBtn.setVisibility(GONE);
                    showPdf(fileUrl);
                }
                break;
            case R.id.share_pdf_iv:
                // With a callback set, its return value alone decides whether to share. A false
                // return does nothing, and the VIP check is skipped.
                if (shardPPTCallBack != null) {
                    if (shardPPTCallBack.shouldOverrideShare()) {
                        File file = new File(getFilePath(fileUrl));
                        // The authority string must match a FileProvider declared for the app. The
                        // read-permission flag lets the receiving app open the content URI.
                        Uri shareFile = FileProvider.getUriForFile(context, "com.calravan.ytb.fileProvider", file);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, shareFile);
                        shareIntent.setType("application/pdf");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(Intent.createChooser(shareIntent, "分享文件至..."));
                    }
                } else {
                    //判断是否是会员
                    if (!LoginUserManage.isVip()) {
                        // Non-VIP users get a dialog instead of the share sheet. The button titles
                        // also serve as the keys for the colors and for the click branch.
                        String[] btnArr = {"暂不", "去开通"};
                        Map<String, String> colorMap = new HashMap();
                        colorMap.put("去开通", "#379DF2");
                        colorMap.put("暂不", "#ff666666");
                        QFDialogView.showAialog("提示", "开通会员可分享课件", btnArr, colorMap, new QFDialogView.BtnClick() {
                            @Override
                            public void btnClick(Dialog dialog, View view, String title) {
                                // Only the open button navigates to the in-app web page; any other
                                // title dismisses the dialog.
                                if ("去开通".equals(title)) {
                                    Intent intent = new Intent(context, WebViewA.class);
                                    String vipUrl = "https://appinterface.vendor.example/s10";
                                    intent.putExtra("url", vipUrl);
                                    context.startActivity(intent);
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                        return;
                    }

                    // The VIP path builds the same share intent as the callback path.
                    File file = new File(getFilePath(fileUrl));
                    Uri shareFile = FileProvider.getUriForFile(context, "com.calravan.ytb.fileProvider", file);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareFile);
                    shareIntent.setType("application/pdf");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(Intent.createChooser(shareIntent, "分享文件至..."));
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (pdfView != null) {
            // Shows progress over page count, e.g. "3/10". It fires for changes made by
            // onPageChanged as well as for drags.
            nowPageTV.setText(progress + "/" + pdfView.getPageCount());

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        onDragProgress = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        onDragProgress = false;
        if (pdfView != null) {
            MyLog.i("PdfView", "onStopTrackingTouch seekBar: " + seekBar.getProgress());
            // Converts the 1-based progress back to a 0-based page, so progress 10 of 10 jumps to
            // index 9.
            pdfView.jumpTo(seekBar.getProgress() - 1);
        }
    }

    private String getFilePath(String url) {
        // Keeps only the text after the last '/', e.g. "docs/a/guide.pdf" gives "guide.pdf". A URL
        // with no slash gives lastIndexOf -1 and so the whole string. Different URLs that end in
        // the same name share one cache file.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        String filePath = Config.PDF_CACHE_PATH + fileName;
        MyLog.i("getFilePath:" + filePath);
        return filePath;
    }

    public PdfView(Context context) {
        super(context);
        this.context = context;
        // Each constructor inflates the layout and binds the views, so the fields used above are
        // set before any public method runs.
        initView();
    }

    public PdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PdfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * 添加分享的回调
     */
    public void setShardPPTCallBack(ShardPPTCallBack shardPPTCallBack) {
        this.shardPPTCallBack = shardPPTCallBack;
    }

    /**
     * Lets the host decide whether the share icon opens the system share sheet.
     */
    public interface ShardPPTCallBack {
        /**
         * 重写分享的方法，返回true 将弹出分享
         */
        boolean shouldOverrideShare();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.view_pdf, this);
        pageMediaLL = view.findViewById(R.id.page_media_ll);
        // The page controls start hidden and appear only when the PDF is tapped.
        pageMediaLL.setVisibility(GONE);
        pdfView = view.findViewById(R.id.pdf_view2);
        pdfView.setOnClickListener(this);
        seekBar = findViewById(R.id.seek_progress);
        // A minimum of 1 makes progress match 1-based page numbers. SeekBar.setMin needs API level
        // 26 or later.
        seekBar.setMin(1);
        seekBar.setOnSeekBarChangeListener(this);
        upPageTV = (TextView) view.findViewById(R.id.up_page_tv);
        upPageTV.setOnClickListener(this);
        nowPageTV = (TextView) view.findViewById(R.id.now_page_tv);
        nextPageTV = (TextView) view.findViewById(R.id.next_page_tv);
        nextPageTV.setOnClickListener(this);
        downloadPdfLL = view.findViewById(R.id.download_pdf_ll);
        progressLL = view.findViewById(R.id.progress_ll);
        progressLL.setVisibility(GONE);
        progressTV = view.findViewById(R.id.progess_tv);
        progressBar = view.findViewById(R.id.progress);
        downloadBtn = view.findViewById(R.id.download_btn);
        downloadBtn.setOnClickListener(this);
        vipDownAlertIV = view.findViewById(R.id.vip_down_alert_iv);
        lookBtn = view.findViewById(R.id.look_btn);
        lookBtn.setOnClickListener(this);
        errorTV = view.findViewById(R.id.error_tv);
        sharePdfIV = view.findViewById(R.id.share_pdf_iv);
        sharePdfIV.setOnClickListener(this);
    }
}
