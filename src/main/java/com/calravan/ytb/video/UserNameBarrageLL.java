/*
 * A moving text watermark over the video. It shows the logged-in user's phone with a suffix, or
 * the app UUID when no user is logged in. Each pass picks one of five straight paths at random and
 * slides the text along it for 10 seconds. When a pass ends, the view hides and posts message 1000
 * to its Handler, which after 10 more seconds shows the view and starts the next pass, so the
 * cycle repeats on its own. stop hides the view and removes a pending message 1000.
 */
package com.calravan.ytb.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.util.MyLog;

import java.util.Random;

/**
 * 用户名弹屏
 */
public class UserNameBarrageLL extends RelativeLayout {

    private TextView userNameTV;
    private final Context context;

    public UserNameBarrageLL(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public UserNameBarrageLL(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public UserNameBarrageLL(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        // A null user means no one is logged in, and the UUID set just above is kept as the text.
        UserInfo userInfo = LoginUserManage.getInstance().getPersonalUserInfo();
        String uUID = YTBApplication.getUUID();
        String userName = uUID;
        if (userInfo != null) {
            userName = userInfo.getPhone() + "正在观看";
        }
        // These log the size before any layout, when both are normally 0.
        MyLog.i("translateAnimation", "     getWidth: " + getWidth());
        MyLog.i("translateAnimation", "    getHeight: " + getHeight());
        userNameTV = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        userNameTV.setLayoutParams(layoutParams);
        userNameTV.setText(userName);
        userNameTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
        userNameTV.setTextSize(10);
        addView(userNameTV);
        // The first pass starts in the constructor, before layout, so it uses the fallback sizes
        // in start.
        start();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the view. What 1000 is
     * the only message it acts on.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                setVisibility(VISIBLE);
                start();
            }
        }
    };

    public void stop() {
        setVisibility(GONE);
        mHandler.removeMessages(1000);
    }

    public void start() {
        setVisibility(VISIBLE);
        // Travel is the container size minus the text size, which keeps the text inside. With a
        // 1000x600 container and 200x30 text, this gives 800 and 570. Before layout the fixed 1080
        // and 1440 are used.
        int screenWidth = getWidth() == 0 ? 1080 : getWidth() - userNameTV.getWidth();
        int screenHeigh = getHeight() == 0 ? 1440 : getHeight() - userNameTV.getHeight();
        Random r = new Random();
        Animation translateAnimation;
        // nextInt(5) gives 0 to 4. Offsets are pixels from the text's layout position: 0 runs
        // along the top edge, 1 goes diagonally down to the far corner, 2 goes from mid-height up
        // to the right, 3 goes from the far corner back to the origin, and 4 goes from bottom-left
        // to top-right.
        int a = r.nextInt(5);
        MyLog.i("start", "a:" + a);
        switch (a) {
            case 0:
                translateAnimation = new TranslateAnimation(0f, screenWidth, 0f, 0f);
                break;
            case 1:
                translateAnimation = new TranslateAnimation(0f, screenWidth, 0f, screenHeigh);
                break;
            case 2:
                translateAnimation = new TranslateAnimation(0f, screenWidth, screenHeigh / 2, 0f);
                break;
            case 3:
                translateAnimation = new TranslateAnimation(screenWidth, 0f, screenHeigh, 0f);
                break;
            case 4:
                translateAnimation = new TranslateAnimation(0f, screenWidth, screenHeigh, 0f);
                break;
            default:
                translateAnimation = new TranslateAnimation(0.0f, screenWidth, r.nextInt(screenHeigh), 0.0f);
                break;
        }
        // The pass lasts 10 seconds at a constant speed. Fill-after is false, so the text returns
        // to its layout position when the pass ends.
        translateAnimation.setDuration(10000L);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(false);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
                // Hiding first and then posting the delayed message gives each cycle 10 seconds of
                // motion and 10 seconds hidden.
                mHandler.sendEmptyMessageDelayed(1000, 10000L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        userNameTV.startAnimation(translateAnimation);
    }
}
