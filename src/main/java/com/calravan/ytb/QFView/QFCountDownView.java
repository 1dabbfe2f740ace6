/*
 * Counts down to a target epoch-millisecond time by posting message 101 to a MyHandler, whose
 * callback redraws the text and immediately schedules the next 101 after `step` milliseconds.
 * showCountDown, startCountDown and attaching to a window each post a message. removeMessages in
 * stopCountDown or on detach is what ends the chain.
 */
package com.calravan.ytb.QFView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calravan.ytb.util.MyHandler;

/**
 * Shows the time left until the target `time` (epoch milliseconds) as days, hours, minutes and
 * seconds, refreshed every `step` milliseconds through message 101.
 */
public class QFCountDownView extends TextView implements MyHandler.MyHandlerCallback {

    private long time;
    private int step = 1000;
    private Handler handler;

    public void startCountDown() {
        handler.sendEmptyMessageDelayed(101, step);
    }

    public void stopCountDown() {
        handler.removeMessages(101);
    }

    public QFCountDownView(Context context) {
        super(context);
        initView(context);
    }

    public QFCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QFCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The constructor context is cast to Activity, so this view can be created only with an
        // Activity context; any other Context throws ClassCastException here.
        handler = new MyHandler((Activity) context, this);
    }

    public void showCountDown(long time, int step) {
        this.time = time;
        this.step = step;
        handler.sendEmptyMessageDelayed(101, step);
    }

    @Override
    public void onHandlerMessage(int msgId, Message msg) {
        switch (msgId) {
            case 101: {
                // The next tick is scheduled before the text is drawn, so the countdown keeps
                // running after reaching zero until message 101 is removed.
                handler.sendEmptyMessageDelayed(101, step);
                if (time - System.currentTimeMillis() < 0) {
                    setText("0天0小时0分0秒");
                } else {
                    // For 90061 seconds left, the days are 90061/3600/24 = 1, the hours are
                    // 3661/3600 = 1, the minutes are 61/60 = 1 and the seconds are 61%60 = 1,
                    // giving 1天1小时1分1秒.
                    long allSecond = (time - System.currentTimeMillis()) / 1000;
                    setText(allSecond / 3600 / 24 + "天" + allSecond % (3600 * 24) / 3600 + "小时" + allSecond % 3600 / 60 + "分" + allSecond % 60 + "秒");
                }
            }
            break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.sendEmptyMessageDelayed(101, step);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending 101 breaks the self-rescheduling loop, so no ticks arrive while the
        // view is off screen.
        handler.removeMessages(101);
    }
}
