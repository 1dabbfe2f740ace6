/*
 * Lets the user choose between two mutually exclusive video playback options, stored as the int
 * "backPlay" in the "videoPlaySetting" preferences: 0 for neither, 1 for the audio switch and 2
 * for the window switch. initView attaches both listeners first and only then restores the
 * switches from the saved value, so the restore itself runs through the listeners. The static
 * getters and setters also keep "playingMode" and "track" in the same preferences for callers
 * outside this screen.
 */
package com.calravan.ytb.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.util.MyLog;

public class VideoPlaySettingA extends BaseActivity {
    private Switch audioCheckSwitch, windowCheckSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_video_play_setting), params);
        getTitleTV().setText("视频播放设置");
        initView();
    }

    private void initView() {
        audioCheckSwitch = findViewById(R.id.audio_check_switch);
        // Each switch starts with the off text style; the listeners swap between note_switch_true
        // and note_switch_false as the state changes.
        audioCheckSwitch.setSwitchTextAppearance(this, R.style.note_switch_false);
        audioCheckSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    audioCheckSwitch.setSwitchTextAppearance(VideoPlaySettingA.this, R.style.note_switch_true);
                    // Unchecking the window switch first fires its own listener, which stores 0;
                    // storing 1 afterwards makes 1 the final value, so these two calls must stay
                    // in this order.
                    windowCheckSwitch.setChecked(false);
                    setPlayConfig(1);
                } else {
                    audioCheckSwitch.setSwitchTextAppearance(VideoPlaySettingA.this, R.style.note_switch_false);
                    setPlayConfig(0);
                }
            }
        });

        windowCheckSwitch = findViewById(R.id.window_check_switch);
        windowCheckSwitch.setSwitchTextAppearance(this, R.style.note_switch_false);
        windowCheckSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                MyLog.i(tag,"b:"+b);
                if (b) {
                    // Picture-in-picture needs both the device feature and API 26 (O) or later; if
                    // either is missing the switch is turned back off.
                    if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        // This setChecked(false) re-enters this listener with b false, which
                        // applies the off style and stores 0, so an unsupported tap leaves the
                        // setting at 0.
                        windowCheckSwitch.setChecked(false);
                        showToast("暂不支持");
                    } else {
                        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                        // checkOpNoThrow reports whether picture-in-picture is allowed for this
                        // app's uid and package, which can be withheld even when the device
                        // feature exists.
                        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                                getApplicationInfo().uid, getPackageName());
                        if (mode == AppOpsManager.MODE_ALLOWED) {
                            windowCheckSwitch.setSwitchTextAppearance(VideoPlaySettingA.this, R.style.note_switch_true);
                            // As with the audio switch, the other switch is unchecked before 2 is
                            // stored, so the 0 its listener writes is overwritten.
                            audioCheckSwitch.setChecked(false);
                            setPlayConfig(2);
                        } else {
                            // After a denied check the dialog points the user to the system
                            // setting, and the uncheck that follows stores 0 through this same
                            // listener.
                            QFDialogView.showAialog("画中画权限已关闭，请到\"权限管理/特殊权限/画中画\"打开对应的权限");
                            windowCheckSwitch.setChecked(false);
                        }
                    }
                } else {
                    windowCheckSwitch.setSwitchTextAppearance(VideoPlaySettingA.this, R.style.note_switch_false);
                    setPlayConfig(0);
                }
            }
        });

        // A CompoundButton notifies its listener only when its state actually changes, so
        // restoring 1 stores 1 again, while calls that leave a switch unchanged store nothing.
        int playConfig = getPlayConfig();
        if (playConfig == 1) {
            audioCheckSwitch.setChecked(true);
            windowCheckSwitch.setChecked(false);
        } else if (playConfig == 2) {
            audioCheckSwitch.setChecked(false);
            // When 2 is saved but the feature, API level or permission is missing, the window
            // switch stays unchecked without a change event, so the stored value remains 2 until
            // the user toggles a switch.
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                        getApplicationInfo().uid, getPackageName());
                windowCheckSwitch.setChecked(mode == AppOpsManager.MODE_ALLOWED);
            }
        } else {
            audioCheckSwitch.setChecked(false);
            windowCheckSwitch.setChecked(false);
        }
    }

    public static void setPlayConfig(int i) {
        YTBApplication.getInstance().setIntToSharePreferences("videoPlaySetting",
                "backPlay", i);

    }

    public static int getPlayConfig() {
        // Falls back to 2 when nothing has been saved, so a fresh install opens with the window
        // option requested.
        return YTBApplication.getInstance().getIntForSharePreferences("videoPlaySetting",
                "backPlay", 2);
    }

    public static void setPlayingMode(int i) {
        YTBApplication.getInstance().setIntToSharePreferences("videoPlaySetting",
                "playingMode", i);
    }

    public static int getPlayingMode() {
        // Defaults to 1 when unset; this screen itself never reads or writes playingMode.
        return YTBApplication.getInstance().getIntForSharePreferences("videoPlaySetting",
                "playingMode", 1);
    }

    public static void setTrack(String trackString) {
        YTBApplication.getInstance().setStringToSharePreferences("videoPlaySetting",
                "track", trackString);
    }

    public static String getTrack() {
        // Defaults to "FD" when no track has been saved.
        return YTBApplication.getInstance().getStringForSharePreferences("videoPlaySetting",
                "track", "FD");
    }

}
