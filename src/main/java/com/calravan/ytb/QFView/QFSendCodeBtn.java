/*
 * Provides a text button that counts down in seconds after it is pressed. It keeps two colour and
 * background resource pairs: the first is used while disabled or counting, the second while
 * enabled. startCountDown queues one tick message per second through MyHandler, and each tick
 * shows the remaining seconds. A final message then restores the saved text, re-enables the button
 * and applies the second pair. isEnabled(boolean) is ignored while a countdown runs.
 */
package com.calravan.ytb.QFView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.util.MyHandler;

public class QFSendCodeBtn extends TextView implements MyHandler.MyHandlerCallback {

    /**
     * This flag is true from startCountDown until the final message is handled, and it blocks
     * isEnabled(boolean) during that time.
     */
    private boolean isCountDown = false;
    /**
     * Holds the button text captured when the countdown starts, which is put back when it ends.
     */
    private String title;
    private Handler handler;
    private int color1;
    private int color2;
    private int backgroup1;
    private int backgroup2;

    public QFSendCodeBtn(Context context) {
        super(context);
        initView(context);
    }

    public QFSendCodeBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QFSendCodeBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Stores two colour resource ids and applies the first one at once. Until this is called, both
     * fields are 0.
     */
    public void setTitleColoe(int color1, int color2) {
        this.color1 = color1;
        this.color2 = color2;
        setTextColor(ResourcesCompat.getColor(getResources(), color1, null));
    }

    /**
     * Works like setTitleColoe but for background resource ids, and applies the first one
     * immediately.
     */
    public void setBackgroundResource(int backgroup1, int backgroup2) {
        this.backgroup1 = backgroup1;
        this.backgroup2 = backgroup2;
        setBackgroundResource(backgroup1);
    }

    /**
     * This overload is separate from View.isEnabled(). The early return keeps a running countdown
     * from being re-enabled or restyled.
     */
    public void isEnabled(boolean enabled) {
        if (isCountDown) {
            return;
        }
        if(enabled) {
            setTextColor(ResourcesCompat.getColor(getResources(), color2, null));
            setBackgroundResource(backgroup2);
            setEnabled(true);
        }else{
            setTextColor(ResourcesCompat.getColor(getResources(), color1, null));
            setBackgroundResource(backgroup1);
            setEnabled(false);
        }
    }

    /**
     * For example, with time 3 the handler gets ticks with arg1 3, 2 and 1 at 0, 1000 and 2000 ms,
     * then the restore message at 3000 ms. The text shows 3秒, 2秒, 1秒 and then the saved title. A
     * time of 0 queues only the restore message, with no delay.
     */
    public void startCountDown(int time) {
        title = getText().toString();
        setEnabled(false);
        isCountDown = true;
        setTextColor(ResourcesCompat.getColor(getResources(), color1, null));
        setBackgroundResource(backgroup1);
        // one tick message per second, then a final message that restores the button
        for(int i = 0; i < time; i++) {
            Message msg = new Message();
            msg.what = 101;
            msg.arg1 = time - i;
            handler.sendMessageDelayed(msg, i * 1000L);
        }
        Message msg = new Message();
        msg.what = 102;
        msg.arg1 = 0;
        handler.sendMessageDelayed(msg, time * 1000L);
    }

    private void initView(Context context) {
        // The cast requires an Activity context, and any other context throws ClassCastException
        // here.
        handler = new MyHandler((Activity)context, this);
    }

    @Override
    public void onHandlerMessage(int event, Message msg) {
        if(event == 101) {
            int time = msg.arg1;
            setText(time + "秒");
        }else if(event == 102) {
            setText(title);
            setEnabled(true);
            isCountDown = false;
            // Clears any tick or restore messages still queued so that none can overwrite the
            // restored state.
            handler.removeMessages(101);
            handler.removeMessages(102);
            setTextColor(ResourcesCompat.getColor(getResources(), color2, null));
            setBackgroundResource(backgroup2);
        }
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Drops pending tick messages so that the countdown text stops updating once the view
        // leaves the window.
        handler.removeMessages(101);
    }
}
