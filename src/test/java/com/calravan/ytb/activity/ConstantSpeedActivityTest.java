/*
 * Drives the constant-speed dose screen under Robolectric by typing into its four inputs and
 * pressing calculate. Each test checks the volume the screen prints, or the toast raised when an
 * input is empty or zero. The calc helper fills the fields in FIELDS order, so every value array
 * must follow that same order.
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
public class ConstantSpeedActivityTest {

    /** Types the values into the given fields, presses 计算 and reads the result. */
    private static String calc(Activity a, int[] fields, String... values) {
        // Pairs fields[i] with values[i]. The values array must be at least as long as fields, or
        // the loop throws an index exception.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        // The click runs the screen's calculation on the spot, so the result text can be read
        // right after it.
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        return ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString();
    }

    /** dose per hour, hours, weight, concentration */
    private static final int[] FIELDS = {R.id.ed_drugDose_hours_activity_constant_speed_layout,
            R.id.ed_transfusion_time_activity_constant_speed_layout, R.id.ed_pet_weight_activity_constant_speed_layout,
            R.id.ed_drug_contentration_activity_constant_speed_layout};

    /** As TransfusionSpeedActivity opens it: no extras. */
    private static ConstantSpeedActivity open() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before any typing.
        return Robolectric.buildActivity(ConstantSpeedActivity.class).setup().get();
    }

    @Test
    public void volumeIsDoseTimesHoursTimesWeightOverConcentration() {
        // Worked example: 2 × 3 × 5 / 10 = 3, printed as the double "3.0".
        assertEquals("3.0", calc(open(), FIELDS, "2", "3", "5", "10"));
    }

    @Test
    public void emptyFieldsAndZeroConcentrationAreRefusedWithZero() {
        // One screen serves all five cases. Each call overwrites every field, so only the field
        // left empty or zero differs between the cases.
        ConstantSpeedActivity a = open();
        assertEquals("0.0", calc(a, FIELDS, "", "3", "5", "10"));
        assertEquals("请输入 每小时给的药剂量", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0", calc(a, FIELDS, "2", "", "5", "10"));
        assertEquals("请输入 给药时长", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0", calc(a, FIELDS, "2", "3", "", "10"));
        assertEquals("请输入 宠物体重", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0", calc(a, FIELDS, "2", "3", "5", ""));
        assertEquals("请输入 药物浓度", ShadowToast.getTextOfLatestToast());
        // A zero concentration is refused with its own toast, distinct from the empty-field one,
        // because the formula divides by it.
        assertEquals("0.0", calc(a, FIELDS, "2", "3", "5", "0"));
        assertEquals("请输入正确的  药物浓度  ", ShadowToast.getTextOfLatestToast());
    }
}
