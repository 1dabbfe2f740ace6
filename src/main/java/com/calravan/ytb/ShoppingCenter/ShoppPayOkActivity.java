/*
 * Confirms a completed shop payment and offers two ways out. The orders button brings back
 * ShoppingMainActivity with type 5, clearing the screens above it, and closes this one; the back
 * arrow and the continue button both just close it with the animated finish.
 */
package com.calravan.ytb.ShoppingCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseSangChangActivity;
import com.calravan.ytb.util.StringUtil;

/**
 * 支付成功: shown after a paid shop order; one button opens the page named by the extra
 * "xianshi_type" (我的订单: the shop's 我的 tab with the orders), the other goes back to shopping.
 */
public class ShoppPayOkActivity extends BaseSangChangActivity implements View.OnClickListener {

    private String xianshiType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_shopp_pay_ok), params);
        infor.setText("支付成功");
        back.setOnClickListener(this);
        // Falls back to 我的订单 when the caller sends no xianshi_type; the button reads 查看 followed
        // by this text.
        xianshiType = StringUtil.nonEmpty(getIntent().getStringExtra("xianshi_type"), "我的订单");
        ((TextView) findViewById(R.id.pay_ok_orders)).setText("查看" + xianshiType);
        findViewById(R.id.pay_ok_orders).setOnClickListener(this);
        findViewById(R.id.pay_ok_continue).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_ok_orders:
                Intent intent = new Intent(this, ShoppingMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a ShoppingMainActivity already in the task,
                // delivering the intent to it and removing the screens above, instead of stacking
                // a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", 5);
                goActivity(intent);
                finish();
                break;
            // Handles both the back arrow and pay_ok_continue.
            default:
                finishAnim();
                break;
        }
    }
}
