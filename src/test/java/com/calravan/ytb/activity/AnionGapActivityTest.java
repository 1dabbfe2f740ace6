/*
 * Tests the anion gap calculator by typing sodium, chloride and bicarbonate, pressing calculate
 * and reading the result. It then blanks each field in turn and checks that each one is refused
 * with its own toast.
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
public class AnionGapActivityTest {

    /** Types the values into the given fields, presses 计算 and reads the result. */
    private static String calc(Activity a, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        return ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString();
    }

    /**
     * The order is Na+, Cl-, then HCO3-.
     */
    private static final int[] FIELDS = {R.id.ed_Na_activity_anion_gap_layout, R.id.ed_Cl_activity_anion_gap_layout,
            R.id.ed_hco3_activity_anion_gap_layout};

    @Test
    public void gapIsSodiumLessChlorideAndBicarbonate() {
        AnionGapActivity a = Robolectric.buildActivity(AnionGapActivity.class).setup().get();
        // 140 − 105 − 24 = 11, shown as "11.0".
        assertEquals("11.0", calc(a, FIELDS, "140", "105", "24"));
    }

    @Test
    public void eachEmptyFieldIsRefused() {
        AnionGapActivity a = Robolectric.buildActivity(AnionGapActivity.class).setup().get();
        // A single space is treated the same as "", so the first field's toast appears.
        assertEquals("", calc(a, FIELDS, " ", "105", "24"));
        assertEquals("请输入Na+值", ShadowToast.getTextOfLatestToast());
        // The same activity is reused for each refusal, and each leaves the result blank, so
        // nothing is computed from the remaining fields.
        assertEquals("", calc(a, FIELDS, "140", "", "24"));
        assertEquals("请输入Cl-值", ShadowToast.getTextOfLatestToast());
        assertEquals("", calc(a, FIELDS, "140", "105", ""));
        assertEquals("请输入HCO3", ShadowToast.getTextOfLatestToast());
    }
}
