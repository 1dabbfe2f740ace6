/*
 * Shows a web page in a WebView, taking its address from the launching intent's "url" extra and
 * its title from the "name" extra, and adds native controls around it that depend on that title.
 * setBar writes the title into infor, and init, onClick, onKeyDown and the page callbacks then
 * branch on that text. So setBar must run before init, and both must follow the layout being
 * added. For "简历详情" a toolbar offers favoriting, an interview invitation and a chat; for "医院介绍"
 * edit and share icons appear. Page script calls back through JavascriptInterface to finish the
 * screen or to start an order, and the order step checks userIntegral, which onCreate fills in
 * asynchronously.
 */
package com.calravan.ytb.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.WebCameraHelper;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.message.ChatActivity;
import com.calravan.ytb.message.InputView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.OrderProduct;
import com.calravan.ytb.model.SingleEntity;
import com.calravan.ytb.model.newCommodityModel;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.CommonPopWindowBottom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院介绍商务网站查看
 */
public class CopyOfPrintDialogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 云打印的url
     */
    private static final String PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";
    /**
     * js注册的名称
     */
    private static final String JS_INTERFACE = "AndroidPrintDialog";
    /**
     * 编码
     */
    private static final String CONTENT_TRANSFER_ENCODING = "base64";
    /**
     * 关闭
     */
    private static final String CLOSE_POST_MESSAGE_NAME = "cp-dialog-on-close";
    private static final int REQ_CAMERA = 3;
    private static final int REQ_CHOOSE = 4;
    private static final int RESULT_IMAGE_CROP = 2;
    /**
     * 普通的进度条
     */
    private ProgressBar bar;
    /**
     * webview
     */
    private WebView dialogWebView;
    private String tempfilename;
    /**
     * Holds the launching intent. setBar reads its "name" extra and init its "url" extra, so it
     * must be assigned before either runs.
     */
    Intent cloudPrintIntent;
    ValueCallback<Uri> mUploadMessage;
    public static final int FILECHOOSER_RESULTCODE = 1;
    private TextView button;
    private Dialog dialogVersion;
    private int resultCode;

    private static final int ZXING_SCAN_REQUEST = 0x100cf;
    private static final String ZXING_URL = "http://zxing.appspot.com";
    private CommonPopWindowBottom popSetAvatar;
    /**
     * Stays 0 until the getinterlist callback parses "sum", so a commodity click that arrives
     * earlier is checked against 0 points.
     */
    private int userIntegral = 0;
    /**
     * Replaced on each successful postCommodityId lookup and then read to build the order.
     */
    private newCommodityModel commodity;

    private String positionname;
    private LinearLayout gonjulan;
    private final boolean is_shoucang = true;
    private ImageView image;
    private String resumeno;
    private LinearLayout shoucang;
    private LinearLayout toudijianli;
    private LinearLayout lijigoutong;
    private String rencainame;
    private String id;
    /**
     * Taken from the "type" extra. init hides the invitation button only when it equals "面试邀请",
     * and a null or any other value leaves the button visible.
     */
    private String type;
    private XListView listView;

    private CommonObjectAdapter adapterList;
    private final List<Object> news = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every extra may be absent, which leaves these fields null; resumeno and positionname are
        // later passed unchanged to the server calls and the invitation screen.
        Intent intent = getIntent();
        positionname = intent.getStringExtra("positionname");
        resumeno = intent.getStringExtra("resumeno");
        rencainame = intent.getStringExtra("name");
        id = intent.getStringExtra("positionid");
        type = intent.getStringExtra("type");
        resultCode = -1;
        // 获取launch它的intent
        cloudPrintIntent = getIntent();
        // 加载布局
        addContentView(initBar(R.layout.activity_web_fatie_layout), params);
        // 初始化Bar
        setBar();
        // 初始化
        init();
        // Fetches the user's point total in the background. On a success code with a Map result,
        // the "sum" entry is turned into text and parsed, so a "sum" of 120 sets userIntegral to
        // 120, while a non-integer text such as "12.5" makes Integer.parseInt throw.
        new DataRequestSynchronization(new Handler(), this)
                .getinterlist(new DataRequestSynchronization.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                            if (base.getResult() != null && base.getResult() instanceof Map) {
                                Map<String, Object> jsonRoot = (Map) base.getResult();

                                if (!StringUtil.checkNull(String.valueOf(jsonRoot.get("sum"))))
                                    userIntegral = Integer.parseInt(String.valueOf(jsonRoot.get("sum")));
                            }
                        }
                    }
                });
    }

    /**
     * 初始化
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // These ids belong to the layout that onCreate added through initBar, so init has to run
        // after addContentView.
        bar = (ProgressBar) findViewById(R.id.myProgressBar_commodity_details_layout);
        dialogWebView = (WebView) findViewById(R.id.wv_activity_commodity_details_layout);
        button = (TextView) findViewById(R.id.tv_exchange_activity_commodity_details_layout);
        gonjulan = (LinearLayout) findViewById(R.id.gongnenglan_relative);
        image = (ImageView) findViewById(R.id.shoucangimage);
        shoucang = (LinearLayout) findViewById(R.id.shoucang_layout);
        toudijianli = (LinearLayout) findViewById(R.id.toudijianli_layout);
        lijigoutong = (LinearLayout) findViewById(R.id.lijigoutong_layout);
        // Uses the literal-first-safe form through the null check, so a missing "type" extra
        // behaves like any other value and shows the button.
        if (type != null && type.equals("面试邀请")) {
            toudijianli.setVisibility(View.GONE);
        } else {
            toudijianli.setVisibility(View.VISIBLE);
        }
        shoucang.setOnClickListener(this);
        toudijianli.setOnClickListener(this);
        lijigoutong.setOnClickListener(this);
        button.setVisibility(View.GONE);

        // JavaScript must be on for the page to reach the bridge added below, and DOM storage and
        // form saving let pages keep state between loads.
        WebSettings settings = dialogWebView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);// 支持缩放
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_DEFAULT is a static constant of WebSettings reached through the instance, so this
        // uses the normal cache rules.
        settings.setCacheMode(settings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        dialogWebView.requestFocusFromTouch();// 支持获取手势焦点
        //防止页面中文 乱码
        settings.setDefaultTextEncodingName("gb2312");
        // 加载url
        dialogWebView.loadUrl(cloudPrintIntent.getStringExtra("url"));
        Log.i("MsgPictureView", "cloudPrintIntent.getStringExtra(\"url\") == " + cloudPrintIntent.getStringExtra("url"));
        dialogWebView.setWebChromeClient(new MyWebChromeClient());
        // 增加js接口
        dialogWebView.addJavascriptInterface(new JavascriptInterface(this), "androidJsIntface");
        dialogWebView.setWebViewClient(new MyWebViewClient(this));

        // infor already holds the "name" extra because setBar ran first. Only the "简历详情" title
        // shows the toolbar and asks the server whether this resume is already favorited.
        if (infor.getText().equals("简历详情")) {
            gonjulan.setVisibility(View.VISIBLE);
            new DataRequestSynchronization(new Handler(), this)
                    .isCollection("27", resumeno, new DataRequestSynchronization.RequestDataCallBack() {
                        @Override
                        public void completeback(Base base, Exception e) {
                            if (base != null) {
                                if (base.getCode().equals("success")) {
                                    if (base.getResult() instanceof Map) {
                                        @SuppressWarnings("unchecked")
                                        Map<String, Object> map = (Map<String, Object>) base.getResult();
                                        // A "count" of "1" means already favorited and shows the
                                        // highlighted icon, and any other value shows the plain
                                        // one.
                                        if (map.get("count").equals("1")) {
                                            image.setBackgroundResource(R.drawable.shoucangclick);
                                        } else {
                                            image.setBackgroundResource(R.drawable.shoucang);
                                        }
                                    }
                                }
                            }
                        }
                    });
        } else
            gonjulan.setVisibility(View.GONE);

    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }

    // 设置bar
    private void setBar() {
        // The back arrow and the "关闭" text both go to onClick. The page callbacks in
        // MyWebViewClient later show or hide header_text as web history appears.
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        header_text.setText("关闭");
        header_text.setOnClickListener(this);
        infor.setText(cloudPrintIntent.getStringExtra("name"));
        // Only the "医院介绍" title gets the edit and share icons. Each is sized to a fourteenth of
        // the screen width using integer division, so a 1080 px wide screen gives 1080 / 14 = 77
        // px squares.
        if (infor.getText().equals("医院介绍")) {
            rightImg1.setVisibility(View.VISIBLE);
            rightImg1.setBackgroundResource(R.drawable.edit);
            rightImg1.setOnClickListener(this);
            right_img.setBackgroundResource(R.drawable.share);
            right_img.setOnClickListener(this);

            ViewGroup.LayoutParams params = rightImg1.getLayoutParams();
            params.height = Config.SCREEN_WIDTH / 14;
            params.width = Config.SCREEN_WIDTH / 14;
            rightImg1.setLayoutParams(params);

            ViewGroup.LayoutParams params1 = right_img.getLayoutParams();
            params1.height = Config.SCREEN_WIDTH / 14;
            params1.width = Config.SCREEN_WIDTH / 14;
            right_img.setLayoutParams(params1);
        }
    }

    @Override
    public void onClick(View view) {
        // Shared by the cases that start another activity, and each case fills in its own class
        // and extras.
        Intent intent = new Intent();
        switch (view.getId()) {
            // For "简历详情" the arrow closes at once. Otherwise it steps back through web history
            // first, and only on the first page does it ask for confirmation.
            case R.id.img_back_include_header:
                if (infor.getText().toString().trim().equals("简历详情"))
                    finishAnim();
                else if (dialogWebView.canGoBack()) {
                    dialogWebView.goBack();
                } else {
                    initReturnBack_prize();
                }
                break;
            // Unlike the arrow, the "关闭" text skips web history and always goes straight to the
            // leave dialog.
            case R.id.img_back_include_header_text:
                initReturnBack_prize();
                break;
            case R.id.lijigoutong_layout: {
                GlobalObject.getInstance().setMessageSenderType("1");
                // The chat id is "app" followed by the "mader" entry of the "pinfo" extra, which
                // must be a HashMap. For example, a "mader" of 42 gives "app42".
                String conversationId = "app" + ((HashMap) getIntent().getExtras().get("pinfo")).get("mader");
                // A fixed greeting is sent into that conversation before ChatActivity opens, so
                // the chat starts with the message already there.
                InputView.sendExtrsDateMessage(EMClient.getInstance().chatManager()
                                .getConversation(conversationId, EMConversation.EMConversationType.Chat, true),
                        "你好，看了你的简历，很感兴趣，方便深入了解下吗？", null);
                Intent chatIntent = new Intent(this, ChatActivity.class);
                chatIntent.putExtra("conversationId", conversationId);
                goActivity(chatIntent);
                break;
            }
            // Builds a JSON object of the user number and hospital account and encrypts it with
            // AESUtil. The result is appended as the "text" query of the edit page, and this same
            // activity is reopened titled "医院编辑", so the new screen shows neither toolbar. If
            // encryption throws, strContentAES stays empty and the URL ends with "text=".
            case R.id.right_img_01:
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userno", application.getPersonalInfo().getNo());
                    jsonObject.put("hospitcont",application.getPersonalInfo().getH_account());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String strContentAES="";
                try {
                    strContentAES = AESUtil.encryptAES(String.valueOf(jsonObject));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("name", "医院编辑");
                intent.setClass(this, CopyOfPrintDialogActivity.class);
                intent.putExtra("url", MCBaseAPI.API_URL+"/CompanInfoMation/AddUpdatePage?text="+strContentAES);
                startActivity(intent);
                break;
            // Toggles the favorite on the server. A null result on success shows the plain icon
            // and any result shows the highlighted one, while a non-success code only shows the
            // server message.
            case R.id.shoucang_layout:
                new DataRequestSynchronization(new Handler(), this).uploadCollection("27", resumeno,
                        rencainame, application.getCompany(), new DataRequestSynchronization.RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception e) {
                                closeLoadingDialog();
                                if (base != null) {
                                    if (base.getCode().equals("success")) {
                                        if (base.getResult() == null) {
                                            image.setBackgroundResource(R.drawable.shoucang);
                                        } else {
                                            image.setBackgroundResource(R.drawable.shoucangclick);
                                        }
                                    } else {
                                        showToast(base.getMessage());
                                    }
                                }
                            }
                        });
                break;
            // Opens the invitation screen for this resume, passing the position name, resume
            // number and position id collected in onCreate.
            case R.id.toudijianli_layout:
                intent.setClass(this, InvitationActivity.class);
                intent.putExtra("name", "面试邀请");
                intent.putExtra("positionname", positionname);
                intent.putExtra("resumeno", resumeno);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Instances are reached only from page script through the name registered in init. Only the
     * methods marked with the annotation are callable, and WebView invokes them off the main
     * thread.
     */
    public class JavascriptInterface {

        /**
         * 上下文
         */
        private final Context context;

        /**
         * 构造方法获得上下文
         *
         * @param context
         */
        public JavascriptInterface(Context context) {
            this.context = context;

        }

        /**
         * Both this and back show the same toast and close the screen, so the page can use either
         * name.
         */
        @android.webkit.JavascriptInterface
        public void postCardEndback() {
            showToast("发帖成功");
            finishAnim();
        }

        @android.webkit.JavascriptInterface
        public void back() {
            showToast("发帖成功");
            finishAnim();
        }

        //点击商品
        @android.webkit.JavascriptInterface
        public void postCommodityId(String str) {
            // Looks up the commodity by the code the page sends. When its Single_is_rmb flag is
            // "1", userIntegral is compared with the marketing price cast to int, so a price of
            // 99.9 becomes 99, and 50 points shows "您的积分不够！" instead of ordering. Otherwise a
            // one-item order is built and DetermineOrderActivity opens with it and a "num" of 3.
            InterFaceZhao.getonlinesinglecodemodel(str, new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base base, Exception e) {
                    if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                        if (base.getResult() != null && base.getResult() instanceof newCommodityModel) {
                            commodity = (newCommodityModel) base.getResult();
                            if (commodity.getSingle_is_rmb().equals("1") && userIntegral < ((int) commodity.getMarketingPrice())) {
                                initReturnBack("您的积分不够！");
                            } else {
                                ArrayList<OrderProduct> mOrderPlayList = new ArrayList<
                                        OrderProduct>();
                                OrderProduct mOrderPlay = new OrderProduct();
                                mOrderPlay.setT_singlecode(commodity.getNo());
                                // The image address is the API base URL with the commodity's
                                // diagram code appended directly.
                                mOrderPlay.setImageURL(MCBaseAPI.API_URL + commodity.getDiagram_code());
                                mOrderPlay.setName(commodity.getName());
                                mOrderPlay.setSpecifications("");
                                mOrderPlay.setSingle_is_rmb(commodity.getSingle_is_rmb());
                                mOrderPlay.setT_money(commodity.getMarketingPrice());
                                mOrderPlay.setT_num(1);
                                // Each order line is fixed at a quantity of 1, and the commodity
                                // number serves as both the single code and the sku number.
                                mOrderPlay.setT_btype(1);
                                mOrderPlay.setT_skuno(commodity.getNo());
                                mOrderPlayList.add(mOrderPlay);
                                SingleEntity entity = new SingleEntity();
                                entity.setOrderItems(mOrderPlayList);
                                entity.setOrderType(1);
                                // The order's hospital number comes from the remarks7 field of the
                                // signed-in user's personal info.
                                entity.setHospitalNo(application.getPersonalInfo().getRemarks7());
                                entity.setSingle_is_rmb(commodity.getSingle_is_rmb());
                                entity.setFull_cut(commodity.getFull_cut());
                                entity.setDiscount_rate(commodity.getDiscount_rate());
                                entity.setMarketvaluePrice(commodity.getMarketingPrice());
                                Intent intent = new Intent(context, DetermineOrderActivity.class);
                                intent.putExtra("singleEntity", entity);
                                intent.putExtra("num", 3);
                                goActivity(intent);
                            }
                        }
                        // Runs after either branch, so the server message is shown whenever the
                        // lookup reports success, even when a points dialog is also up.
                        showToast(base.getMessage());
                    }
                }
            });
        }
    }

    /**
     * The hardware back key never walks web history, unlike the header arrow. It closes "简历详情"
     * directly and asks for confirmation elsewhere, and returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键退回
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (infor.getText().toString().trim().equals("简历详情"))
                finishAnim();
            else
                initReturnBack_prize();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the leave dialog. The title names the screen when the "name" extra is non-empty and
     * otherwise reads "是否取消发帖？". "否" only dismisses, while "是" dismisses and finishes.
     */
    private void initReturnBack_prize() {
        DialogStringInfo info = new DialogStringInfo() {

            @Override
            public void LeftBtnClick(View v) {
                dialogVersion.dismiss();

            }

            @Override
            public void RightBtnClick(View v, String edt) {
                dialogVersion.dismiss();
                finishAnim();
            }
        };
        if (cloudPrintIntent.getStringExtra("name") != null && !cloudPrintIntent.getStringExtra("name").equals(""))
            info.setTitle("是否离开\"" + cloudPrintIntent.getStringExtra("name") + "\"?");
        else
            info.setTitle("是否取消发帖？");
        info.setLeftBtnText("否");
        info.setRightBtnText("是");
        // dialogVersion is shared with initReturnBack, so the button callbacks always dismiss
        // whichever dialog was shown last.
        dialogVersion = CustomDialog.TwoBtnStringDialog1(this, info, false);
        dialogVersion.show();
    }

    /**
     * Shows a message with two buttons that both only dismiss it, and postCommodityId uses it when
     * there are not enough points.
     */
    private void initReturnBack(String title) {
        DialogStringInfo info = new DialogStringInfo() {

            @Override
            public void LeftBtnClick(View v) {
                dialogVersion.dismiss();
            }

            @Override
            public void RightBtnClick(View v, String edt) {
                dialogVersion.dismiss();
            }
        };
        info.setTitle(title);
        dialogVersion = CustomDialog.TwoBtnStringDialog_prize(this, info, false);
        dialogVersion.show();
    }


    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 如果进度为100%,表示加载完毕
            if (newProgress == 100) {
                // 隐藏进度条
                bar.setVisibility(View.GONE);
            } else {
                if (View.INVISIBLE == bar.getVisibility()) {
                    // 显示进度条
                    bar.setVisibility(View.VISIBLE);
                }
                // 设置进度值
                bar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        //Android 5.0+
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            WebCameraHelper.getInstance().showOptions(CopyOfPrintDialogActivity.this, filePathCallback, fileChooserParams);
            MyLog.i(tag, "onShowFileChooser");
            return true;
        }
    }

    /**
     * webviewClient
     *
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * 上下文
         */
        private final Context mContext;

        /**
         * 构造方法
         *
         * @param context
         */
        public MyWebViewClient(Context context) {
            this.mContext = context;
        }

        //页面点击，跳转至新的页面中
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps WebViewClient's default behavior, so navigations within the page load inside
            // this same WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Cancelling means a page with a certificate error is not shown, and the load stops there.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }

        //页面跳转加载中
        @Override
        public void onPageStarted(WebView wView, String url, Bitmap favicon) {
            // Except on "简历详情", the "关闭" text shows only while there is web history to leave. This
            // is checked both when a page starts and when it finishes, because canGoBack can
            // change once the navigation commits.
            if (!infor.getText().toString().trim().equals("简历详情"))
                if (dialogWebView.canGoBack()) {
                    header_text.setVisibility(View.VISIBLE);
                } else {
                    header_text.setVisibility(View.GONE);
                    Log.i("MsgPictureView", "dialogWebView.getHeight()-----" + dialogWebView.getHeight());
                }
            super.onPageStarted(wView, url, favicon);
        }

        @Override
        public void onPageFinished(WebView wView, String url) {
            if (!infor.getText().toString().trim().equals("简历详情"))
                if (dialogWebView.canGoBack()) {
                    header_text.setVisibility(View.VISIBLE);
                } else {
                    header_text.setVisibility(View.GONE);
                }

            super.onPageFinished(wView, url);
        }
    }

    /**
     * Records a resume delivery on the server using the user number, resume number, company,
     * position name and hospital account. On a success code it logs any result and shows the
     * server message.
     */
    public void gettoujianli() {

        InterFaceZhao.sedeliveryrecordlist(application.getPersonalInfo().getNo(),
                resumeno, application.getCompany(), "", positionname, application.getPersonalInfo().getH_account(),
                "2", "", "",
                new QFHttpInterface.RequestDataCallBack() {

                    @Override
                    public void completeback(Base base, Exception e) {
                        if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                            if (base.getResult() != null) {
                                Log.i("gettoujianli", base.getResult().toString());
                            }
                            showToast(base.getMessage());
                        }
                    }
                });
    }
}
