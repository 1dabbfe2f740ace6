/*
 * Drives the first constant-rate-infusion calculator screen through its form. Each test types into
 * the three inputs, presses the calculate button and checks either the text of the result or the
 * toast shown when an input is refused.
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
public class Cri1ActivityTest {

    /** Types the values into the given fields, presses 计算 and reads the result. */
    private static String calc(Activity a, int[] fields, String... values) {
        // Values pair with fields by index, so callers pass one value per field in FIELDS order; a
        // missing value throws.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        return ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString();
    }

    private static final int[] FIELDS = {R.id.ed_drugDose_min_cri1_layout, R.id.ed_drop_cri1_layout,
            R.id.ed_drugDose_ml_cri1_layout};

    @Test
    public void dropRateIsDosePerMinuteTimesDropFactorOverDrugPerMl() {
        Cri1Activity a = Robolectric.buildActivity(Cri1Activity.class).setup().get();
        // 0.5 per minute times a drop factor of 20, over 2 per ml: 0.5 × 20 / 2 = 5.0.
        assertEquals("5.0", calc(a, FIELDS, "0.5", "20", "2"));
    }

    @Test
    public void emptyDropFactorAndZeroDrugAreRefused() {
        Cri1Activity a = Robolectric.buildActivity(Cri1Activity.class).setup().get();
        assertEquals("0.0", calc(a, FIELDS, "0.5", "", "2"));
        assertEquals("请输入 液滴因素", ShadowToast.getTextOfLatestToast());
        // The same screen is reused here; a zero per-ml amount is refused like an empty field and
        // leaves the result at 0.0.
        assertEquals("0.0", calc(a, FIELDS, "0.5", "20", "0"));
        assertEquals("请输入正确的  每ml液体的药物量", ShadowToast.getTextOfLatestToast());
    }
}
