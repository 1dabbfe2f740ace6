/*
 * Measures heart rate from taps on a heart image, in one of two modes chosen by calcType: 0 counts
 * a fixed number of beats (total), and 1 counts beats during total seconds, timed by the inner
 * CountDown. The touch listener drives a state machine in curState. The first press only starts
 * the clocks; later presses count beats and call setData, which derives the per-beat and average
 * rates from the shared timestamps. onClick changes the target or the mode through set() and then
 * always calls reset(), so any change restarts the session and cancels a running timer.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.customView.MyProgressView;
import com.calravan.ytb.util.BitmapHelper;

/**
 * 心率计算
 */

public class HeartRateActivity extends BaseActivity implements View.OnClickListener{

    private MyProgressView pv;
    private ImageView imgClick;
    private TextView tv_num, tv_typeNum, tv_typeSec, tv_lessNum, tv_addNum, tv_reset, tv_calcTpyeHint, tv_heartRateUT,
            tv_heartRateAT, tv_clickNum, tv_secondNum, tv_clickHint;
    /**
     * total is the beat target in mode 0 and the duration in seconds in mode 1, and it also sets
     * the progress bar's maximum. clickNum counts recorded beats and does not include the starting
     * press.
     */
    private int total = 15, clickNum = 0, heartRateUT = 0, heartRateAT = 0;
    private float secondNum = 0;
    /**
     * preeCurNum counts CountDown ticks to advance the progress bar in seconds mode. calcType is 0
     * for beat count and 1 for seconds.
     */
    private int preeCurNum = 0, calcType = 0;
    /**
     * Timestamps in milliseconds: startTime is the starting press, lastTime the previous beat, and
     * curTime the beat being recorded by setData.
     */
    private long startTime = 0, lastTime = 0, curTime = 0;
    private int curState = 0;       // 0表示未点击，1表示第一次点击，2表示点击完成
    private CountDown mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_heart_rate_layout), params);
        init();
    }

    private void init(){
        infor.setText("心率计算");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        tv_num = (TextView)findViewById(R.id.tv_num_heart_rate_layout);
        tv_typeNum = (TextView)findViewById(R.id.tv_type_num_heart_rate_layout);
        tv_typeSec = (TextView)findViewById(R.id.tv_type_sec_heart_rate_layout);
        tv_lessNum = (TextView)findViewById(R.id.tv_num_less_heart_rate_layout);
        tv_addNum = (TextView)findViewById(R.id.tv_num_add_heart_rate_layout);
        tv_reset = (TextView)findViewById(R.id.tv_reset_heart_rate_layout);
        tv_calcTpyeHint = (TextView)findViewById(R.id.tv_calc_type_hint_heart_rate_layout);
        tv_heartRateUT = (TextView)findViewById(R.id.tv_heart_rate_ut_heart_rate_layout);
        tv_heartRateAT = (TextView)findViewById(R.id.tv_heart_rate_at_heart_rate_layout);
        tv_clickNum = (TextView)findViewById(R.id.tv_click_num_heart_rate_layout);
        tv_secondNum = (TextView)findViewById(R.id.tv_second_num_heart_rate_layout);
        tv_clickHint = (TextView)findViewById(R.id.tv_click_hint_heart_rate_layout);
        pv = (MyProgressView) findViewById(R.id.pv_heart_rate_layout);
        imgClick = (ImageView)findViewById(R.id.img_heart_click_heart_rate_layout);
        imgClick.setImageBitmap(BitmapHelper.readBitMap(HeartRateActivity.this, R.drawable.heart_false));
        tv_typeNum.setOnClickListener(this);
        tv_typeSec.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_lessNum.setOnClickListener(this);
        tv_addNum.setOnClickListener(this);

        tv_num.setText(String.valueOf(total));
        pv.setmHeight(5);
        pv.setBackgroundColor(getResources().getColor(R.color.black2));
        pv.setSectionColor(getResources().getColor(R.color.blue_4));
        pv.setCurrentCount(clickNum);
        pv.setMaxCount(total);

        // Returning true consumes ACTION_DOWN, which lets the view keep receiving the matching
        // ACTION_UP that restores the idle image.
        imgClick.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (curState == 1){
                            imgClick.setImageBitmap(BitmapHelper.readBitMap(HeartRateActivity.this, R.drawable.heart_true));

                            if (calcType == 0){
                                // In count mode this guard stops counting at total. The press that
                                // reaches total ends the session (state 2), and the finished image
                                // stays because ACTION_UP only swaps the image back while curState
                                // is not 2.
                                if (clickNum < total){
                                    clickNum++;
                                    pv.setCurrentCount(clickNum);
                                    setData();
                                    // setData has already set curTime, so copying it here makes
                                    // the next beat's interval measure from this press.
                                    lastTime = curTime;
                                    if (clickNum >= total){
                                        curState = 2;

                                        imgClick.setImageBitmap(BitmapHelper.readBitMap(HeartRateActivity.this, R.drawable.heart_not));
                                    }
                                }
                            }else if (calcType == 1){
                                // Seconds mode puts no cap on presses; only CountDown.onFinish
                                // moves the state to 2.
                                clickNum++;
                                setData();
                                lastTime = curTime;
                            }

                        }else if (curState == 0){
                            // The first press starts both clocks without counting a beat, so the
                            // first counted beat's rate comes from the gap after this press.
                            curState = 1;
                            tv_clickHint.setText("每次心跳点一下");
                            lastTime = System.currentTimeMillis();
                            startTime = System.currentTimeMillis();

                            if (calcType == 1){
                                // With total=15 this is a 15100 ms timer ticking every 1000 ms;
                                // the ticks feed the progress bar and onFinish ends the session.
                                mc = new CountDown(1000 * total + 100,1000);
                                mc.start();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (curState != 2){
                            imgClick.setImageBitmap(BitmapHelper.readBitMap(HeartRateActivity.this, R.drawable.heart_false));
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Drives the progress bar and the end of seconds mode by reading and writing the activity's
     * fields, which is why reset() cancels it and clears preeCurNum.
     */
    class CountDown extends CountDownTimer{
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            pv.setCurrentCount(preeCurNum);
            preeCurNum++;
        }

        @Override
        public void onFinish() {
            // Fills the bar to total however many ticks were delivered, then blocks further
            // counting by entering state 2.
            pv.setCurrentCount(total);
            curState = 2;
            imgClick.setImageBitmap(BitmapHelper.readBitMap(HeartRateActivity.this, R.drawable.heart_not));
        }

    }

    /**
     * Rates come from integer milliseconds. An 800 ms gap gives 60000/800 = 75 bpm for the latest
     * beat, and 10 beats over 8000 ms since start give 10*60000/8000 = 75 bpm on average.
     */
    private void setData(){
        curTime = System.currentTimeMillis();
        heartRateUT = (int) (60 * 1000 /(curTime - lastTime));
        heartRateAT = (int)(clickNum * 60 * 1000 / (curTime - startTime));
        // Truncates elapsed time to tenths of a second: 8345 ms becomes 8345/100 = 83, then 8.3.
        secondNum = (int)((curTime - startTime) / 100) / 10f;
        tv_clickNum.setText("次数：" + clickNum);
        tv_heartRateAT.setText(heartRateAT + " bpm");
        tv_heartRateUT.setText("心率：" + heartRateUT + " bpm");
        tv_secondNum.setText("秒数：" + secondNum);

    }

    @Override
    public void onClick(View v) {
        // Every branch, including back, falls through to reset() below, so the measurement is
        // cleared on each button press.
        switch (v.getId()){
            case R.id.img_back_include_header:
                onBackKey();
                break;
            case R.id.tv_num_add_heart_rate_layout:
                total++;
                set();
                break;
            case R.id.tv_num_less_heart_rate_layout:
                // total never drops below 1. At 1, the toast names beats or seconds depending on
                // the mode, and set() still refreshes the display.
                if (total > 1){
                    total--;
                }else {
                    if (calcType == 0){
                        showToast("次数不能小于1");
                    }else {
                        showToast("秒数不能小于1");
                    }
                }
                set();
                break;
            case R.id.tv_type_num_heart_rate_layout:
                tv_typeNum.setBackgroundColor(getResources().getColor(R.color.blue_4));
                tv_typeNum.setTextColor(getResources().getColor(R.color.white));
                tv_typeSec.setTextColor(getResources().getColor(R.color.text));
                tv_typeSec.setBackgroundColor(getResources().getColor(R.color.white));
                calcType = 0;
                set();
                break;
            case R.id.tv_type_sec_heart_rate_layout:
                calcType = 1;
                tv_typeSec.setBackgroundColor(getResources().getColor(R.color.blue_4));
                tv_typeNum.setBackgroundColor(getResources().getColor(R.color.white));
                tv_typeNum.setTextColor(getResources().getColor(R.color.text));
                tv_typeSec.setTextColor(getResources().getColor(R.color.white));
                set();
                break;
        }
        reset();
    }

    /**
     * Keeps the hint text, the displayed number and the progress bar maximum in step with total
     * and calcType.
     */
    private void set(){
        if (calcType == 0){
            tv_calcTpyeHint.setText("计算" + total + "次心跳的心率。");
        }else {
            tv_calcTpyeHint.setText("计算" + total + " s内的心率。");
        }
        tv_num.setText(String.valueOf(total));
        pv.setMaxCount(total);
    }

    /**
     * Returns to state 0 so the next press starts a fresh session. Cancelling mc stops a
     * seconds-mode timer from ticking or finishing into the new session.
     */
    private void reset(){
        curState = 0;
        clickNum = 0;
        heartRateUT = 0;
        heartRateAT = 0;
        secondNum = 0;
        preeCurNum = 0;
        tv_clickHint.setText("点击图标开始计算");
        imgClick.setImageBitmap(BitmapHelper.readBitMap(HeartRateActivity.this, R.drawable.heart_false));
        tv_heartRateAT.setText("0 bpm");
        tv_heartRateUT.setText("心率：");
        tv_clickNum.setText("次数：");
        tv_secondNum.setText("秒数：");
        pv.setCurrentCount(0);
        if (mc != null)
            mc.cancel();
    }
}
