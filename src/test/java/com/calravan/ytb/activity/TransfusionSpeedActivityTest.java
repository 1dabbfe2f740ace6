/*
 * Tests that each of the five entries on the infusion-speed menu starts its own calculator screen.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calravan.ytb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransfusionSpeedActivityTest {

    @Test
    public void eachEntryOpensItsCalculator() {
        // As MedicalMathSubActivity opens it (输液计算, 输液速度).
        Intent start = new Intent().putExtra("infor", "输液速度");
        TransfusionSpeedActivity a = Robolectric.buildActivity(TransfusionSpeedActivity.class, start).setup().get();
        // Parallel arrays: entries[i] must start screens[i], so an added entry needs a matching
        // screen at the same index.
        int[] entries = {R.id.view_cri1_activity_transfusion_speed_layout, R.id.view_cri2_activity_transfusion_speed_layout,
                R.id.view_dropSpeed_activity_transfusion_speed_layout, R.id.view_constantSpeed_activity_transfusion_speed_layout,
                R.id.view_transfusionSpeed_activity_transfusion_speed_layout};
        Class<?>[] screens = {Cri1Activity.class, Cri2Activity.class, DropSpeedActivity.class, ConstantSpeedActivity.class,
                TransfusionSpeedContentActivhty.class};
        for (int i = 0; i < entries.length; i++) {
            a.findViewById(entries[i]).performClick();
            // Each intent is taken off the queue when read, so every pass of the loop reads the
            // start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
