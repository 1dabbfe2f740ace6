/*
 * Launch screen that records display metrics into Config, then either asks for consent to the
 * privacy policy or moves straight on. The consent flag is read with a default of true, so a
 * missing entry counts as not yet agreed. Agreeing stores false, runs the startup work the
 * application skipped, then routes the user; declining closes the screen. goNext picks the login
 * or main screen from the stored user.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LogcatHelper;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页：首次启动（本版本的隐私政策还未同意）先弹出隐私政策，同意后补做 YTBApplication.onCreate
 * 跳过的初始化；之后没有登录用户进登录页，否则进首页。
 */
public class LoadingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // 屏幕参数
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Stored globally here, before other screens run, so later code such as ChooseDateUtil can
        // size dialogs from Config.SCREEN_WIDTH.
        Config.DENSITY = dm.density;
        Config.SCREEN_WIDTH = dm.widthPixels;
        Config.SCREEN_HEIGHT = dm.heightPixels;

        // 与 YTBApplication.onCreate 同一个开关：true 表示本版本的隐私政策还未同意
        boolean isBefore = application.getBooleanForSharePreferences("privacyPolicy", YTBApplication.APP_VERSION, true);
        MyLog.i("LoadingActivity", "isBefore:" + isBefore);
        if (isBefore) {
            showPrivacyPolicy();
        } else {
            goNext();
        }
    }

    /**
     * 隐私政策弹窗，只能点按钮关闭
     */
    private void showPrivacyPolicy() {
        String[] btnNames = new String[]{"不同意", "同意"};
        Map<String, String> colors = new HashMap<>();
        colors.put("同意", "#379DF2");
        colors.put("不同意", "#ff666666");
        Dialog dialog = QFDialogView.showWebAlertDialog(this, "用户协议与隐私政策",
                MCBaseAPI.ROOT_URL + "/appPage/setUp/privacy.html", btnNames, colors, new QFDialogView.BtnClick() {
                    @Override
                    public void btnClick(Dialog dialog, View view, String title) {
                        // Disabling the pressed button keeps a quick second tap from running the
                        // chosen path twice.
                        view.setEnabled(false);
                        dialog.dismiss();
                        if ("同意".equals(title)) {
                            // Written first, so the next launch under the same
                            // YTBApplication.APP_VERSION goes straight to goNext.
                            application.setBooleanToSharePreferences("privacyPolicy", YTBApplication.APP_VERSION, false);
                            // YTBApplication.onCreate 在未同意时跳过的部分
                            LogcatHelper.getInstance(application).start();
                            application.initSDK();
                            GlobalObject.getBuyVipPageUrl();
                            goNext();
                        } else {
                            // Declining stores nothing, so the dialog shows again on the next
                            // launch.
                            finish();
                        }
                    }
                });
        dialog.show();
    }

    private void goNext() {
        UserInfo userInfo = LoginUserManage.getInstance().getPersonalUserInfo();
        Intent intent;
        // A user without a number counts as logged out; LoginA uses the same test.
        if (userInfo == null || StringUtil.checkNull(userInfo.getNo())) {
            intent = new Intent(this, LoginA.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        // finish() removes the launch screen from the back stack.
        finish();
    }
}
