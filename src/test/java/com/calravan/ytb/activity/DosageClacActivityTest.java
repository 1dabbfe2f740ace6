/*
 * Drives the dosage calculator. It types a dose per kilogram and a pet weight, presses the shared
 * bottom calculate button and reads the result label. The result is the product of the two
 * numbers. An empty weight or a lone decimal point is refused with a toast, and the result stays
 * at 0.0.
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
public class DosageClacActivityTest {

    /** Types the values into the given fields, presses 计算 and reads the result. */
    private static String calc(Activity a, int[] fields, String... values) {
        // Fields and values are paired by index, so at least as many values as fields must be
        // passed.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        return ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString();
    }

    /**
     * The order is dose per kilogram first, then weight, matching the values passed to calc.
     */
    private static final int[] FIELDS = {R.id.ed_doseDose_activity_dose_calculation_layout,
            R.id.ed_pet_weight_activity_dose_calculation_layout};

    @Test
    public void doseIsDosePerKilogramTimesWeight() {
        DosageClacActivity a = Robolectric.buildActivity(DosageClacActivity.class).setup().get();
        // 2.5 per kg times 4.2 kg gives 10.5.
        assertEquals("10.5", calc(a, FIELDS, "2.5", "4.2"));
    }

    @Test
    public void emptyWeightIsRefused() {
        DosageClacActivity a = Robolectric.buildActivity(DosageClacActivity.class).setup().get();
        assertEquals("0.0", calc(a, FIELDS, "2.5", ""));
        assertEquals("请输入宠物体重", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLonePointIsRefused() {
        DosageClacActivity a = Robolectric.buildActivity(DosageClacActivity.class).setup().get();
        // "." is not a number, so the calculation is refused before multiplying.
        assertEquals("0.0", calc(a, FIELDS, ".", "4.2"));
        assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
    }
}
