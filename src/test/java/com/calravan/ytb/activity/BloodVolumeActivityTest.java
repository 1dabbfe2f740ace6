/*
 * Checks the blood volume calculator, which multiplies the weight by a factor for the species
 * chosen on the spinner. It also checks that a blank weight is refused.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;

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
public class BloodVolumeActivityTest {

    /**
     * The species is a spinner position, and it is set before the weight is typed so that the
     * click sees both.
     */
    private static String calc(BloodVolumeActivity a, int species, String weight) {
        ((Spinner) a.findViewById(R.id.btn_spinner_activity_blood_volume_layout)).setSelection(species);
        ((EditText) a.findViewById(R.id.ed_pet_weight_activity_blood_volume_layout)).setText(weight);
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        return ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString();
    }

    @Test
    public void weightTimesTheSpeciesFactor() {
        BloodVolumeActivity a = Robolectric.buildActivity(BloodVolumeActivity.class).setup().get();
        // R.array.blood_volume: 0 犬, 1 猫
        assertEquals("220.0", calc(a, 1, "4"));
        // For a dog, 10 × 86 = 860. The same activity is reused, so changing the species between
        // presses must switch the factor.
        assertEquals("860.0", calc(a, 0, "10"));
    }

    @Test
    public void emptyWeightIsRefused() {
        BloodVolumeActivity a = Robolectric.buildActivity(BloodVolumeActivity.class).setup().get();
        // A weight of one space is refused just like an empty field.
        assertEquals("", calc(a, 0, " "));
        assertEquals("请输入宠物体重", ShadowToast.getTextOfLatestToast());
    }
}
