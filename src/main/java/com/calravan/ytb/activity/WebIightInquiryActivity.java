/*
 * Shows the detail page for one dongdanno in a QFWebView. The page address and whether the action
 * button row appears depend on the fetched instatus and on whether doctorno matches the current
 * user. onCreate reads the extras, sets up the header and views, then calls getgongdanxiangqing,
 * whose callback builds the URL and loads the page. The header arrow steps back through WebView
 * history before asking to leave. The action button passes the record to DiagnoseFragment.qiandan,
 * but only while instatus is "0".
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.fragment.DiagnoseFragment;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class WebIightInquiryActivity extends BaseActivity implements View.OnClickListener {

    private QFWebView headerWebView;

    private String url;

    private TextView qiangdananniu;
    private String gongdanzhuangtai;
    private String instatus;
    /**
     * Holds the last fetched result map; only its instatus and doctno entries are read.
     */
    private Map commoditymap;
    private LinearLayout anniulayout;


    /**
     * Starts as the datano extra, or empty if absent, and is replaced by doctno once a fetch
     * succeeds. It is compared with the user's number to choose the layout.
     */
    private String doctorno = "";
    private String dongdanno = "";

    protected Dialog dialogVersion;
    private WebConfigure webConfigure;
    private boolean isdianji = true;
    private String detailType = "";
    private String userno = "";
    private String starting = "";
    private String fenxiangurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View localView = initBar(R.layout.lightinquirt_web);
        addContentView(localView, params);
        gongdanzhuangtai = StringUtil.nonEmpty(getIntent().getStringExtra("gongdanzhuangtai"));
        doctorno = StringUtil.nonEmpty(getIntent().getStringExtra("datano"));
        detailType = getIntent().getStringExtra("detailType");
        instatus = getIntent().getStringExtra("instatus");
        dongdanno = getIntent().getStringExtra("dongdanno");
        // initView must run before getgongdanxiangqing, because the fetch callback uses
        // headerWebView, anniulayout and qiangdananniu.
        initTop();
        initView();
        getgongdanxiangqing();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化页面顶部
     */
    private void initTop() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        header_text.setText("关闭");
        header_text.setOnClickListener(this);
        right_img.setVisibility(View.GONE);
    }

    /**
     * 初始化页面数据
     */
    private void initView() {
        headerWebView = findViewById(R.id.wv_activity_commodity_details_layout);
        qiangdananniu = findViewById(R.id.qiangdananniu);
        anniulayout = findViewById(R.id.anniulayout);
        // Image mode starts at 1; detailType "7" or "8" switches it to -1 below.
        headerWebView.setShowBigImageType(1);
        // After each load the close text is shown only when the inner WebView has history.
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
        qiangdananniu.setOnClickListener(this);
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

    /**
     * 按钮操作内容显示
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_include_header:
                if (null != headerWebView) {
                    if (headerWebView.getWebView().canGoBack()) {
                        headerWebView.getWebView().goBack();
                    } else {
                        initReturnBack("是否退出", 0);
                    }
                } else {
                    initReturnBack("是否退出", 0);
                }

                break;
            case R.id.img_back_include_header_text:
                initReturnBack("是否退出", 0);

                break;
            case R.id.qiangdananniu:
                // instatus is first the Intent extra and is replaced by the fetched value after a
                // successful fetch.
                if (instatus.equals("0")) {
                    DiagnoseFragment.qiandan(this, dongdanno, application.getPersonalInfo(), loadingDialog);
                }
                break;
            default:
                break;
        }
    }

    /**
     * type 0 finishes the screen and type 1 opens DiagnoseAttestationActivity; this class only
     * passes 0.
     */
    private void initReturnBack(String message, final int type) {
        final DialogStringInfo dio = new DialogStringInfo() {
            @Override
            public void LeftBtnClick(View v) {
                dialogVersion.dismiss();
            }

            @Override
            public void RightBtnClick(View v, String txt) {
                dialogVersion.dismiss();

                switch (type) {
                    case 0:
                        finishAnim();

                        break;
                    case 1:
                        Intent maintain = new Intent(WebIightInquiryActivity.this, DiagnoseAttestationActivity.class);
                        goActivity(maintain);

                        break;
                }

            }
        };
        dio.setTitle("提示");
        dio.setContent(message);

        // Each call replaces dialogVersion, which both button callbacks dismiss.
        dialogVersion = CustomDialog.TwoBtnStringDialog1(this, dio, false);
        dialogVersion.show();
    }

    /**
     * Fetches the record for dongdanno through serviceApi with request type "55". The URL is built
     * and loaded in the callback whether or not the fetch succeeded; on failure it uses the values
     * from the Intent.
     */
    private void getgongdanxiangqing() {
        serviceApi.getDataInfo("55", dongdanno, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base bas, Exception error) {
                // Only a success code with a Map result overwrites the three fields.
                // gongdanzhuangtai and instatus both take the same instatus entry.
                if (bas.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    Object result = bas.getResult();
                    if (result != null && result instanceof Map) {
                        commoditymap = (Map) result;
                        gongdanzhuangtai = StringUtil.nonEmpty(commoditymap.get("instatus") + "");
                        instatus =StringUtil.nonEmpty(commoditymap.get("instatus") + "");
                        doctorno = StringUtil.nonEmpty(commoditymap.get("doctno") + "");
                    }
                }

                // When doctorno is the current user, status "1" and "2" hide the button row, and
                // "2" uses the GetWorkoOutPetInfoAPP page. Otherwise the row is shown, and the
                // button is blue for status "0" and grey for anything else. The grey button keeps
                // the listener set in initView, so only onClick's instatus check blocks the
                // action.
                if (doctorno.equals(application.getPersonalInfo().getNo())) {
                    if (instatus.equals("1")) {
                        anniulayout.setVisibility(View.GONE);
                        // Example: dongdanno A12 and user number U5 give IMG_URL +
                        // "/Consultation/GetWorkoInfoAPP?No=A12&UserNo=U5".
                        url = MCBaseAPI.IMG_URL + "/Consultation/GetWorkoInfoAPP?No=" + dongdanno + "&UserNo=" + application.getPersonalInfo().getNo();
                    } else if (instatus.equals("2")) {
                        anniulayout.setVisibility(View.GONE);
                        url = MCBaseAPI.IMG_URL + "/Consultation/GetWorkoOutPetInfoAPP?No=" + dongdanno + "&UserNo=" + application.getPersonalInfo().getNo();
                    } else {
                        anniulayout.setVisibility(View.VISIBLE);
                        url = MCBaseAPI.IMG_URL + "/Consultation/GetWorkoInfoAPP?No=" + dongdanno + "&UserNo=" + application.getPersonalInfo().getNo();
                    }
                } else {
                    anniulayout.setVisibility(View.VISIBLE);

                    if (gongdanzhuangtai.equals("0")) {

                        qiangdananniu.setBackgroundResource(R.drawable.quanyuan_lan);
                        qiangdananniu.setOnClickListener(WebIightInquiryActivity.this);
                    } else {//设置不可用
                        qiangdananniu.setBackgroundResource(R.drawable.quanyuan_hui);
                    }

                    url = MCBaseAPI.IMG_URL + "/Consultation/GetWorkoInfoAPP?No=" + dongdanno + "&UserNo=" + application.getPersonalInfo().getNo();
                }
                Log.i("WebAnswerActivity", "url = " + url);
                headerWebView.loadUrl(url);
            }
        });
    }
}
