/*
 * A square cell that shows one piece of white text, centered on a background drawable; that
 * drawable is the only state it keeps. The text constructor sets a 35-dp size and the weiqian
 * background. setisqiandao switches between yiqian and weiqian, and setdangtianqiandao switches
 * between the dangtian drawables; each call replaces whatever background came before, so the last
 * call wins.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;

public class SignInItemView extends TextView {

    // 创建
    public SignInItemView(Context context, AttributeSet attrs, int defStyle) {
        // Inflation from XML takes this path, which sets none of the size, background, gravity or
        // text color that the text constructor applies.
        super(context, attrs);
    }

    // 创建
    public SignInItemView(Context context, String text) {
        super(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Config.dp(35), Config.dp(35));
        // Margins are raw pixels, while the 35x35 size goes through Config.dp.
        layoutParams.setMargins(0, 5, 0, 5);
        this.setLayoutParams(layoutParams);
        this.setBackgroundResource(R.drawable.weiqian);
        // The text sits in the middle of the cell.
        this.setGravity(Gravity.CENTER);
        this.setTextColor(Color.WHITE);
        this.setText(text);
    }

    // 画布
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    // 设置是否签到
    public void setisqiandao(boolean signedIn) {
        if (signedIn) {
            this.setBackgroundResource(R.drawable.yiqian);
        } else {
            this.setBackgroundResource(R.drawable.weiqian);
        }
    }

    // 设置当天是否签到
    public void setdangtianqiandao(boolean signedIn) {
        if (signedIn) {
            this.setBackgroundResource(R.drawable.dangtianyiqian);
        } else {
            this.setBackgroundResource(R.drawable.dangtianweiqian);
        }
    }
}
