/*
 * Tests the ideal body weight calculator, opened with the "infor" extra. calc picks a body
 * condition score from 1 to 9 on the spinner and idles the main looper so the selection is
 * delivered. It then types a weight and presses calculate. Each score step away from 5 changes the
 * weight by 10 percent, down above 5 and up below.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calravan.ytb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BodyweightIdeallyActivityTest {

    /** As MedicalMathSubActivity opens it (营养计算, 理想体重). */
    private static BodyweightIdeallyActivity open() {
        Intent intent = new Intent().putExtra("infor", "理想体重");
        BodyweightIdeallyActivity a = Robolectric.buildActivity(BodyweightIdeallyActivity.class, intent).setup().get();
        // Idles the main looper so work posted during creation is done before the tests touch any
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Picks the body condition score (1..9), types the weight, presses 计算 and reads the result. */
    private static String calc(BodyweightIdeallyActivity a, int score, String weight) {
        ((Spinner) a.findViewById(R.id.btn_spinner_pet_state_activity_bodyweight_ideally_layout)).setSelection(score - 1);
        // The spinner reports a new selection through a posted callback, so the looper must idle
        // before the click or the old score would be used.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.ed_pet_weight_activity_bodyweight_ideally_layout)).setText(weight);
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        return ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString();
    }

    @Test
    public void idealWeightIsTheWeightScaledByTheBodyScore() {
        BodyweightIdeallyActivity a = open();
        // score 5 is the default and keeps the weight
        ((EditText) a.findViewById(R.id.ed_pet_weight_activity_bodyweight_ideally_layout)).setText("12.5");
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        assertEquals("12.5", ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString());
        // above 5 lowers it, below 5 raises it, 0.1 a step
        assertEquals("8.0", calc(a, 7, "10"));
        // For score 2, 10 × (1 + 3 × 0.1) = 13.0.
        assertEquals("13.0", calc(a, 2, "10"));
    }

    @Test
    public void emptyWeightIsRefused() {
        // Uses the default score 5 with a blank weight, so only the weight check can refuse it.
        assertEquals("", calc(open(), 5, " "));
        assertEquals("请输入宠物体重", ShadowToast.getTextOfLatestToast());
    }
}
