/*
 * Tests the body surface area calculator. open selects a species by its label, a weight in
 * kilograms is typed, and the result is read. Dogs use a kilogram formula directly, while rodents
 * have the weight converted to grams first, and an empty weight is refused.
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
public class BodyAreaComputeActivityTest {

    /** Types the values into the given fields, presses 计算 and reads the result. */
    private static String calc(Activity a, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        return ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString();
    }

    private static final int[] FIELDS = {R.id.ed_pet_weight_activity_body_area_compute_layout};

    /**
     * The species is looked up by its label in R.array.pet_type, so the tests do not depend on
     * array order; an unknown label gives index -1.
     */
    private static BodyAreaComputeActivity open(String species) {
        BodyAreaComputeActivity a = Robolectric.buildActivity(BodyAreaComputeActivity.class).setup().get();
        String[] all = a.getResources().getStringArray(R.array.pet_type);
        ((android.widget.Spinner) a.findViewById(R.id.btn_spinner_activity_body_area_compute_layout))
                .setSelection(java.util.Arrays.asList(all).indexOf(species));
        return a;
    }

    @Test
    public void dogsUseTheKilogramFormula() {
        // 0.101 x 8^(2/3) = 0.404
        assertEquals("0.404", calc(open("犬"), FIELDS, "8"));
    }

    @Test
    public void rodentsUseTheGramFormula() {
        // 9.1 x (0.25 kg = 250 g)^(2/3) x 10^-4 = 0.036
        assertEquals("0.036", calc(open("小鼠和大鼠"), FIELDS, "0.25"));
    }

    @Test
    public void emptyWeightIsRefused() {
        // A truly empty string is refused with the weight toast as well.
        assertEquals("", calc(open("猫"), FIELDS, ""));
        assertEquals("请输入宠物体重", ShadowToast.getTextOfLatestToast());
    }
}
