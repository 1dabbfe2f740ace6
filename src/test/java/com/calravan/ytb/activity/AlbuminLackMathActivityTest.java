/*
 * Drives the albumin deficit calculator through its three inputs, checking the computed result
 * text, and for an unusable current value it checks both the blank result and the toast that names
 * the field.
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
public class AlbuminLackMathActivityTest {

    /** Types the values into the given fields, presses 计算 and reads the result. */
    private static String calc(Activity a, int[] fields, String... values) {
        // values is matched to fields by index, so it needs at least as many entries as fields or
        // the loop throws.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        // The click runs the calculation at once, so the result view is read straight after with
        // no looper idling.
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        return ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString();
    }

    /**
     * The order is desired concentration, current concentration, then weight, and every test
     * passes its values in that order.
     */
    private static final int[] FIELDS = {R.id.ed_want_activity_albumin_lack_math_layout,
            R.id.ed_cur_activity_albumin_lack_math_layout, R.id.ed_weight_activity_albumin_lack_math_layout};

    @Test
    public void deficitIsThreeTimesTheGapTimesWeight() {
        AlbuminLackMathActivity a = Robolectric.buildActivity(AlbuminLackMathActivity.class).setup().get();
        // 3 × (2.5 − 1.5) × 10 = 30, shown with one decimal.
        assertEquals("30.0", calc(a, FIELDS, "2.5", "1.5", "10"));
    }

    @Test
    public void emptyCurrentValueIsRefused() {
        AlbuminLackMathActivity a = Robolectric.buildActivity(AlbuminLackMathActivity.class).setup().get();
        // A single space counts as empty, so the input is trimmed before the check, and the result
        // stays blank.
        assertEquals("", calc(a, FIELDS, "2.5", " ", "10"));
        assertEquals("患畜目前的白蛋白浓度", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoneDecimalPointIsRefused() {
        AlbuminLackMathActivity a = Robolectric.buildActivity(AlbuminLackMathActivity.class).setup().get();
        // A lone "." is refused with the same toast as a blank field rather than failing to parse.
        assertEquals("", calc(a, FIELDS, "2.5", ".", "10"));
        assertEquals("患畜目前的白蛋白浓度", ShadowToast.getTextOfLatestToast());
    }
}
