/*
 * Tests the free water deficit calculator. calc() fills the weight, patient sodium and normal
 * sodium fields in that order, presses the calculate button and returns the result text. One test
 * checks a computed value. The other checks that empty, non-numeric and non-raised sodium inputs
 * each give their toast and leave the result empty.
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
public class MoisturizingMathActivityTest {

    /** Types the values into the given fields, presses 计算 and reads the result. */
    private static String calc(Activity a, int[] fields, String... values) {
        // Fields and values are paired by index, so a call must pass at least as many values as
        // there are fields or it throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        return ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString();
    }

    /**
     * The order here is the order of the values in every calc() call: weight, patient sodium,
     * normal sodium.
     */
    private static final int[] FIELDS = {R.id.ed_weight_activity_moisturizing_math, R.id.ed_Na_activity_moisturizing_math,
            R.id.ed_normalNa_activity_moisturizing_math};

    @Test
    public void freeWaterDeficitFromWeightAndSodium() {
        MoisturizingMathActivity a = Robolectric.buildActivity(MoisturizingMathActivity.class).setup().get();
        // 0.6 x 10 x (165 / 150 - 1) x 1000 = 600
        assertEquals("600.0", calc(a, FIELDS, "10", "165", "150"));
    }

    @Test
    public void emptyWrongAndNormalSodiumAreRefused() {
        MoisturizingMathActivity a = Robolectric.buildActivity(MoisturizingMathActivity.class).setup().get();
        // The same activity is reused for all three refusals and never gets a good calculation. An
        // empty result therefore shows that nothing was written, not that an old value was
        // cleared.
        assertEquals("", calc(a, FIELDS, "", "165", "150"));
        assertEquals("请输入体重", ShadowToast.getTextOfLatestToast());
        assertEquals("", calc(a, FIELDS, "10", "abc", "150"));
        assertEquals("请输入正确的数值", ShadowToast.getTextOfLatestToast());
        // Sodium 140 against a normal of 150 gives 140 / 150 - 1 < 0, so there is no deficit and
        // the input is refused.
        assertEquals("", calc(a, FIELDS, "10", "140", "150"));
        assertEquals("患畜血钠不高于正常血钠，无游离水缺乏", ShadowToast.getTextOfLatestToast());
    }
}
