/*
 * Full-screen activity hosting a MyTaskView whose header fades in as the task content scrolls.
 * onCreate draws the layout behind the status bar, then a scroll listener turns the vertical
 * offset into a 0 to 1 fraction that sets the white header background's alpha and, through
 * interpolateColor, moves the title and back icon from white to black. onResume sizes the
 * status-bar spacer and asks the task view to reload.
 */
package com.calravan.ytb.task;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;

public class MyTaskA extends BaseActivity {
    private LinearLayout navRootHeaderLL;
    private TextView navHeaderTitleTV;
    private ImageView backIV;
    private MyTaskView myTaskView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_my_task);
        setStatusBarColor(android.R.color.transparent);
        //全屏
        View decorView = getWindow().getDecorView();
        // LAYOUT_FULLSCREEN lets content draw under the status bar, which is why onResume gives
        // nav_bar_ll the status bar's height; LIGHT_STATUS_BAR requests dark status icons.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        navRootHeaderLL = findViewById(R.id.nav_root_header);
        backIV = findViewById(R.id.back_iv);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnim();
            }
        });
        navHeaderTitleTV = findViewById(R.id.nac_header_title_tv);
        myTaskView = findViewById(R.id.my_task_view);
            myTaskView.getScrollView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //顶部头部背景改变处理
                float h = scrollY / Config.DENSITY;
                float alp = Math.max(0, h);
                // The fade completes over 70 units: with Config.DENSITY 3 and scrollY 105, h is 35
                // and alpha 0.5; negative offsets clamp to 0.
                float alpha =Math.min(1,alp/70);
                // The color is set again on every scroll event before the alpha is applied to its
                // drawable.
                navRootHeaderLL.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.whit,null));
                navRootHeaderLL.getBackground().setAlpha((int) (255 * alpha)); // 255 不透明
                int color = interpolateColor(alpha);
                navHeaderTitleTV.setTextColor(color);
                backIV.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        int id;
        Resources res = getResources();
        try {
            id = res.getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the platform has no such dimension, and the spacer then
            // keeps its layout height.
            if (id > 0) {
                findViewById(R.id.nav_bar_ll).getLayoutParams().height = res.getDimensionPixelSize(id);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        myTaskView.getData();
    }
    // 根据滑动的距离调整颜色
    private int interpolateColor(float fraction) {
        int startColor = Color.WHITE;
        int endColor = Color.BLACK;
        // Linear blend per channel: fraction 0.5 gives 255*0.5 + 0*0.5 = 127.5, truncated to 127,
        // a mid grey.
        float inverseFraction = 1 - fraction;
        int red = (int) (Color.red(startColor) * inverseFraction + Color.red(endColor) * fraction);
        int green = (int) (Color.green(startColor) * inverseFraction + Color.green(endColor) * fraction);
        int blue = (int) (Color.blue(startColor) * inverseFraction + Color.blue(endColor) * fraction);
        return Color.rgb(red, green, blue);
    }
}
