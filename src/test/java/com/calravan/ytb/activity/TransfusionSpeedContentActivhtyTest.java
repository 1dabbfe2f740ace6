/*
 * Tests the infusion rate calculator by choosing species and reason on the spinners, filling in
 * the shown fields, pressing calculate and reading the result text. The expected values show how
 * the rate splits the maintenance, deficit and loss volumes by reason. The tests also check which
 * fields the maintenance reason hides, and that an empty shown field is refused with a toast.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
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
public class TransfusionSpeedContentActivhtyTest {

    /** As TransfusionSpeedActivity opens it: no extras. */
    private static TransfusionSpeedContentActivhty open() {
        TransfusionSpeedContentActivhty a = Robolectric.buildActivity(TransfusionSpeedContentActivhty.class).setup().get();
        // Runs the main looper's pending work so the screen is fully set up before the test uses
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Picks species (0 犬, 1 猫) and reason (0 非急性, 1 急性前6h, 2 急性后18h, 3 维持输液), types weight,
     * dehydration and 24 h losses, presses 计算 and reads the result.
     */
    private static String calc(TransfusionSpeedContentActivhty a, int species, int reason, String... values) {
        ((Spinner) a.findViewById(R.id.btn_petType_spinner_activity_transfusion_speed_content_layout)).setSelection(species);
        ((Spinner) a.findViewById(R.id.btn_transfusionReason_spinner_activity_transfusion_speed_content_layout)).setSelection(reason);
        // Idles again so the spinner selection is handled, and fields are shown or hidden, before
        // any text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        int[] fields = {R.id.ed_petWeight_activity_transfusion_speed_content_layout,
                R.id.ed_dehydration_activity_transfusion_speed_content_layout, R.id.ed_loses_activity_transfusion_speed_content_layout};
        // values fill weight, dehydration and losses in that order. Fewer values leave the later
        // fields as they were.
        for (int i = 0; i < values.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        // The result text. It stays empty when the input is refused and no calculation has yet
        // succeeded on this screen.
        return ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString();
    }

    @Test
    public void rateSpreadsMaintenanceDeficitAndLossesByTheReason() {
        TransfusionSpeedContentActivhty a = open();
        // dog 16 kg: maintenance 132 * 16^0.75 = 1056, deficit 5 * 16 * 10 = 800, losses 100
        assertEquals("81.5", calc(a, 0, 0, "16", "5", "100"));
        // Acute, first 6 h: 1056 / 24 + 100 / 24 + 400 / 6 = 44 + 4.167 + 66.667 = 114.833, which
        // is half the deficit over 6 hours.
        assertEquals("114.833", calc(a, 0, 1, "16", "5", "100"));
        // Acute, later 18 h: 44 + 4.167 + 400 / 18 (22.222) = 70.389, which is the other half of
        // the deficit over 18 hours.
        assertEquals("70.389", calc(a, 0, 2, "16", "5", "100"));
    }

    @Test
    public void maintenanceUsesOnlyTheWeightAndHidesTheOtherFields() {
        TransfusionSpeedContentActivhty a = open();
        ((EditText) a.findViewById(R.id.ed_dehydration_activity_transfusion_speed_content_layout)).setText("");
        // Dehydration was emptied first to show it is not required for maintenance. The result is
        // 1056 / 24 = 44.0.
        assertEquals("44.0", calc(a, 0, 3, "16"));
        assertEquals(View.GONE, a.findViewById(R.id.view_dehydration_activity_transfusion_speed_content_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.view_loses_activity_transfusion_speed_content_layout).getVisibility());
        // cat: 70 * 16^0.75 / 24
        assertEquals("23.333", calc(a, 1, 3, "16"));
    }

    @Test
    public void eachEmptyShownFieldIsRefused() {
        TransfusionSpeedContentActivhty a = open();
        // A refusal leaves the result empty and names in the toast the field that was empty.
        assertEquals("", calc(a, 0, 0, "", "5", "100"));
        assertEquals("请输入 宠物体重", ShadowToast.getTextOfLatestToast());
        assertEquals("", calc(a, 0, 0, "16", "", "100"));
        assertEquals("请输入 脱水程度", ShadowToast.getTextOfLatestToast());
        assertEquals("", calc(a, 0, 0, "16", "5", ""));
        assertEquals("请输入 24小时持续丢失量", ShadowToast.getTextOfLatestToast());
    }
}
