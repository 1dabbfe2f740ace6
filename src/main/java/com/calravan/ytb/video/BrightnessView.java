/*
 * Brightness indicator on a 0..255 scale. It starts from the system brightness setting. setLight
 * changes only the brightness of the hosting Activity's window, not the system setting, and
 * mirrors the value in the progress bar.
 */
package com.calravan.ytb.video;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calravan.ytb.R;
import com.calravan.ytb.util.MyLog;

public class BrightnessView extends FrameLayout {

    private ProgressBar progressBar;
    private int progress;
    private final Context context;

    public BrightnessView(Context context) {
        super(context);
        // context must be set before initView, because getSystemBrightness reads it through
        // getContentResolver.
        this.context = context;
        initView(context);
    }

    public BrightnessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public BrightnessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        progress = getSystemBrightness();
        View view = View.inflate(context, R.layout.view_video_brightness, this);
        progressBar = (ProgressBar) view.findViewById(R.id.brightness_progress);
        progressBar.setMax(255);
        progressBar.setProgress(progress);
    }

    public void setLight(int brightness) {
        MyLog.i("BrightnessView", "brightness:" + brightness);
        // The view must be created with an Activity context, or this cast throws
        // ClassCastException.
        Window window = ((Activity)context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness <= 0) {
            progress = 0;
            // In WindowManager.LayoutParams, a negative screenBrightness means the window follows
            // the user's system brightness; the bar still shows 0.
            lp.screenBrightness = -1;
        } else {
            progress = (brightness >= 255 ? 255 : brightness);
            // Example: 128 gives 128/255 ≈ 0.502. A value of 300 is first clamped to 255, which
            // gives 1.0.
            lp.screenBrightness = progress / 255.0f;
        }
        MyLog.i("BrightnessView", "lp.screenBrightness:" + lp.screenBrightness);
        window.setAttributes(lp);
        progressBar.setProgress(progress);
    }

    public int getLight() {
        return progress;
    }

    private int getSystemBrightness() {
        // Stays 0 if the setting is missing; the exception is only printed.
        int brightness = 0;
        try {
            brightness = android.provider.Settings.System.getInt(context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness;
    }
}
