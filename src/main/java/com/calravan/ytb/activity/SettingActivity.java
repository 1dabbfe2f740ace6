/*
 * Builds the settings screen inside the BaseActivity nav bar and sends every row tap through one
 * onClick switch on the view id. Four rows open another activity through goActivity, and the exit
 * row calls LoginUserManage.userLogout and closes the screen. The exit row is hidden when
 * LoginUserManage holds no personal user info, so it can only be tapped while some user is
 * present.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

/**
 * Settings screen: links to the security centre, the video play settings, feedback and
 * contact us; "exit login" logs the user out through LoginUserManage.userLogout.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_setting), params);
        getTitleTV().setText("设置");

        findViewById(R.id.setting_security_center).setOnClickListener(this);
        findViewById(R.id.setting_video_play).setOnClickListener(this);
        findViewById(R.id.setting_feedback).setOnClickListener(this);
        findViewById(R.id.setting_contact_us).setOnClickListener(this);
        View exitLogin = findViewById(R.id.setting_exit_login);
        exitLogin.setOnClickListener(this);
        // The check runs once in onCreate, so a login that happens while this screen stays open
        // does not bring the row back.
        if (LoginUserManage.getInstance().getPersonalUserInfo() == null) {
            exitLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is made for every tap, and the exit case never uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.setting_security_center:
                intent.setClass(this, SecurityCenterActivity.class);
                goActivity(intent);
                break;
            case R.id.setting_video_play:
                intent.setClass(this, VideoPlaySettingA.class);
                goActivity(intent);
                break;
            case R.id.setting_feedback:
                intent.setClass(this, FeedBackActivity.class);
                goActivity(intent);
                break;
            case R.id.setting_contact_us:
                intent.setClass(this, ContactUsA.class);
                goActivity(intent);
                break;
            case R.id.setting_exit_login:
                LoginUserManage.userLogout();
                finish();
                break;
        }
    }
}
