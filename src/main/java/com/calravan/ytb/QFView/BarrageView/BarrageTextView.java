/*
 * Shows a single line of text that scrolls left off its lane and reports its position to that lane
 * through broadcasts to the lane's action string. On its first draw it records its left position
 * and broadcasts its right edge, so the lane can place the next text after it. 200 ms later it
 * starts a linear slide to the left. When the slide ends it broadcasts again so the lane can drop
 * finished texts.
 */
package com.calravan.ytb.QFView.BarrageView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.R;

/**
 * 弹幕效果控件
 */

public class BarrageTextView extends TextView {

    /**
     * -999 marks that the first draw has not happened yet, so the report and the scroll start only
     * once.
     */
    private int x = -999;

    //弹幕动画完成通知
    private final String actionStr;

    public BarrageTextView(Context context, String str, String actionStr) {
        super(context);
        this.actionStr = actionStr;
        // 设置文本颜色
        setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
        // 文字阴影效果
        setShadowLayer(1, 1, 1, ResourcesCompat.getColor(getResources(), R.color.white, null));
        // 设置弹幕只显示一行
        setLines(1);
        // Size 15 in scaled pixels, the unit TextView uses by default.
        setTextSize(15);

        // 设置最大显示宽度
        setMaxWidth(1000);
        setText(str);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float viewleft = getX();
        // Right edge in the parent. For example, x 800 and width 300 report 1100.
        float newViewleft = getWidth() + viewleft;
        if (x == -999) {
            x = (int) viewleft;
            // 2、通知上面的显示容器，界面发了变化，获取下一个能显示的位置
            mHandler.sendEmptyMessageDelayed(11111, 200);
            Intent intent = new Intent();
            intent.setAction(actionStr);
            intent.putExtra("type", "updateLastViewLeft");
            intent.putExtra("newViewleft", newViewleft);
            getContext().sendBroadcast(intent);
        }
    }

    // 获取控件到最后移出界面的距离
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Distance that brings the right edge to the parent's left side. The duration is
            // distance / 200 × 1000 ms, so 1000 px scrolls for 5000 ms, which is 200 px per
            // second.
            float distance = getWidth() + getX();
            int speed = 200;
            // A distance of 1 px or less starts no animation and sends no end broadcast.
            if (distance > 1) {
                TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, -distance, 0,
                        0);
                // 设置时间
                mTranslateAnimation.setDuration((long) (distance / speed * 1000));
                mTranslateAnimation.setFillEnabled(true);
                // Fill-after keeps the text drawn at its end position instead of jumping back when
                // the animation ends.
                mTranslateAnimation.setFillAfter(true);
                mTranslateAnimation.setInterpolator(new LinearInterpolator());
                startAnimation(mTranslateAnimation);
                mTranslateAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 3、通知上面的显示容器，界面发了变化，获取下一个能显示的位置
                        Intent intent = new Intent();
                        intent.setAction(actionStr);
                        getContext().sendBroadcast(intent);
                    }
                });
            }
        }
    };
}
