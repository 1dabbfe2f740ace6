/*
 * Tests the mean arterial pressure screen through its UI. calc types values into the fields in
 * order, presses the compute button and reads the result text, and open builds the activity with
 * the infor extra its caller passes.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeanArterialPressureActivityTest {

    /** Types the values into the given fields, presses 计算 and reads the result. */
    private static String calc(Activity a, int[] fields, String... values) {
        // fields and values pair by index, so values needs at least fields.length entries.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        return ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString();
    }

    /**
     * Order matters: an empty first field draws the 收缩压 toast and an empty second field draws 舒张压.
     */
    private static final int[] FIELDS = {R.id.ed_low_pressure_activity_mean_arterial_preesure_layout,
            R.id.ed_height_pressure_activity_mean_arterial_preesure_layout};

    /** As MedicalMathSubActivity opens it (心脏计算, 平均动脉压). */
    private static MeanArterialPressureActivity open() {
        Intent intent = new Intent().putExtra("infor", "平均动脉压");
        return Robolectric.buildActivity(MeanArterialPressureActivity.class, intent).setup().get();
    }

    @Test
    public void meanIsSystolicPlusTwiceDiastolicOverThree() {
        // With 120 and 80: (120 + 2 × 80) / 3 = 280 / 3 = 93.333…, shown with three decimals.
        assertEquals("93.333", calc(open(), FIELDS, "120", "80"));
    }

    @Test
    public void eachEmptyPressureIsRefused() {
        MeanArterialPressureActivity a = open();
        // An empty field leaves the result text empty and raises a toast naming the missing value.
        // The same activity is reused for the second check, so the result must stay empty after
        // either refusal.
        assertEquals("", calc(a, FIELDS, "", "80"));
        assertEquals("请输入收缩压", ShadowToast.getTextOfLatestToast());
        assertEquals("", calc(a, FIELDS, "120", ""));
        assertEquals("请输入舒张压", ShadowToast.getTextOfLatestToast());
    }
}
