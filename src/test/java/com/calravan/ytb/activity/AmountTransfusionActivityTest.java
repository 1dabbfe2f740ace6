/*
 * Exercises the transfusion volume calculator. Each test opens the screen, picks a species on the
 * spinner, fills the weight and three PCV values, and reads the result text. The tests cover both
 * species factors and the refusals for an empty field and for a donor PCV of zero.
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
public class AmountTransfusionActivityTest {

    /** Types the values into the given fields, presses 计算 and reads the result. */
    private static String calc(Activity a, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        return ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString();
    }

    /**
     * The order is weight, expected PCV, actual PCV, then donor PCV.
     */
    private static final int[] FIELDS = {R.id.ed_pet_weight_activity_amount_transfusion_layout,
            R.id.ed_expectPCV_activity_amount_transfusion_layout, R.id.ed_actualPCV_activity_amount_transfusion_layout,
            R.id.ed_bloodSupplyPCV_activity_amount_transfusion_layout};

    /**
     * Spinner position 0 is dog and 1 is cat, as the species test relies on.
     */
    private static AmountTransfusionActivity open(int species) {
        AmountTransfusionActivity a = Robolectric.buildActivity(AmountTransfusionActivity.class).setup().get();
        ((android.widget.Spinner) a.findViewById(R.id.btn_spinner_activity_amount_transfusion_layout)).setSelection(species);
        return a;
    }

    @Test
    public void amountUsesNinetyForDogsAndSeventyForCats() {
        // For a dog, 90 × 10 × (30 − 15) / 45 = 300.
        assertEquals("300.0", calc(open(0), FIELDS, "10", "30", "15", "45"));
        // For a cat, 70 × 10 × 15 / 45 = 233.333..., cut to three decimals.
        assertEquals("233.333", calc(open(1), FIELDS, "10", "30", "15", "45"));
    }

    @Test
    public void emptyEntryAndZeroDonorPcvAreRefused() {
        AmountTransfusionActivity a = open(0);
        assertEquals("", calc(a, FIELDS, "10", "", "15", "45"));
        assertEquals("请输入预期PCV", ShadowToast.getTextOfLatestToast());
        // The donor PCV is the divisor, so zero is refused with its own message instead of being
        // divided by.
        assertEquals("", calc(a, FIELDS, "10", "30", "15", "0"));
        assertEquals("供血动物PCV不能为0，请重新输入", ShadowToast.getTextOfLatestToast());
    }
}
