/*
 * Shows a product detail page in a web view and lets the user exchange points for the product.
 * init reads the product number and required points from the intent and loads a page keyed by the
 * product and user numbers. The exchange button queries the user's point total and opens
 * CommodityExchangeActivity only when that total covers the cost; otherwise it shows a toast.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;

import java.util.Map;

//商品详情
public class CommodityDetailsActivity extends BaseActivity implements View.OnClickListener {

    private QFWebView web;
    private String webUrl = "";
    private QFLoadBtn exchange;
    private String No;        //商品编号
    /**
     * Parsed from a string extra in init, so a missing or non-numeric Snum extra throws
     * NumberFormatException there.
     */
    private int Snum;
    /**
     * Points needed for the exchange, read from the integral int extra, with 0 when absent.
     */
    private int Integral;        //需要兑换金币数量


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_commodity_details_layout), params);
        init();
    }

    private void init() {
        Snum = Integer.parseInt(getIntent().getStringExtra("Snum"));
        No = getIntent().getStringExtra("No");
        Integral = getIntent().getIntExtra("integral", 0);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        infor.setText("商品详情");
        exchange = (QFLoadBtn) findViewById(R.id.tv_exchange_activity_commodity_details_layout);
        exchange.setTextSize(20);
        exchange.setOnClickListener(this);

        // The page address is IMG_URL plus a path carrying the product number and the signed-in
        // user's number as query values.
        webUrl = MCBaseAPI.IMG_URL + "/Consultation/Invaterv?No=" + getIntent().getStringExtra("No") + "&UserNo=" + application.getPersonalInfo().getNo();
        web = (QFWebView) findViewById(R.id.wv_activity_commodity_details_layout);
        web.loadUrl(webUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_include_header://返回
                onBackKey();
                break;
            case R.id.tv_exchange_activity_commodity_details_layout://兑换
                exchange();
                break;

            default:
                break;
        }
    }

    //兑换
    private void exchange() {
        // The button shows loading until the points request answers, and it is stopped on every
        // reply.
        exchange.startLoading();
        serviceApi.getinterlist(new DataRequestSynchronization.RequestDataCallBack() {

            @Override
            public void completeback(Base base, Exception e) {
                exchange.stopLoading();
                // Any non-success code or null result gives a generic retry toast.
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS) && base.getResult() != null) {
                    // sum is read through its string form as a float, so 120 and 120.0 compare
                    // alike. With a cost of 100 the exchange opens; with 80 points a toast
                    // explains how to earn more.
                    float sum = Float.parseFloat(String.valueOf(((Map) base.getResult()).get("sum")));//我的积分
                    if (sum >= getIntent().getIntExtra("integral", 0)) {
                        Intent intent = new Intent();
                        intent.putExtra("No", No);
                        // The exchange screen receives the product number and its cost.
                        intent.putExtra("integral", Integral);
                        intent.setClass(CommodityDetailsActivity.this, CommodityExchangeActivity.class);
                        goActivity(intent);
                    } else {
                        showToast("您的积分不够，请完善认证，或者邀请更多同行，或参加app活动来增加您的积分，谢谢");
                    }

                } else {
                    showToast("请求失败，请稍后再试，谢谢");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
