/*
 * Security settings menu with two entries: changing the phone number opens ChangePhoneA, and
 * cancelling the account opens WebViewA on a page under MCBaseAPI.ROOT_URL.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.net.MCBaseAPI;

import java.util.Date;

public class SecurityCenterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_security_center), params);
        getTitleTV().setText("安全中心");

        findViewById(R.id.update_phone).setOnClickListener(this);
        findViewById(R.id.cancellation_accounts).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_phone: {
                Intent changePhone = new Intent();
                changePhone.setClass(SecurityCenterActivity.this, ChangePhoneA.class);
                // The target screen receives its title through the "name" extra.
                changePhone.putExtra("name", "更换手机号");
                startActivity(changePhone);
            }
            break;

            case R.id.cancellation_accounts: {
                Date date = new Date();
                Intent intent = new Intent();
                intent.setClass(SecurityCenterActivity.this, WebViewA.class);
                // Appends the current epoch milliseconds as requestTime, so each launch builds a
                // different URL for the same page.
                intent.putExtra("url", MCBaseAPI.ROOT_URL + "/appPage/setUp/cancellation.html?requestTime=" + date.getTime());
                startActivity(intent);
                break;
            }
        }
    }

}
