/*
 * Robolectric tests for ChocolatePoisoningActivity. Each test picks a chocolate type on the
 * spinner, types a pet weight and an amount eaten, presses 计算 and compares the severity text. They
 * also check that an empty field or a zero weight is refused with a toast and an empty result.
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
public class ChocolatePoisoningActivityTest {

    /** Types the values into the given fields, presses 计算 and reads the result. */
    private static String calc(Activity a, int[] fields, String... values) {
        // Values are paired by index with the fields, so at least as many values as fields must be
        // given.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        return ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString();
    }

    /**
     * The order matters to calc: the weight field first, then the amount eaten.
     */
    private static final int[] FIELDS = {R.id.ed_pet_weight_activity_chosolate_poisoning_layout,
            R.id.ed_consumption_activity_chosolate_poisoning_layout};

    /**
     * The spinner index picks the chocolate type: 0, 1 and 2 are used for 奶油, 半糖 and 无糖, as the
     * test's comments name them.
     */
    private static ChocolatePoisoningActivity open(int type) {
        ChocolatePoisoningActivity a = Robolectric.buildActivity(ChocolatePoisoningActivity.class).setup().get();
        ((android.widget.Spinner) a.findViewById(R.id.btn_spinner_activity_chosolate_poisoning_layout)).setSelection(type);
        return a;
    }

    @Test
    public void severityFollowsTheDosePerKilogramOfEachChocolate() {
        // 无糖巧克力: 30 / 10 = 3.0, in the 2.89 to 3.5 band
        assertEquals("震颤和痉挛，需要急诊治疗！", calc(open(2), FIELDS, "10", "30"));
        // 奶油巧克力: the same dose is still safe
        assertEquals("应该是安全的", calc(open(0), FIELDS, "10", "30"));
        // 半糖巧克力: 110 / 10 = 11, above the last bound
        assertEquals("有死亡风险", calc(open(1), FIELDS, "10", "110"));
    }

    @Test
    public void emptyFieldsAndZeroWeightAreRefused() {
        ChocolatePoisoningActivity a = open(0);
        // A refused input leaves the result empty, and the toast names the missing field.
        assertEquals("", calc(a, FIELDS, "", "30"));
        assertEquals("请输入 宠物体重", ShadowToast.getTextOfLatestToast());
        assertEquals("", calc(a, FIELDS, "10", ""));
        assertEquals("请输入 吃的量", ShadowToast.getTextOfLatestToast());
        // A weight of 0 is refused rather than divided by, since the dose per kilogram is the
        // amount divided by the weight.
        assertEquals("", calc(a, FIELDS, "0", "30"));
        assertEquals("请输入正确的 宠物体重", ShadowToast.getTextOfLatestToast());
    }
}
