/*
 * Exercises the tap heart-rate counter. Taps are sent as touch-down events on the heart image, and
 * the screen times them by the wall clock to show the last and the average rate in beats per
 * minute. A second test drives the count of beats per calculation down to its floor of 1, switches
 * the calculation to seconds and resets the screen.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.TextView;

import com.calravan.ytb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HeartRateActivityTest {

    private static String text(HeartRateActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void beat(HeartRateActivity a) {
        // A tap is sent as a raw ACTION_DOWN touch event at the origin of the heart image.
        a.findViewById(R.id.img_heart_click_heart_rate_layout)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void tapsGiveTheRateInBeatsPerMinute() throws InterruptedException {
        HeartRateActivity a = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        beat(a); // the first tap starts
        assertEquals("每次心跳点一下", text(a, R.id.tv_click_hint_heart_rate_layout));
        for (int i = 0; i < 2; i++) {
            Thread.sleep(300); // the screen times the taps by the wall clock
            beat(a);
        }
        // The first tap only starts timing, so two further taps give a count of 2.
        assertEquals("次数：2", text(a, R.id.tv_click_num_heart_rate_layout));
        // 60 s / 0.3 s = 200 bpm, a little less for the time the taps themselves take
        int last = Integer.parseInt(text(a, R.id.tv_heart_rate_ut_heart_rate_layout).replaceAll("\\D", ""));
        int average = Integer.parseInt(text(a, R.id.tv_heart_rate_at_heart_rate_layout).replaceAll("\\D", ""));
        // A sleep never ends early, so each interval is at least 300 ms and the rate at most 200.
        // The lower bound of 150 leaves room for up to 400 ms between taps.
        assertTrue(last > 150 && last <= 200);
        assertTrue(average > 150 && average <= 200);
    }

    @Test
    public void countCannotGoBelowOneAndResetClears() {
        HeartRateActivity a = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        // Fifteen presses on minus push the count down to its floor, and further presses only
        // raise the toast.
        for (int i = 0; i < 15; i++) {
            a.findViewById(R.id.tv_num_less_heart_rate_layout).performClick();
        }
        assertEquals("1", text(a, R.id.tv_num_heart_rate_layout));
        assertEquals("次数不能小于1", ShadowToast.getTextOfLatestToast());
        // The hint then names the current count, 1, with the seconds unit.
        a.findViewById(R.id.tv_type_sec_heart_rate_layout).performClick();
        assertEquals("计算1 s内的心率。", text(a, R.id.tv_calc_type_hint_heart_rate_layout));
        // Reset brings the starting hint back.
        a.findViewById(R.id.tv_reset_heart_rate_layout).performClick();
        assertEquals("点击图标开始计算", text(a, R.id.tv_click_hint_heart_rate_layout));
    }
}
