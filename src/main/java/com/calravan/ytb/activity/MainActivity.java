/*
 * Hosts the app's main screen: a bottom button bar whose clicks call showFragment, which hides the
 * current fragment and shows one of five tab fragments inside R.id.id_content, creating each
 * lazily and keeping it for reuse. showFragment also records module visits, switches the status
 * bar style and, for two tabs, triggers a screen ad. onResume closes the activity when no user is
 * logged in; otherwise it refreshes the unread count, shows a one-time full-screen ad and
 * registers a receiver that onPause unregisters. onCreate starts an update check that may show a
 * version dialog, and two back presses within two seconds send the task to the background instead
 * of finishing it.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.AnimationScreenAd;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.CollegeF;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.advertisement.FristFullScreenAd;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.bottomBtnBarView.MainBottomBtnView;
import com.calravan.ytb.fragment.HomePageF;
import com.calravan.ytb.fragment.UserCenterF;
import com.calravan.ytb.fragment.WebViewF;
import com.calravan.ytb.message.MyUnreadMsgCount;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.post.PostsF;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogAction;
import com.calravan.ytb.util.MarketJumpUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate; showFragment and onActivityResult use it, so neither may run before
     * onCreate has set it.
     */
    private FragmentManager fm;

    /**
     * The five tab fragments, numbered 1 to 5 in showFragment. Each stays null until its number is
     * first selected and is then kept, hidden rather than removed, for later switches.
     * onActivityResult is the only place that removes one (fragment1) and resets it to null.
     */
    private HomePageF fragment1;

    private CollegeF fragment2;

    private PostsF fragment3;

    private UserCenterF fragment4;

    private WebViewF fragment5;
    /**
     * The fragment currently visible. showFragment hides it before picking the next one, and
     * onResume and onPause send it onShow and onHidden.
     */
    private Fragment showFragmentNew;

    /**
     * Time in ms of the last back press that showed the toast; it starts at 0, so the first press
     * always toasts.
     */
    private long exitTime;//退出时间

    /**
     * Set true right after onCreate's first showFragment(1); showFragment(1) records a visit only
     * when this is true and the home fragment already exists.
     */
    private boolean isForTheFirstTime = false;

    /**
     * Guards registerReceiver and unregisterReceiver so the receiver is registered at most once
     * between onResume and onPause, and the extra unregister in onDestroy is skipped.
     */
    private boolean isReceiverRegistered = false;
    /**
     * Only ever goes from 0 to 1, so onResume shows the full-screen ad at most once per activity
     * instance.
     */
    private int showFullAdCount = 0;

    /** 首页功能入口已刷新 (HomeHeaderView) */
    public boolean isshuaxinheader = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The bar's position number goes straight to showFragment, so its numbering must match
        // switch cases 1 to 5.
        MainBottomBtnView bottomBtnView = findViewById(R.id.bottm_bar_btn_view);
        bottomBtnView.setClockBlack(new MainBottomBtnView.OnClockBlack() {
            @Override
            public void clockBlack(int position) {
                MyLog.i("modularRecord", "点击了=bottomBtnView");
                showFragment(position);
            }
        });

        fm = getSupportFragmentManager();
        // Opens the home tab first, before isForTheFirstTime is set.
        showFragment(1);
        isForTheFirstTime = true;
        application.setSendEmailLimitNum(false);
        // Runs the version check once per activity creation; any dialog appears later from the
        // network callback.
        getUpdataInfo();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // "type" selects the tab. A missing extra gives 0, which matches no case in showFragment,
        // so the current fragment stays selected (it still receives onHidden and then onShow).
        int type = intent.getIntExtra("type", 0);
        System.out.println("MainActivity onNewIntent:"+type);
        showFragment(type);
        // Type 4 first selects the user-center tab and then immediately the web-view tab, so the
        // web view ends up visible.
        if (intent.getIntExtra("type", 0) == 4) {
            showFragment(5);
        }
    }

    /**
     * 展示依赖的fragment
     */
    public void showFragment(int i) {
        // One transaction per switch: hide the old fragment, add the new one if it was just
        // created, show it, then commit.
        FragmentTransaction ft = fm.beginTransaction();
        if (showFragmentNew != null) {
            ft.hide(showFragmentNew);
            if (showFragmentNew instanceof BaseFragment) {
                ((BaseFragment) showFragmentNew).onHidden();
            }
        }
        switch (i) {
            case 1:
                MyLog.i(TAG, "HomePageF:" + fragment1);
                if (fragment1 == null) {
                    fragment1 = new HomePageF();
                    // Added only once; later selections just hide and show it, so it keeps its
                    // state.
                    ft.add(R.id.id_content, fragment1);
                } else {
                    // A visit is recorded only when returning to an already created home fragment,
                    // not when it is first built.
                    if (isForTheFirstTime) {
                        InterFaceZhao.modularRecord("A0001", null);// 模块访问记录
                    }
                }
                showFragmentNew = fragment1;
                break;
            case 2:
                InterFaceZhao.modularRecord("B0001", null);// 模块访问记录
                if (fragment2 == null) {
                    fragment2 = new CollegeF();
                    ft.add(R.id.id_content, fragment2);
                }
                showFragmentNew = fragment2;
                break;
            case 3:
                // The static application flag is shared across the process: the first selection of
                // tab 3 only sets it, and every later one records D0001.
                if (YTBApplication.isDiaoYongChaoZuoJiLu) {
                    InterFaceZhao.modularRecord("D0001", null);// 模块访问记录
                } else {
                    YTBApplication.isDiaoYongChaoZuoJiLu = true;
                }
                if (fragment3 == null) {
                    fragment3 = new PostsF();
                    ft.add(R.id.id_content, fragment3);
                }
                showFragmentNew = fragment3;
                break;
            case 4:// 个人中心
                InterFaceZhao.modularRecord("G0001", null);// 模块访问记录
                if (fragment4 == null) {
                    fragment4 = new UserCenterF();
                    ft.add(R.id.id_content, fragment4);
                }
                showFragmentNew = fragment4;
                break;
            case 5:
                // Tab 5 records the same module code as tab 4.
                InterFaceZhao.modularRecord("G0001", null);// 模块访问记录
                if (fragment5 == null) {
                    fragment5 = new WebViewF();
                    ft.add(R.id.id_content, fragment5);
                    // Arguments are attached before commit, so WebViewF receives the page address
                    // and hiddenNavHeader=true when it is created. They are set only on first
                    // creation.
                    Bundle mBundle = new Bundle();
                    mBundle.putString("url", "https://appinterface.example/s6");
                    mBundle.putBoolean("hiddenNavHeader", true);
                    fragment5.setArguments(mBundle);
                }
                showFragmentNew = fragment5;
                break;
        }
        // onShow runs before the transaction is committed.
        if (showFragmentNew != null && showFragmentNew instanceof BaseFragment) {
            ((BaseFragment) showFragmentNew).onShow();
        }
        ft.show(showFragmentNew);
        ft.commit();

        // Home, user center and web view draw under a transparent status bar (fullscreen layout
        // with dark status icons); the other tabs get a solid white bar with dark icons.
        if (showFragmentNew != null) {
            if (showFragmentNew instanceof HomePageF || showFragmentNew instanceof UserCenterF
                    || showFragmentNew instanceof WebViewF) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.WHITE);
                window.getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // These ads fire every time CollegeF or PostsF becomes visible, each with its own id
            // string.
            if (showFragmentNew instanceof CollegeF) {
                AnimationScreenAd.getInstance().showAd("49");
            } else if (showFragmentNew instanceof PostsF) {
                AnimationScreenAd.getInstance().showAd("50");
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 返回键：两次点击间隔内退到后台
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Press at 10.0 s shows the toast; a press at 11.5 s (1500 ms later) calls moveTaskToBack,
        // while one at 12.5 s (2500 ms later) only toasts again and resets exitTime.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次APP将退到后台", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {

                moveTaskToBack(true);
                // The background move is logged with the user's number only when a user is logged
                // in.
                if (LoginUserManage.getInstance().getPersonalUserInfo() != null) {
                    InterFaceZhao.inserlogtime("1", LoginUserManage.getInstance().getPersonalUserInfo().getNo(), null);
                }

            }
            // Back is always consumed here, so the default handling never finishes this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no logged-in user, the main screen closes itself on every resume.
        if (LoginUserManage.getInstance().getPersonalUserInfo() == null) {
            finish();
        } else {
            MyUnreadMsgCount.showUnreacMsgCount();
            // The full-screen ad needs a user number that passes StringUtil.checkNull, and it
            // shows only on the first such resume.
            if (!StringUtil.checkNull(LoginUserManage.getUserInfo().getNo())) {
                if (showFullAdCount == 0) {
                    showFullAdCount += 1;
                    FristFullScreenAd.getInstance().showAd();
                }
            }

            // onNewIntent never calls setIntent, so getIntent() is still the launching intent and
            // userloginflag == 1 switches to tab 2 on every resume, not only the first.
            int position = getIntent().getIntExtra("userloginflag", 0);
            if (position == 1) {// 登录成功
                showFragment(2);
            }
            // Registered here and removed in onPause, so these broadcasts are handled only while
            // the activity is in the foreground.
            if (!isReceiverRegistered) {
                IntentFilter authenticationFilter = new IntentFilter();
                authenticationFilter.addAction("com.huyi.cyk.activity.authentication");
                authenticationFilter.addAction("com.huyi.cyk.activity.gotyeapi");
                registerReceiver(mReceiver, authenticationFilter);
                isReceiverRegistered = true;
            }
            // Resuming re-sends onShow to the visible fragment, pairing with the onHidden sent in
            // onPause.
            if (showFragmentNew != null) {
                ((BaseFragment) showFragmentNew).onShow();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterMyReceiver();
        if (showFragmentNew != null) {
            ((BaseFragment) showFragmentNew).onHidden();
        }
    }

    /**
     * Any failure from unregisterReceiver is printed and swallowed, and the flag is cleared either
     * way, so later calls do not try again.
     */
    private void unregisterMyReceiver() {
        if (isReceiverRegistered) {
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isReceiverRegistered = false;
        }
    }

    /**
     * The gotyeapi action refreshes the unread message count, and the authentication action shows
     * the authentication alert.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.huyi.cyk.activity.gotyeapi")) {// 收到消息
                MyUnreadMsgCount.showUnreacMsgCount();
            } else if (action.equals("com.huyi.cyk.activity.authentication")) {
                LoginUserManage.showAuthAlertView();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12000 with RESULT_OK rebuilds the home tab: removing fragment1 and setting
        // it to null makes showFragment(1) create a fresh HomePageF.
        if (requestCode == 12000) {
            if (resultCode == RESULT_OK) {
                fm.beginTransaction().remove(fragment1).commit();
                fragment1 = null;
                showFragment(1);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //检测更新
    private void getUpdataInfo() {
        InterFace.getUpdataInfo(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                // Proceeds only when the result code equals InterFace.SUCCESS and the result is a
                // map, which is then cast to a fastjson JSONObject.
                if (InterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof Map) {
                        JSONObject map = (JSONObject) base.getResult();
                        String serverVersion = String.valueOf(map.get("version"));
                        // This is a plain string comparison, so any difference from the installed
                        // versionName, older or newer, triggers the dialog.
                        if (!serverVersion.equals(YTBApplication.getInstance().getPackageInfo().versionName)) {// 如果当前版本与服务器版本不一致，提示用户升级
                            String update_type = String.valueOf(map.get("update_type"));
                            String[] buttons;
                            // update_type "0" offers "下次再说" and "更新", "1" offers only "更新", and
                            // any other value shows no dialog at all.
                            if ("0".equals(update_type)) {
                                buttons = new String[]{"下次再说", "更新"};
                            } else if ("1".equals(update_type)) {
                                buttons = new String[]{"更新"};
                            } else {
                                return;
                            }
                            DialogAction action = new DialogAction("发现新的版本", String.valueOf(map.get("update_content")), buttons);
                            action.setBtnClick(new DialogAction.BtnClick() {
                                @Override
                                public void btnClick(Dialog dialog, View view, String btnStr) {
                                    dialog.dismiss();
                                    // Buttons are told apart by their label, so this string must
                                    // match the one in the buttons array exactly.
                                    if (btnStr.equals("更新")) {
                                        MarketJumpUtil.jumpToMarket(MainActivity.this);
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            // The dialog is shown on the activity the application reports as
                            // currently shown, which may not be this one when the callback
                            // arrives.
                            CustomDialog.getDialog(YTBApplication.getInstance().getShowActivity(), action).show();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterMyReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /** 短信邀请 (FunctionView A0052): 打开短信应用，带上邀请内容 */
    public void duanxinyaoqing() {
        // "smsto:" with no number opens an SMS composer without a recipient; the body carries the
        // app name and MCBaseAPI.ROOT_URL, and a toast is shown when no app handles it.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", "我在使用" + getString(R.string.app_name) + "，邀请你一起来学习：" + MCBaseAPI.ROOT_URL);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            YTBApplication.showToast("没有可用的短信应用");
        }
    }
}
