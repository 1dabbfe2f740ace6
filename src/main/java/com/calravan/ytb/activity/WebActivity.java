/*
 * Shows one web page, whose address and header title come in as Intent extras, and links that page
 * back to native screens. onCreate reads the extras and picks a leave prompt, setBar fills the
 * header, and init sets up and loads the WebView. Both the header arrow and the hardware back key
 * go through goBack, which steps back through WebView history before leaving and asks first when
 * backMsg is set. After each page finishes, an injected script sends image taps to
 * JavascriptInterface, which opens a native image pager. The page can also call that bridge to
 * close the screen or to report a finished post.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calravan.ytb.InstanceEntity.WebCameraHelper;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.ShareActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.galleryView.ImagePagerActivity;
import com.calravan.ytb.model.OrderProduct;
import com.calravan.ytb.model.SingleEntity;
import com.calravan.ytb.model.newCommodityModel;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * back, header_text, infor, rightImg1, right_img, application, params and finishAnim are not
 * declared here and are used as inherited from BaseActivity.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar bar;
    private String title;
    private String url;
    /**
     * Prompt shown when leaving with no WebView history left; when it is null or empty, goBack
     * closes the screen without asking.
     */
    private String backMsg;
    private Dialog dialogVersion;
    /**
     * When true, which is also the default when the extra is missing, onPageFinished injects the
     * image-tap script so page images open in the native pager.
     */
    private Boolean isShowBigImg = true;
    /**
     * Chooses which of two modularRecord codes postCardEndback sends; defaults to true.
     */
    private boolean isXianQuOrBiaoZhun = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View localView = initBar(R.layout.activity_web);
        addContentView(localView, params);
        title = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        isShowBigImg = getIntent().getBooleanExtra("isShowBigImg", true);
        isXianQuOrBiaoZhun = getIntent().getBooleanExtra("isXianQuOrBiaoZhun", true);
        backMsg = getIntent().getStringExtra("backMsg");
        // A default prompt is filled in only when the caller passed none. Appending "" turns a
        // null title into the text "null", so the String switch cannot throw on null.
        if (StringUtil.checkNull(backMsg)) {
            switch (title + "") {
                case "我的简历":
                    backMsg = "是否离开我的简历";
                    break;
                case "新建群发消息":
                    backMsg = "是否离开\"新建群发消息\"";
                    break;
                // For this title the screen starts finishing at once, yet setBar and init below
                // still run.
                case "新建群发消":
                    finishAnim();
                    break;
            }
        }
        // setBar sets the title text before init starts loading, because
        // MyWebViewClient.onPageStarted compares that text.
        setBar();
        init();
    }

    private void init() {
        bar = (ProgressBar) findViewById(R.id.web_progressBar);
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);//自适应
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);//保存webview中表单数据
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.requestFocusFromTouch();
        // The load is started before the text encoding, the chrome client, the JS bridge and the
        // page client are set on the lines below.
        webView.loadUrl(url);
        webView.getSettings().setDefaultTextEncodingName("gb2312");
        webView.setWebChromeClient(new MyWebChromeClient());//增加文件选择器
        // Registers the bridge under the name androidJsIntface; the script injected in
        // onPageFinished calls window.androidJsIntface by that exact name.
        webView.addJavascriptInterface(new JavascriptInterface(this), "androidJsIntface");
        webView.setWebViewClient(new MyWebViewClient(this));
        Log.i("WebActivity", "url = " + url);
    }

    /**
     * Shows the back arrow and the close text, both routed to onClick, and writes the title into
     * infor. Only for one specific title does it also show an edit icon and a share icon, each
     * sized from Config.SCREEN_WIDTH.
     */
    private void setBar() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        header_text.setText("关闭");
        header_text.setOnClickListener(this);
        infor.setText(StringUtil.nonEmpty(title));
        if (infor.getText().equals("医院介绍")) {
            rightImg1.setVisibility(View.VISIBLE);
            //item图片宽度
            ViewGroup.LayoutParams editIconParams = rightImg1.getLayoutParams();
            // Square icon: with SCREEN_WIDTH 1080, both sides become 1080 / 15 = 72 px.
            editIconParams.height = (Config.SCREEN_WIDTH / 15);
            editIconParams.width = (Config.SCREEN_WIDTH / 15);
            rightImg1.setLayoutParams(editIconParams);
            rightImg1.setBackgroundResource(R.drawable.jieshaobianji);
            rightImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user number and hospital account go through StringUtil.getAesString, and
                    // the result is appended as the text query parameter. This same activity is
                    // then reopened on that address with isShowBigImg false.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("userno", "" + application.getPersonalInfo().getNo());
                    params.put("hospitcont", "" + application.getPersonalInfo().getH_account());
                    String text = StringUtil.getAesString(params, null);
                    String urlBianJi = MCBaseAPI.API_URL + "/CompanInfoMation/AddUpdatePage?text=" + text;

                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this, WebActivity.class);
                    intent.putExtra("name", "医院编辑");
                    intent.putExtra("url", urlBianJi);
                    intent.putExtra("isShowBigImg", false);// 详情的图片显示为true。不是详情的图片显示为false
                    WebActivity.this.startActivity(intent);
                }
            });
            right_img.setBackgroundResource(R.drawable.fenxiang);
            //item图片宽度
            ViewGroup.LayoutParams shareIconParams = right_img.getLayoutParams();
            shareIconParams.width = (Config.SCREEN_WIDTH / 15);
            // Keeps a 37:33 width-to-height ratio. With SCREEN_WIDTH 1080 the width is 72, and the
            // height is 72 * 33 / 37 = 2376 / 37 = 64 after integer division.
            shareIconParams.height = (Config.SCREEN_WIDTH / 15 * 33 / 37);
            right_img.setLayoutParams(shareIconParams);
            right_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The hospitalInfo extra is read only at tap time; without it the tap does
                    // nothing.
                    HashMap<String, String> hospitalInfo = (HashMap<String, String>) getIntent().getExtras().get("hospitalInfo");
                    if (hospitalInfo == null) {
                        return;
                    }
                    // The ID and the user's number are packed into JSON and encrypted with
                    // AESUtil. If encryption throws, jsonStr stays empty and the share URL ends
                    // with an empty text parameter.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("comid", StringUtil.nonEmpty(hospitalInfo.get("ID") + ""));
                        json.put("invitationcode", application.getPersonalInfo().getNo());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    String jsonStr = "";
                    try {
                        jsonStr = AESUtil.encryptAES(String.valueOf(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(WebActivity.this, ShareActivity.class);
                    intent.putExtra("useno", application.getPersonalInfo().getNo());
                    intent.putExtra("title", StringUtil.nonEmpty(hospitalInfo.get("company_name") + ""));
                    intent.putExtra("des", StringUtil.nonEmpty(hospitalInfo.get("com_dist") + ""));
                    intent.putExtra("imgUrl", MCBaseAPI.IMG_URL + StringUtil.nonEmpty(hospitalInfo.get("remarks3") + ""));
                    intent.putExtra("sno", StringUtil.nonEmpty(hospitalInfo.get("ID") + ""));
                    intent.putExtra("url", MCBaseAPI.API_URL + "/CompanInfoMation/GetBackHispitnew?text=" + jsonStr);
                    WebActivity.this.startActivity(intent);

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // The arrow steps back through page history. The close text always leaves at once and
        // skips the leave prompt.
        switch (view.getId()) {
            case R.id.img_back_include_header:
                goBack();
                break;
            case R.id.img_back_include_header_text:
                finishAnim();
                break;
        }
    }

    /**
     * Example: after following two links inside the page, the first two back presses go back
     * through WebView history, and only the third reaches the backMsg check.
     */
    private void goBack() {
        //优先webview回退，然后页面返回
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (StringUtil.checkNull(backMsg)) {
            finishAnim();
        } else {
            // With a non-empty backMsg the screen finishes only after the dialog's right button is
            // tapped.
            initReturnBack(backMsg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consuming the hardware back key sends it through the same history-first logic as the
        // header arrow, so the system never finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //返回键提示
    private void initReturnBack(String string) {
        // dialogVersion is assigned below before the dialog can be tapped, so both buttons dismiss
        // the instance just shown.
        DialogStringInfo dio = new DialogStringInfo() {
            @Override
            public void LeftBtnClick(View v) {
                dialogVersion.dismiss();
            }

            @Override
            public void RightBtnClick(View v, String txt) {
                dialogVersion.dismiss();
                finishAnim();
            }
        };
        dio.setTitle(string);

        dialogVersion = CustomDialog.TwoBtnStringDialog_prize(this, dio, false);
        dialogVersion.show();
    }

    /**
     * Shows the close text only while there is history to go back through, and injects the image
     * script after each load. The Context argument is ignored.
     */
    private class MyWebViewClient extends WebViewClient {

        public MyWebViewClient(Context context) {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any certificate error cancels the load, so the page is not shown.
            handler.cancel();
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // For one specific title the close text is left untouched when a page starts;
            // onPageFinished still updates it for every title.
            if (!infor.getText().toString().trim().equals("简历详情")) {
                if (webView.canGoBack()) {
                    header_text.setVisibility(View.VISIBLE);
                } else {
                    header_text.setVisibility(View.GONE);
                }
            }

            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (webView.canGoBack()) {
                header_text.setVisibility(View.VISIBLE);
            } else {
                header_text.setVisibility(View.GONE);
            }
            if (isShowBigImg) {
                // Defines appFunctionGetImages in the page. It collects every img src into a list
                // and gives each image a click handler, which passes its own src and the whole
                // list, as a JSON string, to openImages.
                webView.loadUrl("javascript:" +
                        " function appFunctionGetImages() {var lis = [];" +
                        "var objs = document.getElementsByTagName(\"img\");" +
                        "for (var i = 0; i < objs.length; i++) {" +
                        "var done = objs[i].src;" +
                        "lis.push(done);" +
                        "};" +
                        "for (var i = 0; i < objs.length; i++) {objs[i].onclick = function () {" +
                        "var dones = this.src;" +
                        "window.androidJsIntface.openImages(dones, JSON.stringify(lis));" +
                        "}" +
                        "}" +
                        "}");
                // Runs the function just defined; both steps repeat on every finished page load.
                webView.loadUrl("javascript:appFunctionGetImages()");
            }
        }
    }

    /**
     * Page script can call the methods marked with the annotation. WebView makes these calls on a
     * background thread, not the UI thread.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openImages(String imgUrl, String imagesLis) {

            JSONArray jsonArray = JSON.parseArray(imagesLis);
            ArrayList<String> images = new ArrayList<String>();
            for (Object jsOb : jsonArray) {
                // Each JSON element is converted to text by appending "", so a null element
                // becomes "null".
                images.add(jsOb + "");
            }
            System.out.println(imgUrl);
            System.out.println(imagesLis);
            System.out.println(images);
            int index = 0;
            for (int j = 0; j < images.size(); j++) {
                String img = "" + images.get(j);
                Log.i("url", img);
                Log.i("url", imgUrl);
                if (img.equals(imgUrl)) {
                    index = j;
                    break;
                }
            }
            Intent intent = new Intent(context, ImagePagerActivity.class);
            intent.putExtra("image_urls", images);
            intent.putExtra("image_index", index);
            context.startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void back() {
            finishAnim();
        }

        @android.webkit.JavascriptInterface
        public void postCardEndback() {
            showToast("发帖成功");

            if(isXianQuOrBiaoZhun){
                InterFaceZhao.modularRecord("D0007", null);

            }else{
                InterFaceZhao.modularRecord("D0008", null);

            }
            finishAnim();
        }

        @android.webkit.JavascriptInterface
        private void buyItem(newCommodityModel commodityModel) {
            ArrayList<OrderProduct> list = new ArrayList<>();
            OrderProduct op = new OrderProduct();
            op.setT_singlecode(commodityModel.getNo());
            op.setImageURL(MCBaseAPI.API_URL + commodityModel.getDiagram_code());
            op.setName(commodityModel.getName());
            op.setSpecifications("");//产品规格
            op.setSingle_is_rmb(commodityModel.getSingle_is_rmb());
            op.setT_money(commodityModel.getMarketingPrice());
            op.setT_num(1);
            op.setT_btype(1);
            op.setT_skuno(commodityModel.getNo());
            list.add(op);
            SingleEntity singleEntity = new SingleEntity();
            singleEntity.setOrderItems(list);
            singleEntity.setOrderType(1);
            singleEntity.setHospitalNo(application.getPersonalInfo().getRemarks7());
            singleEntity.setSingle_is_rmb(commodityModel.getSingle_is_rmb());
            singleEntity.setFull_cut(commodityModel.getFull_cut());
            singleEntity.setDiscount_rate(commodityModel.getDiscount_rate());
            singleEntity.setMarketvaluePrice(commodityModel.getMarketingPrice());

            Intent int_d = new Intent(context, DetermineOrderActivity.class);
            int_d.putExtra("singleEntity", singleEntity);
            int_d.putExtra("num", 3);
            goActivity(int_d);
        }

    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is set to GONE; the branch below makes it visible again only when it
            // is INVISIBLE.
            if (newProgress == 100) {
                bar.setVisibility(View.GONE);
            } else {
                if (View.INVISIBLE == bar.getVisibility()) {
                    bar.setVisibility(View.VISIBLE);
                }
                bar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        //增加文件选择器
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            WebCameraHelper.getInstance().showOptions(WebActivity.this, filePathCallback, fileChooserParams);
            MyLog.i(tag, "onShowFileChooser");
            return true;
        }
    }

    private final static int FILECHOOSER_RESULTCODE = 98765;
}
