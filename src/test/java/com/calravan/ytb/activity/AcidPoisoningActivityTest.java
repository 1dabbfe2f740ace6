/*
 * Tests the acid-poisoning calculator. The wanted HCO3, current HCO3 and weight are typed in, the
 * calculate button is pressed, and the result text or the toast it leaves is read. The expected
 * values follow (wanted − current) × weight × 0.3.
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

/**
 * open supplies only the "infor" extra that the calculator's caller passes.
 */
@RunWith(RobolectricTestRunner.class)
public class AcidPoisoningActivityTest {

    /** Types the values into the given fields, presses 计算 and reads the result. */
    private static String calc(Activity a, int[] fields, String... values) {
        // fields and values pair up by index, so values must have at least as many entries as
        // fields.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        return ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString();
    }

    private static final int[] FIELDS = {R.id.ed_want_activity_acid_poisoning_layout,
            R.id.ed_cur_activity_acid_poisoning_layout, R.id.ed_weight_activity_acid_poisoning_layout};

    /** As MedicalMathSubActivity opens it (输液计算, 酸中毒纠正). */
    private static AcidPoisoningActivity open() {
        Intent intent = new Intent().putExtra("infor", "酸中毒纠正");
        return Robolectric.buildActivity(AcidPoisoningActivity.class, intent).setup().get();
    }

    @Test
    public void bicarbonateIsTheHco3GapTimesWeightTimesPointThree() {
        AcidPoisoningActivity a = open();
        // (20 − 10) × 20 × 0.3 = 60.0.
        assertEquals("60.0", calc(a, FIELDS, "20", "10", "20"));
        // a blank wanted HCO3 counts as 16
        assertEquals("36.0", calc(a, FIELDS, "", "10", "20"));
    }

    @Test
    public void emptyCurrentHco3OrWeightIsRefused() {
        AcidPoisoningActivity a = open();
        // A current HCO3 of only a space counts as empty. The result stays blank and a toast names
        // the missing field.
        assertEquals("", calc(a, FIELDS, "20", " ", "20"));
        assertEquals("目前HCO3浓度", ShadowToast.getTextOfLatestToast());
        assertEquals("", calc(a, FIELDS, "20", "10", ""));
        assertEquals("请输入体重", ShadowToast.getTextOfLatestToast());
    }
}
