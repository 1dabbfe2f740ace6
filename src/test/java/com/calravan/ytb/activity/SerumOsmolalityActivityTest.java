/*
 * Tests the serum osmolality calculator: calc fills the sodium, potassium, glucose and BUN fields
 * in FIELDS order, presses the calculate button and returns the result text, which stays empty
 * when an input is refused.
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

/**
 * Each test builds its own activity, and the refusal test reuses one screen for two refused
 * inputs.
 */
@RunWith(RobolectricTestRunner.class)
public class SerumOsmolalityActivityTest {

    /** Types the values into the given fields, presses 计算 and reads the result. */
    private static String calc(Activity a, int[] fields, String... values) {
        // values are matched to fields by index, so they must come in the same order and hold at
        // least fields.length entries.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        return ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString();
    }

    private static final int[] FIELDS = {R.id.ed_Na_activity_serumosmolality_layout, R.id.ed_K_activity_serumosmolality_layout,
            R.id.ed_glucose_activity_serumosmolality_layout, R.id.ed_bun_activity_serumosmolality_layout};

    @Test
    public void osmolalityIsTwiceSodiumAndPotassiumPlusGlucoseAndBun() {
        SerumOsmolalityActivity a = Robolectric.buildActivity(SerumOsmolalityActivity.class).setup().get();
        // 2 × (145 + 4) + 5 + 1 = 298 + 6 = 304, shown with one decimal as 304.0.
        assertEquals("304.0", calc(a, FIELDS, "145", "4", "5", "1"));
    }

    @Test
    public void eachEmptyFieldIsRefused() {
        SerumOsmolalityActivity a = Robolectric.buildActivity(SerumOsmolalityActivity.class).setup().get();
        assertEquals("", calc(a, FIELDS, "145", "", "5", "1"));
        assertEquals("请输入K+的值", ShadowToast.getTextOfLatestToast());
        // The same screen is reused here; the toast names the one missing field, BUN this time,
        // now that K+ is filled.
        assertEquals("", calc(a, FIELDS, "145", "4", "5", ""));
        assertEquals("请输入BUN的值", ShadowToast.getTextOfLatestToast());
    }
}
