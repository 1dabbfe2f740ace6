/*
 * Shows a web page in a QFWebView, chosen from the WebConfigure passed in the launching Intent.
 * onCreate serializes the configuration's info map to JSON and encrypts it with AESUtil. It then
 * builds the page url from the type, plus a share url for type 8, and calls initTop and initView
 * to set up the header and load the page. Both the back key and the header back button step back
 * through web history before offering an exit confirmation dialog.
 */
package com.calravan.ytb.VeterinarianExamination;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.ShareActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.MyLog;

import java.util.HashMap;

public class WebAnswerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Info map from the WebConfigure, used both for the encrypted text parameter and, for type 8,
     * for the share url.
     */
    private HashMap map;
    private QFWebView headerWebView;
    protected Dialog dialogVersion;
    private WebConfigure webConfigure;
    /**
     * Starts as "", which matches no case below, so the default url is used and the share icon
     * stays hidden.
     */
    private String detailType = "";

    /**
     * fenxiangurl is only assigned for type 8 and is otherwise null when handed to ShareActivity.
     */
    private String url,fenxiangurl;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.detail_web), params);
        // Without this extra nothing else in onCreate runs and headerWebView stays null, which is
        // why onClick and onKeyDown test it before use.
        webConfigure = (WebConfigure) getIntent().getSerializableExtra("webConfigure");
        if (webConfigure != null) {
            // Appending "" turns the type into a string so the switches can compare it with "1" to
            // "8"; a null type becomes "null" and matches no case.
            detailType = webConfigure.getType() + "";
            String text = "";
            // The assignment inside the condition keeps the map in the field for later use by the
            // share url and the share intent.
            if ((map = webConfigure.getInfo()) != null) {
                JSONObject jsonObject = new JSONObject(map);
                try {
                    // If encryption throws, text stays "" and the page still loads with an empty
                    // text parameter.
                    text =AESUtil.encryptAES( jsonObject.toJSONString());
                    MyLog.i("WebAnswerActivity","text = "+text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Fallback url for any type not listed in the switch; each listed case overwrites it,
            // and some pairs share a page, e.g. types "2" and "3" both produce the same url for
            // the same text.
            url = MCBaseAPI.ROOT_URL + "/appPage/BeastsTest/practiceInner.html?text=" + text;
            switch (detailType) {
                case "1":
                    url = GlobalObject.getDetailUrl("69", null,text);
                    break;
                case "2":
                    url = GlobalObject.getDetailUrl("68", null,text);
                    break;
                case "3":
                    url = GlobalObject.getDetailUrl("68", null,text);
                    break;
                case "4":
                    url = GlobalObject.getDetailUrl("66", null,text);
                    break;
                case "5":
                    url = GlobalObject.getDetailUrl("67", null,text);
                    break;
                case "6":
                    url = GlobalObject.getDetailUrl("67", null,text);
                    break;
                case "7":
                    url = GlobalObject.getDetailUrl("65", null,text);
                    break;
                case "8":
                    url = GlobalObject.getDetailUrl("51",null, text);
                    fenxiangurl = GlobalObject.getShareDetailUrl("51", webConfigure.getNo(), map);
                    break;
            }
            Log.i("WebAnswerActivity", "url = " + url);
            Log.i("WebAnswerActivity", "fenxiangurl = " + fenxiangurl);
            initTop();
            initView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initTop() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        header_text.setText("关闭");
        header_text.setOnClickListener(this);
        // The share icon is one fifteenth of the screen width, with its height scaled by 33/37
        // using integer division, e.g. a 1080 px screen gives width 72 and height 72 * 33 / 37 =
        // 64.
        ViewGroup.LayoutParams LayoutParams = right_img.getLayoutParams();
        LayoutParams.width = Config.SCREEN_WIDTH / 15;
        LayoutParams.height = Config.SCREEN_WIDTH / 15 * 33 / 37;
        right_img.setLayoutParams(LayoutParams);
        right_img.setBackgroundResource(R.drawable.fenxiang);
        // 只有类型 8 显示分享按钮
        switch (detailType) {
            case "8":
                right_img.setVisibility(View.VISIBLE);
                break;
            default:
                right_img.setVisibility(View.GONE);
                break;
        }
        // The listener is attached for every type, but the icon is only visible for type 8, so
        // only that type can reach it; the share is always tagged with stype "51".
        right_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WebAnswerActivity.this, ShareActivity.class);
                intent.putExtra("useno", application.getPersonalInfo().getNo());
                intent.putExtra("title", webConfigure.getTitle());
                intent.putExtra("des", webConfigure.getDescribe());
                intent.putExtra("imgUrl", webConfigure.getImageUrl());
                intent.putExtra("stype", "51");
                intent.putExtra("sno", "");
                Bundle bundle = new Bundle();
                // The raw info map is passed, not the encrypted text.
                bundle.putSerializable("info", webConfigure.getInfo());
                intent.putExtras(bundle);
                intent.putExtra("url", fenxiangurl);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        headerWebView = (QFWebView) findViewById(R.id.wv_activity_commodity_details_layout);
        headerWebView.loadUrl(url);
        headerWebView.setLayout(ViewGroup.LayoutParams.MATCH_PARENT);
        // Big-image mode 1 is the default; types 7 and 8 switch it to -1 further down.
        headerWebView.setShowBigImageType(1);

        // After each page load the "关闭" text is shown only while the web view has history to go
        // back to, giving a direct exit once the user has navigated deeper.
        headerWebView.setWebLoadCompleteBlack(new QFWebView.WebLoadCompleteBlack() {
            @Override
            public void onComplete(int progress, String url) {
                if (headerWebView.getWebView().canGoBack()) {
                    header_text.setVisibility(View.VISIBLE);
                } else {
                    header_text.setVisibility(View.GONE);
                }
            }
        });
        switch (detailType) {
            case "7":
                headerWebView.setShowBigImageType(-1);
                break;
            case "8":
                headerWebView.setShowBigImageType(-1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The back image first walks back through web history and asks to exit only when there is
        // none left, while the close text always asks straight away.
        switch (v.getId()) {
            case R.id.img_back_include_header:
                if (headerWebView != null) {
                    if (headerWebView.getWebView().canGoBack() == true) {
                        headerWebView.getWebView().goBack();
                    } else {
                        initReturnBack("是否退出");
                    }
                } else {
                    initReturnBack("是否退出");
                }
                break;
            case R.id.img_back_include_header_text:
                initReturnBack("是否退出");
                break;
        }
    }

    /**
     * Creates a new dialog on each call and keeps it in dialogVersion so both button callbacks can
     * dismiss it; "是" finishes the activity through finishAnim and "否" only closes the dialog.
     */
    private void initReturnBack(String message) {
        DialogStringInfo dialogStringInfo = new DialogStringInfo() {
            @Override
            public void LeftBtnClick(View view) {
                dialogVersion.dismiss();
            }

            @Override
            public void RightBtnClick(View view, String one) {
                finishAnim();
                dialogVersion.dismiss();
            }
        };
        dialogStringInfo.setTitle(message);
        dialogStringInfo.setLeftBtnText("否");
        dialogStringInfo.setRightBtnText("是");
        dialogVersion = CustomDialog.TwoBtnStringDialog1(this, dialogStringInfo, false);
        dialogVersion.show();
    }

    /**
     * 按键监听方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果按下的键为“返回”键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key in both branches, so the activity never closes
            // by default and only leaves through the confirmation dialog.
            if (headerWebView != null && headerWebView.getWebView().canGoBack() == true) {
                headerWebView.getWebView().goBack();
            } else {
                initReturnBack("是否退出");
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
