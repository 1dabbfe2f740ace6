/*
 * Wraps a WebView together with a top progress bar and a loading spinner, all inflated from
 * qf_web_view, and sets up settings, two JavaScript bridges, and chrome and page clients once at
 * construction. The chrome client drives the progress UI, camera and microphone prompts and file
 * choosing. The page client either loads links in place or opens them in a new WebViewA screen,
 * resizes the WebView when layout is 0, and answers .jpg/.png requests from a saved copy or a
 * background download. The setters only store flags that the callbacks read at the moment they
 * fire, so calling them before or after loadUrl both take effect.
 */
package com.calravan.ytb.QFView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calravan.ytb.InstanceEntity.SoundRecordingManagement;
import com.calravan.ytb.InstanceEntity.WebCameraHelper;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.webJSInterface.AppJSIntface;
import com.calravan.ytb.webJSInterface.ImageListnerIntface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;

/**
 * 自定义网页加载视图 webview
 *
 */
public class QFWebView extends LinearLayout {
    private static final String TAG = "QFWebView";
    private final Context context;
    /**
     * Public and also settable through setCallbackListener.
     */
    public QFWebView.CallbackListener callbackListener;
    /**
     * Last address given to loadUrl, null before that; every completion report carries this value
     * rather than the page actually shown.
     */
    private String url = null;
    /**
     * Set by loadUrl and again by each onPageFinished; shouldInterceptRequest checks it for the
     * cacheImages=0 flag.
     */
    private String showUrl;
    private WebView webView;
    private ProgressBar progressbar;
    private ProgressBar loading;
    protected Dialog loadingDialog;
    private final ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Handed to imageListnerIntface.addJS after every finished page; defaults to 0.
     */
    private int showBigImageType = 0;
    private ImageListnerIntface imageListnerIntface;
    /**
     * Receives 200 when progress reaches 100, or the WebView error code from onReceivedError.
     */
    private WebLoadCompleteBlack webLoadCompleteBlack;

    private WebConfigure webConfigure;

    /**
     * Only the value 0 lets the page callbacks replace the WebView's layout params; any other
     * value leaves them alone.
     */
    private int layout = 0;
    /**
     * When false (the default), http and https link clicks open a new WebViewA activity instead of
     * navigating inside this view.
     */
    private boolean isShouldOverrideUrl = false;

    public QFWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public QFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public QFWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebLoadCompleteBlack(WebLoadCompleteBlack webLoadCompleteBlack) {
        this.webLoadCompleteBlack = webLoadCompleteBlack;
    }

    public void setShowBigImageType(int showBigImageType) {
        this.showBigImageType = showBigImageType;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public WebConfigure getWebConfigure() {
        return webConfigure;
    }

    public void setWebConfigure(WebConfigure webConfigure) {
        this.webConfigure = webConfigure;
    }

    public boolean isShouldOverrideUrl() {
        return isShouldOverrideUrl;
    }

    public void setShouldOverrideUrl(boolean shouldOverrideUrl) {
        isShouldOverrideUrl = shouldOverrideUrl;
    }

    /**
     * Called by every constructor, so views and settings exist before any loadUrl call.
     */
    public void init() {
        loadingDialog = CustomDialog.LineDialogWeb(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view, which is why the findViewById lookups below can find the
        // progress bars and WebView.
        inflater.inflate(R.layout.qf_web_view, this);
        imageListnerIntface = new ImageListnerIntface(context);
        progressbar = (ProgressBar) findViewById(R.id.web_progress_bar);
        webView = (WebView) findViewById(R.id.web_view);
        loading = (ProgressBar) findViewById(R.id.widget43);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // Wide viewport plus overview mode makes pages open zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置可以支持缩放
        webSettings.setSupportZoom(true);
        //设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 允许文件访问
        webSettings.setAllowFileAccess(true);
        // The file access turned on just above is turned off again further down; the later call is
        // the one in effect.
        webSettings.setAllowContentAccess(true);

        //网络和缓存相关

        if (YTBApplication.isNetworkAvailable(context)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//使用默认缓存机制，如果缓存没有过期，直接加载本地数据
        } else {
            MyLog.i(TAG, "当前网络不可");
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//最优先使用缓存
        }
        String cacheDirPath = context.getFilesDir().getAbsolutePath() + "/webViewCacheDir";
        MyLog.i(TAG, "cacheDirPath:" + cacheDirPath);
        //设置路径
        webSettings.setAppCachePath(cacheDirPath);
        //禁止Webview从URL访问文件
        webSettings.setAllowFileAccess(false);
        //禁止Webview从file://获取的html内容运行任意脚本
        webSettings.setAllowFileAccessFromFileURLs(false);
        //禁止运行在一个URL环境中的JavaScript访问来自其他URL环境的内容
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("gb2312");
        webSettings.setDomStorageEnabled(true);//开启dom缓存
        webSettings.setDatabaseEnabled(true);//开启数据库缓存
        webSettings.setAppCacheEnabled(true);

        // Page script reaches these objects as window.appJsIntface and window.bigimagejs; the
        // second is the target of the script injected by addJS.
        webView.addJavascriptInterface(new AppJSIntface(this, context), "appJsIntface");
        webView.addJavascriptInterface(imageListnerIntface, "bigimagejs");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                MyLog.i(TAG, "newProgress:" + newProgress);
                // The spinner is shown on every progress update and hidden only when progress
                // reaches 100.
                loading.setVisibility(View.VISIBLE);
                // At 100 both indicators hide and the listener gets 200 with the loadUrl address;
                // anything below 100 just updates the bar.
                if (newProgress == 100) {
                    progressbar.setVisibility(GONE);
                    loading.setVisibility(GONE);
                    if (webLoadCompleteBlack != null) {
                        webLoadCompleteBlack.onComplete(200, url);
                    }
                } else {
                    if (progressbar.getVisibility() == GONE)
                        progressbar.setVisibility(VISIBLE);
                    progressbar.setProgress(newProgress);
                }
            }


            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                try {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(context)
                                    .setMessage(request.getOrigin() + " 请求使用摄像头或麦克风，是否允许？")
                                    .setCancelable(false)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Grants every resource the page asked for, camera and
                                            // microphone alike.
                                            request.grant(request.getResources());
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            request.deny();
                                        }
                                    })
                                    .show();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app owns filePathCallback, so
                // WebCameraHelper has to deliver a result through it.
                WebCameraHelper.getInstance().showOptions(context, filePathCallback, fileChooserParams);
                return true;
            }
        });


		/*
         * Public class
		 * android.webkit.WebViewClient extends Object Boolean
		 * shouldOverrideUrlLoading(WebView view, String url) 给应用程序一个在
		 * 页面控制url加载
		 */
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                MyLog.i(TAG, "isShouldOverrideUrl:" + isShouldOverrideUrl);
                if (isShouldOverrideUrl) {
                    if (layout == 0) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT);
                        webView.setLayoutParams(params);
                    }
                    return false;
                }

                try {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        Intent intent = new Intent();
                        intent.setClass(context, WebViewA.class);
                        intent.putExtra("url", url);
                        YTBApplication.getInstance().getShowActivity().startActivity(intent);
                        return true;
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (layout == 0) {
                    MyLog.i(TAG + 1, "onPageStarted : " + url);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    webView.setLayoutParams(param);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书错误时取消加载
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Keeps showUrl matched to the page just finished, so later image interception
                // follows that page's cacheImages flag.
                showUrl = url;
                MyLog.i(TAG + 1, "onPageFinished = " + url);
                MyLog.i(TAG + 1, "onPageFinished = " + webView.getContentHeight());
                if (layout == 0) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    webView.setLayoutParams(params);
                }

                // The Handler uses the looper of the thread running this callback; the image
                // script is injected one second after every finished page.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageListnerIntface.addJS(webView, showBigImageType);
                    }
                }, 1000);

            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (webLoadCompleteBlack != null) {
                    webLoadCompleteBlack.onComplete(errorCode, url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                MyLog.i(TAG, "shouldInterceptRequest showUrl:" + showUrl);
                MyLog.i(TAG, "shouldInterceptRequest url:" + url);
                if (showUrl.contains("cacheImages=0")) {
                    return null;
                }
                if (url.lastIndexOf(".jpg") == -1 && url.lastIndexOf(".png") == -1 && url.lastIndexOf(".JPG") == -1 && url.lastIndexOf(".PNG") == -1) {
                    return null;
                }
                WebResourceResponse webResourceResponse = null;
                // A saved copy is re-encoded at quality 100, as JPEG when the URL contains .jpg or
                // .JPG and as PNG otherwise, yet it is always labelled image/png.
                Bitmap bitmap = QFDownloadImage.getBitmap(QFDownloadImage.getQFDownLoadSavePath(url));
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    if (url.lastIndexOf(".jpg") != -1 || url.lastIndexOf(".JPG") != -1) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    }
                    ByteArrayInputStream byis = new ByteArrayInputStream(baos.toByteArray());
                    webResourceResponse = new WebResourceResponse("image/png", "UTF-8", byis);
                } else {
                    try {
                        PipedOutputStream out = new PipedOutputStream();
                        // The input end goes back to the WebView at once while the download
                        // callback fills the output end from another thread; the writer blocks
                        // whenever the pipe buffer is full until the WebView reads.
                        PipedInputStream input = new PipedInputStream(out);
                        QFDownloadImage.httpDownload2(url, new QFDownloadImage.QFDownImageCompleteBack() {
                            @Override
                            public void completeBack(byte[] imageData) {
                                try {
                                    if (imageData != null) {
                                        out.write(imageData);
                                    }
                                    // Closing even when imageData is null ends the stream, so the
                                    // WebView sees an empty image instead of waiting forever.
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        webResourceResponse = new WebResourceResponse("image/png", "UTF-8", input);
                    } catch (IOException e) {
                        // If the pipe cannot be built, null is returned and the WebView loads the
                        // image normally.
                        e.printStackTrace();
                    }
                }
                MyLog.i(TAG, "shouldInterceptRequest url:" + url);
                return webResourceResponse;
            }
        });
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
    }

    /**
     * 加载url网页
     */
    public void loadUrl(String url) {
        MyLog.i(TAG, "url1" + url);
        if (StringUtil.checkNull(url)) {
            return;
        }
        this.url = url;
        // Resetting showUrl here lets image requests made before the first page finishes see the
        // new address.
        this.showUrl = url;
        webView.getSettings().setJavaScriptEnabled(!url.startsWith("file://"));
        progressbar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //如果录音监听是当前页面
        if (SoundRecordingManagement.getInstance().getTag() == this) {
            SoundRecordingManagement.getInstance().setTag(null);
            if (SoundRecordingManagement.getInstance().getRecordState() == SoundRecordingManagement.RecordState.RECORDING) {//如果正在录音，则取消录音
                SoundRecordingManagement.getInstance().cancelRecord();
            }
            SoundRecordingManagement.getInstance().setSoundRecorderListener(null);
        }
        MyLog.i(TAG, "onDetachedFromWindow 关闭页面");
    }

    /**
     * Casts the context to Activity to apply the slide-left transition, so the view must sit in an
     * Activity.
     */
    protected void goActivity(Intent intent) {
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * 回调接口
     *
     */
    public interface CallbackListener {

        void callback(Object object);
    }

    public interface WebLoadCompleteBlack {
        /**
         * state is 200 on full progress, otherwise the WebView error code; url is the address last
         * passed to loadUrl.
         */
        void onComplete(int state, String url);
    }


}
