/*
 * Hosts a web page in a full-window web view under the app's navigation bar and links the page and
 * the native screen in both directions. onCreate works out the URL and the WebConfigure before
 * initView reads them to build the bar and load the page. Public methods such as hiddenNavHeader,
 * setShareObject and setOffGestureBack let the page change the bar, status bar, share target and
 * back handling. The back key and back icon ask the page through appWillBack before leaving, and
 * keyboard height changes reach the page through keyboardChange. onResume and onPause report view
 * duration based on intoTime.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class WebViewA extends BaseActivity implements View.OnClickListener {
    private String url;
    private QFWebView webView;
    private WebConfigure webConfigure;
    private ShareObject shareObject;
    /**
     * When true, onKeyDown consumes every key, not only back, so the page fully controls leaving.
     */
    private boolean isOffGestureBack = false;
    /**
     * Set to the resume time in ms and cleared to 0 on pause; detailDurationRecord subtracts it
     * from the current time.
     */
    public long intoTime = 0l;
    /**
     * Overwritten by the layout listener in onCreate with the measured keyboard height in pixels,
     * or 0 when closed.
     */
    public int keyboardHeight=924;


	private void initView() {
        MyLog.i(tag, "initView");
        getLeftIV().setOnClickListener(this);
        getLeftTV().setOnClickListener(this);
        getRightTV().setVisibility(View.INVISIBLE);
        getLeftTV().setText("关闭");
        // The more icon is shown for types 1, 3, 13 and 14, or whenever the configuration already
        // lists share items.
        if (null != webConfigure && ("1".equals(webConfigure.getType())||"3".equals(webConfigure.getType())
                ||"13".equals(webConfigure.getType())||"14".equals(webConfigure.getType())
                ||!StringUtil.checkNull(webConfigure.getShareItems()))) {
            getRightIV().setVisibility(View.VISIBLE);
            getRightIV().setImageResource(R.drawable.more_2);
            getRightIV().setOnClickListener(this);
        }
        webView = findViewById(R.id.qf_web_view);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setLayout(LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setShowBigImageType(-1);
        webView.setShouldOverrideUrl(true);
        webView.setWebLoadCompleteBlack(new QFWebView.WebLoadCompleteBlack() {
            @Override
            public void onComplete(int progress, String title) {
                // The close text only appears once the page has navigated, meaning the history
                // holds more than one entry; until then the back icon already closes.
                if (webView.getWebView().copyBackForwardList().getSize() > 1) {
                    getLeftTV().setVisibility(View.VISIBLE);
                } else {
                    getLeftTV().setVisibility(View.INVISIBLE);
                }
                // An empty title takes the page title, and the placeholder "详情页" is replaced only
                // when the page supplies a non-empty title.
                if (StringUtil.checkNull(getTitleTV().getText())) {
                    getTitleTV().setText(StringUtil.nonEmpty(webView.getWebView().getTitle()));
                } else if ("详情页".equals(getTitleTV().getText().toString())
                        && !StringUtil.checkNull(webView.getWebView().getTitle())) {
                    getTitleTV().setText(StringUtil.nonEmpty(webView.getWebView().getTitle()));
                }
                // The shown title is copied into webConfigure so a share built in onClick uses the
                // page's real title.
                if (!StringUtil.checkNull(getTitleTV().getText().toString().trim())&&null!=webConfigure){
                    webConfigure.setTitle(getTitleTV().getText().toString().trim());
                }
                findViewById(R.id.root_ll).invalidate();
            }
        });
        webView.loadUrl(url);
    }

    public void hiddenNavHeader(final int style) {
        try {
            // Posting to the root view runs the changes on the main thread, so the page can call
            // this from another thread.
            findViewById(R.id.root_ll).post(new Runnable() {
                @Override
                public void run() {
                    if (null != getNavRootHeader()) {
                        // Only style 0 keeps the header; every other value hides it, and values
                        // other than 0 to 4 change nothing else.
                        getNavRootHeader().setVisibility(style == 0 ? View.VISIBLE : View.GONE);
                    }
                    Window window = getWindow();
                    if (style == 0 || style == 1) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else if (style == 2) {
                        window.setStatusBarColor(Color.TRANSPARENT);
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else if (style == 3) {
                        window.setStatusBarColor(Color.TRANSPARENT);
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else if (style == 4) {
                        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOffGestureBack(boolean off) {
        MyLog.i("setOffGestureBack", "off:" + off);
        isOffGestureBack = off;
    }

    public void goBack(final boolean autoFinishAnim) {
        if (isFinishing())
            return;
        if (null != webView) {
            // The script call is posted to the web view so it runs on its thread, whatever thread
            // called goBack.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    MyLog.i(tag, "onReceiveValue -> 返回");
                    try {
                        webView.getWebView().evaluateJavascript("javascript:appWillBack()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                MyLog.i(tag, "onReceiveValue -> value:" + value);
                                // The page can veto leaving: native navigation happens only when
                                // appWillBack returns an empty result or "1". Any other answer
                                // leaves it to the page.
                                if (StringUtil.checkNull(value) || "1".equals(value)) {
                                    // With history and autoFinishAnim set, the web view steps back
                                    // one page; otherwise the activity closes.
                                    if (webView.getWebView().canGoBack() && autoFinishAnim) {
                                        webView.getWebView().goBack();
                                    } else {
                                        finishAnim();
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyLog.i(tag, "onReceiveValue -> e:" + e);
                    }
                }
            });
        }
    }

    public void setShareObject(final ShareObject shareObject) {
        MyLog.i(tag, "shareObject1" + shareObject);
        this.shareObject = shareObject;
        if (shareObject != null) {
            // Both branches post so that the icon change happens on the main thread.
            findViewById(R.id.root_ll).post(new Runnable() {
                @Override
                public void run() {
                    getRightIV().setVisibility(View.VISIBLE);
                    getRightIV().setImageResource(R.drawable.more_2);
                    getRightIV().setOnClickListener(WebViewA.this);
                }
            });
        } else {
            findViewById(R.id.root_ll).post(new Runnable() {
                @Override
                public void run() {
                    getRightIV().setVisibility(View.GONE);
                }
            });
        }
    }

    public void keyboardChange(int keyboard_height) {
        MyLog.i(tag, "keyboardHeight:" + keyboard_height);
        if (isFinishing())
            return;
        if (null != webView) {
            try {
                // The height is passed to the page's keyboardChange as a quoted string, in the
                // unit the caller chose (the layout listener sends density-scaled values).
                webView.getWebView().evaluateJavascript("javascript:keyboardChange('" + (keyboard_height) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        MyLog.i(tag, "onReceiveValue -> value:" + value);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                MyLog.i(tag, "onReceiveValue -> e:" + e);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MyLog.i(tag, "hiddenNavHeader->keyCode:" + keyCode);
        // Checked before the key code, so with gesture back off even non-back keys skip the
        // default handling.
        if (isOffGestureBack) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close text finishes at once, while the back icon first goes through the page's
        // appWillBack check.
        if (id == R.id.left_tv_btn) {
            finishAnim();
        } else if (id == R.id.left_iv_btn) {
            goBack(true);
        } else if (id == R.id.right_iv_btn) {
            // A share object set by the page takes priority; otherwise one is built from
            // webConfigure and the current page URL.
            if (null != shareObject) {
                Intent intent = new Intent(this, ShareA.class);
                intent.putExtra("shareObject", shareObject);
                startActivity(intent);
            } else {
                ShareObject shareObject = new ShareObject();
                shareObject.setTitle(webConfigure.getTitle());
                shareObject.setDescribe(webConfigure.getDescribe());
                shareObject.setImageUrl(webConfigure.getImageUrl());
                shareObject.setShareType(webConfigure.getType());
                shareObject.setShareContentNo(webConfigure.getNo());
                shareObject.setUrl(webView.getWebView().getUrl());
                if (null != webConfigure.getInfo()) {
                    shareObject.setShareInfo(webConfigure.getInfo());
                }
                // Explicit share items win. With type, number and title all present, the full
                // target list is offered; otherwise only open-in-browser and copy-link.
                if (!StringUtil.checkNull(webConfigure.getShareItems())) {
                    shareObject.setShareItems(webConfigure.getShareItems());
                } else if (!StringUtil.checkNull(webConfigure.getType()) && !StringUtil.checkNull(webConfigure.getNo())
                        && !StringUtil.checkNull(webConfigure.getTitle())) {
                    shareObject.setShareItems("在浏览器打开,复制链接,微信,朋友圈,微博,讨论群,关注的人,");
                } else {
                    shareObject.setShareItems("在浏览器打开,复制链接,");
                }
                Intent intent = new Intent(this, ShareA.class);
                intent.putExtra("shareObject", shareObject);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_shopping_web), params);
        MyLog.i(tag, "onCreate");
        webConfigure = (WebConfigure) getIntent().getSerializableExtra("webConfigure");
        url = getIntent().getStringExtra("url");
        // With no URL in the intent, the configuration's URL is used. If that is also empty, a
        // detail URL is built from type and number. With no configuration the URL stays empty.
        if (StringUtil.checkNull(url)) {
            if (null != webConfigure && StringUtil.checkNull(url = webConfigure.getUrl())) {
                url = GlobalObject.getDetailUrl(webConfigure.getType(), webConfigure.getNo());
            }
        } else {

            // A given URL may carry an encrypted "text" parameter under "para". Once decrypted and
            // parsed, its dataType and dataNo set the configuration's type and number, creating
            // one if needed. Any failure is swallowed and the configuration stays as it was.
            try {
                JSONObject urlObject = StringUtil.analysisURL(url);
                MyLog.i(tag, "urlObject:" + urlObject);
                if (null != urlObject && null != urlObject.get("para")) {
                    JSONObject para = urlObject.getObject("para", JSONObject.class);
                    MyLog.i("processQRcode", "para:" + para);
                    String text = para.getString("text");
                    MyLog.i("processQRcode", "text:" + text);
                    if (!StringUtil.checkNull(text)) {
                        String jsonStr = AESUtil.decryptAES(text);
                        MyLog.i("processQRcode", "jsonStr:" + jsonStr);
                        JSONObject obj = JSON.parseObject(jsonStr);
                        if (obj != null) {
                            if (webConfigure == null) {
                                webConfigure = new WebConfigure();
                            }
                            webConfigure.setType(obj.getString("dataType"));
                            webConfigure.setNo(obj.getString("dataNo"));
                            webConfigure.setUrl(url);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must follow the URL and configuration steps, since initView reads both to choose the
        // icons and load the page.
        initView();

        Rect r = new Rect();
        final LinearLayout rootLL = (LinearLayout) findViewById(R.id.root_ll);
        // Runs on every layout pass and compares the visible frame with the screen height to
        // detect the soft keyboard.
        rootLL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 获取当前界面的可视部分
                        rootLL.getWindowVisibleDisplayFrame(r);
                        MyLog.i(tag, "rootLL.getHeight(): " + rootLL.getHeight());
                        MyLog.i(tag, "SCREEN_HEIGHT: " + Config.SCREEN_HEIGHT);

                        // 两次高度不一致，将差值视为软键盘高度
                        int screenHeight1 = rootLL.getRootView().getHeight();
                        // This root-view difference is only logged and is replaced by the
                        // Config.SCREEN_HEIGHT difference below. The root view height is still
                        // used for the threshold.
                        int screenHeight = screenHeight1 - r.height();

                        MyLog.i(tag, "screenHeight1: " + screenHeight);
                        MyLog.i(tag, "screenHeight2: " + (Config.SCREEN_HEIGHT - r.height()));
                        MyLog.i(tag, "r.height(): " + r.height());

                        // Example: SCREEN_HEIGHT 2000 and visible height 1200 give 800. With a
                        // root view of 2000 the threshold is 300, so the keyboard counts as open.
                        // With DENSITY 2 the page gets 400.
                        screenHeight = Config.SCREEN_HEIGHT - r.height();
                        // 一般情况下，虚拟按键的高度较小，此判断可排除虚拟按键的出现导致的误差
                        if (screenHeight > screenHeight1 * 0.15) {
                            // 软键盘高度
                            keyboardHeight = screenHeight;
                            MyLog.i(tag, "键盘高度: " + keyboardHeight);
                            // The pixel height is divided by Config.DENSITY and truncated before
                            // it is sent to the page.
                            keyboardChange((int)(keyboardHeight/Config.DENSITY));
                        } else {
                            // 键盘关闭
                            keyboardHeight = 0;
                            MyLog.i(tag, "键盘关闭:0");
                            keyboardChange(0);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        intoTime = System.currentTimeMillis();
        // Sends the enter record (type 0). Because intoTime was just set, the duration sent is
        // about 0.
        detailDurationRecord(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends the leave record before intoTime is reset. Example: a pause 30 seconds after
        // resume reports about 30000 ms.
        detailDurationRecord(1);
        intoTime = 0l;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.i(tag, "onDestroy");
    }

    public void detailDurationRecord(int type) {//0 进入详情 1 离开详情
        // Without a configuration there is no type or number to report, so nothing is sent.
        if (webConfigure == null) {
            return;
        }
        InterFace.detailDurationRecord(webConfigure.getType(), webConfigure.getNo(), String.valueOf(type), (System.currentTimeMillis() - intoTime), null);
    }
}
