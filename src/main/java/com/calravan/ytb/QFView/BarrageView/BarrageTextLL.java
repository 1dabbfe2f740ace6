/*
 * Keeps one horizontal lane of scrolling text and tracks how far right its last text reaches, so
 * the container can place the next text after it. Each lane builds its own random broadcast action
 * and registers a receiver for it when constructed. Its text views broadcast to that action to
 * report their right edge or to say their scroll has ended. A handler loop lowers the tracked edge
 * by 20 every 100 ms, which matches the 200 px per second the texts move. The loop restarts on
 * attach and stops on detach, and the receiver is unregistered on detach.
 */
package com.calravan.ytb.QFView.BarrageView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravan.ytb.R;

import java.util.Random;

public class BarrageTextLL extends RelativeLayout {

    private final Context context;

    private boolean mReceiverTag = false;
    /**
     * Differs for each lane: 40 random characters plus the creation time. A text's broadcast
     * therefore reaches only the lane that holds it.
     */
    public String actionStr = getActionStr(40) + System.currentTimeMillis();
    /**
     * Right edge of the furthest text in this lane. It starts at startX, broadcasts only ever
     * raise it, and the decay loop lowers it.
     */
    public float lastViewLeft = BarrageView.startX;

    public BarrageTextLL(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BarrageTextLL(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BarrageTextLL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Draws each character uniformly from the 58-character alphabet. A length of 0 returns an
     * empty string.
     */
    public static String getActionStr(int length) {
        String str = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(58);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    private void init() {
        setBackgroundColor(getResources().getColor(R.color.to_ming));
        if (!mReceiverTag) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(actionStr);
            context.registerReceiver(mReceiver, filter);
            mReceiverTag = true;
            // Starts the 100 ms decay loop. It keeps rescheduling itself until detach and starts
            // again on reattach.
            mHandler.sendEmptyMessage(2222);
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A right-edge report only moves the edge further right. Any other broadcast means a
            // text has finished scrolling.
            if ("updateLastViewLeft".equals(intent.getStringExtra("type"))) {
                float newViewleft = intent.getFloatExtra("newViewleft", 0);
                if (lastViewLeft < newViewleft) {
                    lastViewLeft = newViewleft;
                }
            } else {
                if (getChildCount() > 0) {
                    View view = getChildAt(0);
                    // Only the oldest child is checked, and it is removed only once its right edge
                    // (width plus x) is under 10 px.
                    if (view.getWidth() + view.getX() < 10) {
                        removeView(view);
                    }
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mHandler.hasMessages(2222)) {
            mHandler.sendEmptyMessage(2222);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i("setXListViewListener", "BarrageTextLL -- onDetachedFromWindow  ");
        mHandler.removeMessages(2222);
        if (mReceiverTag) {
            context.unregisterReceiver(mReceiver);
            mReceiverTag = false;
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example: an edge of 810 drops to 790 and then stays there, since the check stops
            // once the edge is at or below startX.
            if (lastViewLeft > BarrageView.startX) {
                lastViewLeft -= 20;
            }
            mHandler.sendEmptyMessageDelayed(2222, 100);
        }
    };
}
