/*
 * Drives the drip counter through real touch events on the drop picture, with the system clock
 * moved forward by the test. The first tap only starts timing. Later taps are counted, and the
 * volume is the count divided by the chosen drops per millilitre. The rate is that volume over the
 * seconds since the first tap, scaled to an hour. Choosing another drop factor clears the count
 * and the start time.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calravan.ytb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// instrumented, so that its System.currentTimeMillis follows the test's clock
@Config(instrumentedPackages = "com.calravan.ytb.activity.DropRecorderActivity")
public class DropRecorderActivityTest {

    /** As MedicalMathSubActivity opens it (输液计算, 计滴器). */
    private static DropRecorderActivity open() {
        // The "infor" extra carries the tool's label, as its opener passes it.
        Intent intent = new Intent().putExtra("infor", "计滴器");
        return Robolectric.buildActivity(DropRecorderActivity.class, intent).setup().get();
    }

    /** One tap on the drop picture: press and release. */
    private static void tap(DropRecorderActivity a) {
        View img = a.findViewById(R.id.img_heart_click_drop_recorder_layout);
        // Down and up share one timestamp, which the view treats as a single tap.
        long t = SystemClock.uptimeMillis();
        img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static String text(DropRecorderActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tapsGiveVolumeAndRateOverTheTimeSinceTheFirstTap() {
        DropRecorderActivity a = open();
        tap(a); // starts the clock, not counted
        assertEquals("每滴液体点一下", text(a, R.id.tv_click_hint_drop_recorder_layout));
        // The clock moves forward before the counted taps, so the elapsed time is exactly twelve
        // seconds.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(12));
        for (int i = 0; i < 30; i++) {
            tap(a);
        }
        // 15 drops a ml by default: 30 drops = 2.0 ml in 12 s = 600 ml/h
        assertEquals("次数：30", text(a, R.id.tv_click_num_drop_recorder_layout));
        assertEquals("体积：2.0 ml", text(a, R.id.tv_drop_recorder_ut_drop_recorder_layout));
        // The seconds are measured from the first, uncounted tap.
        assertEquals("秒数：12.0", text(a, R.id.tv_second_num_drop_recorder_layout));
        assertEquals("600.0 ml/h", text(a, R.id.tv_drop_recorder_at_drop_recorder_layout));
    }

    @Test
    public void choosingAnotherDropFactorRestartsTheCount() {
        DropRecorderActivity a = open();
        tap(a);
        tap(a);
        // Switching to 10 drops per millilitre clears the count label and restores the starting
        // hint.
        a.findViewById(R.id.tv_num10_drop_recorder_layout).performClick();
        assertEquals("次数：", text(a, R.id.tv_click_num_drop_recorder_layout));
        assertEquals("点击图标开始计算", text(a, R.id.tv_click_hint_drop_recorder_layout));
        // After the reset, this tap starts the clock again and is not counted.
        tap(a);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        for (int i = 0; i < 20; i++) {
            tap(a);
        }
        // 10 drops a ml: 20 drops = 2.0 ml in 10 s = 720 ml/h
        assertEquals("体积：2.0 ml", text(a, R.id.tv_drop_recorder_ut_drop_recorder_layout));
        assertEquals("720.0 ml/h", text(a, R.id.tv_drop_recorder_at_drop_recorder_layout));
    }

    @Test
    public void theRateUsesTheVolumeBeforeItIsCutToOneDecimal() {
        DropRecorderActivity a = open();
        // The 60-drop factor is chosen before any tap, so no reset affects the timing.
        a.findViewById(R.id.tv_num60_drop_recorder_layout).performClick();
        tap(a);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        for (int i = 0; i < 3; i++) {
            tap(a);
        }
        // 60 drops a ml: 3 drops = 0.05 ml (shown as 0.0) in 6 s = 30 ml/h
        assertEquals("体积：0.0 ml", text(a, R.id.tv_drop_recorder_ut_drop_recorder_layout));
        // The rate uses the unrounded 0.05 ml: 0.05 / 6 × 3600 = 30. Using the displayed 0.0 would
        // give 0.0 ml/h.
        assertEquals("30.0 ml/h", text(a, R.id.tv_drop_recorder_at_drop_recorder_layout));
    }
}
