/*
 * Drives the drip-speed calculator with fluid volume, infusion time and drop factor, then reads
 * the drops-per-minute result. A missing entry or a zero time is refused with a toast naming the
 * field, and the result stays at 0.0.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DropSpeedActivityTest {

    /** Types the values into the given fields, presses 计算 and reads the result. */
    private static String calc(Activity a, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        return ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString();
    }

    /**
     * The order is volume, time, drop factor, matching the values passed to calc.
     */
    private static final int[] FIELDS = {R.id.ed_fluid_vol_drop_speed_layout, R.id.ed_transfusion_drop_speed_layout,
            R.id.ed_drop_drop_speed_layout};

    @Test
    public void dropsPerMinuteAreVolumeOverTimeTimesDropFactor() {
        DropSpeedActivity a = Robolectric.buildActivity(DropSpeedActivity.class).setup().get();
        // 120 ml over 60 min at 20 drops per ml gives 120 / 60 × 20 = 40.0.
        assertEquals("40.0", calc(a, FIELDS, "120", "60", "20"));
    }

    @Test
    public void emptyEntryAndZeroTimeAreRefused() {
        DropSpeedActivity a = Robolectric.buildActivity(DropSpeedActivity.class).setup().get();
        assertEquals("0.0", calc(a, FIELDS, "", "60", "20"));
        assertEquals("请输入 输液体积", ShadowToast.getTextOfLatestToast());
        // A zero time is refused before any division, with its own message rather than the
        // empty-field one.
        assertEquals("0.0", calc(a, FIELDS, "120", "0", "20"));
        assertEquals("请输入正确的  输液时长", ShadowToast.getTextOfLatestToast());
    }
}
