/*
 * Shows how much of an allotted consultation time has passed, using a progress bar, scale labels
 * and a dismissible alert strip. setEvaluateInfo reads the start time and the length in minutes
 * from a map, fills the labels and posts the first tick to mHandler one second later. Each tick
 * recomputes progress from the wall clock in seconds, queues the next tick ten seconds later, and
 * moves alertType forward as the end nears. The handler casts the context to Activity, so the view
 * needs an Activity context, and ticking stops once that activity is finishing or destroyed.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.util.Tool;

import java.util.HashMap;

/**
 * 咨询时间倒计时进度条
 */

public class CountDownView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private LinearLayout alertLL;
    private TextView alertTextView;
    private TextView alertCloseTV;
    private final Context context;
    private final int secondsPerMinute = 60;
    /**
     * Seconds since the epoch, refreshed on each tick; startTime uses the same unit.
     */
    private long nowTime = System.currentTimeMillis() / 1000;
    private long startTime = 0;
    /**
     * Allotted length in seconds, taken as minutes times 60.
     */
    private long effectiveTime = 0;
    int count = 0;
    private HashMap evaluateInfo;

    /**
     * Alert stage: 0 none, 1 under ten minutes left, 2 under five minutes left, 3 time over. It
     * only increases, so each stage fires once.
     */
    private int alertType;

    public CountDownView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                switch (msg.what) {
                    case 1:
                        nowTime = System.currentTimeMillis() / 1000;
                        // Elapsed fraction as a percentage: 900 s elapsed of 1800 s allotted gives
                        // 50.
                        progressBar.setProgress((int) ((nowTime - startTime) / (double) effectiveTime * 100));
                        Log.i("mHandler", "startTime" + startTime);
                        Log.i("mHandler", "nowTime" + nowTime);
                        Log.i("mHandler", "eerererer" + (nowTime - startTime));
                        Message tickMessage = new Message();
                        tickMessage.what = 1;
                        // The next tick is queued before the stage checks so that reaching stage 3
                        // can cancel it with removeMessages, which ends the loop.
                        mHandler.sendMessageDelayed(tickMessage, 10000);

                        // Checked from the latest stage down, so a session that starts with under
                        // five minutes left goes straight to stage 2. With 1800 s allotted, stage
                        // 1 starts after 1200 s elapsed, stage 2 after 1500 s and stage 3 after
                        // 1800 s.
                        if (alertType < 3 && (nowTime - startTime) - effectiveTime > 0) {
                            alertType = 3;
                            mHandler.removeMessages(1);
                        } else if (alertType < 2 && (nowTime - startTime) - effectiveTime > -300) {
                            alertType = 2;
                            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.chat_count_down_progressbar2));
                            alertLL.setVisibility(VISIBLE);
                            // Adding 60 before integer division rounds the minutes up: 550 s left
                            // gives (550 + 60) / 60 = 10.
                            alertTextView.setText("请注意，当前咨询时间还剩余" + ((effectiveTime - (nowTime - startTime) + 60) / 60 + "分钟"));
                            Message hideAlertMessage = new Message();
                            hideAlertMessage.what = 2;
                            // Message 2 hides the alert ten seconds later, doing the same as the
                            // close button.
                            mHandler.sendMessageDelayed(hideAlertMessage, 10000);
                        } else if (alertType < 1 && (nowTime - startTime) - effectiveTime > -600) {
                            alertType = 1;
                            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.chat_count_down_progressbar1));
                            alertLL.setVisibility(VISIBLE);
                            alertTextView.setText("请注意，当前咨询时间还剩余" + ((effectiveTime - (nowTime - startTime) + 60) / 60 + "分钟"));
                            Message hideAlertMessage = new Message();
                            hideAlertMessage.what = 2;
                            mHandler.sendMessageDelayed(hideAlertMessage, 10000);
                        }

                        break;
                    case 2:
                        alertLL.setVisibility(GONE);
                        alertTextView.setText("");
                        break;

                }
            } else {
                // Drops pending ticks once the activity is gone, so the handler stops touching its
                // views.
                mHandler.removeMessages(1);
            }
        }
    };


    public void setEvaluateInfo(HashMap evaluateInfo) {
        this.evaluateInfo = evaluateInfo;
        // With a null map, startTime and effectiveTime keep their previous values, which start at
        // 0.
        if (evaluateInfo != null) {
            startTime = (long) Tool.getTimeIntervalSince1970(String.valueOf(evaluateInfo.get("singtime")));
            // sumlong is a count of minutes; Long.parseLong throws NumberFormatException if it is
            // not a whole number.
            effectiveTime = Long.parseLong(String.valueOf(this.evaluateInfo.get("sumlong"))) * 60;
        }
        textView1.setText("0");
        // Labels mark one third and two thirds of the minutes by integer division: 30 minutes
        // gives 10 and 20.
        textView2.setText(String.valueOf(effectiveTime / 60 / 3));
        textView3.setText(String.valueOf(effectiveTime / 60 * 2 / 3));
        textView4.setText(effectiveTime / 60 + "分钟");
        Message tickMessage = new Message();
        tickMessage.what = 1;
        // Each call posts its own first tick, and that tick then reposts itself.
        mHandler.sendMessageDelayed(tickMessage, 1000);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_count_down, this);
        progressBar = findViewById(R.id.progessBar);
        textView1 = findViewById(R.id.text1);
        textView2 = findViewById(R.id.text2);
        textView3 = findViewById(R.id.text3);
        textView4 = findViewById(R.id.text4);
        alertLL = findViewById(R.id.alert_ll);
        alertTextView = findViewById(R.id.msg_alert_tv);
        alertCloseTV = findViewById(R.id.alert_close_tv);
        alertCloseTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertLL.setVisibility(GONE);
                alertTextView.setText("");
            }
        });

    }
}
