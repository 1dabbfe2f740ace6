/*
 * Drives EnergyCalcActivity's energy-need calculation through its two spinners and its weight
 * field. open() builds the screen the way the maths menu does. pick() selects a spinner item and
 * idles the main looper so the selection reaction runs. calc() chains both, presses the calculate
 * button and returns the shown result. The cases check dogs as weight^0.75 times a state rate,
 * cats as weight^0.67 times a rate, ranges shown as low~high, the stage row appearing for staged
 * states, and the refusal of an empty weight.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
public class EnergyCalcActivityTest {

    /** As MedicalMathSubActivity opens it (营养计算, 能量需求). */
    private static EnergyCalcActivity open() {
        // The "infor" extra picks which calculator the screen shows; 能量需求 is the energy-need one.
        Intent intent = new Intent().putExtra("infor", "能量需求");
        EnergyCalcActivity a = Robolectric.buildActivity(EnergyCalcActivity.class, intent).setup().get();
        // Idles the main looper so posted layout work and the first spinner callbacks finish
        // before the tests touch the views.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void pick(EnergyCalcActivity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Spinner selection callbacks are posted rather than run at once, so idling lets the
        // screen react before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks species (R.array.pet_type2: 0 犬, 1 猫) and state, types the weight, presses 计算. */
    private static String calc(EnergyCalcActivity a, int species, int state, String weight) {
        pick(a, R.id.btn_spinner_activity_energy_calc_layout, species);
        pick(a, R.id.btn_spinner_pet_state_activity_energy_calc_layout, state);
        ((EditText) a.findViewById(R.id.ed_pet_weight_activity_energy_calc_layout)).setText(weight);
        // The result is read back from the bottom bar's value view; when the input is refused it
        // stays empty, as emptyWeightIsRefused shows.
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        return ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString();
    }

    @Test
    public void dogEnergyIsWeightToThePointSevenFiveTimesTheStateRate() {
        // Each expected value is the base times the rate: 8 × 100 = 800, and for a range both ends
        // are computed separately, 8 × 150 = 1200 and 8 × 174 = 1392.
        EnergyCalcActivity a = open();
        // 易肥胖犬, rate 100: 16^0.75 = 8
        assertEquals("800", calc(a, 0, 1, "16"));
        // 高活动量: a range 150~174
        assertEquals("1200~1392", calc(a, 0, 3, "16"));
    }

    @Test
    public void catEnergyUsesThePowerPointSixSeven() {
        // 2.53 × 100 = 253; for the range, 2.53 × 52 ≈ 131.6 shows as 132 and 2.53 × 87 ≈ 220.1
        // shows as 220, so results come out as whole numbers.
        EnergyCalcActivity a = open();
        // 成年猫, rate 100: 4^0.67 = 2.53
        assertEquals("253", calc(a, 1, 1, "4"));
        // 超重/肥胖猫: a range 52~87
        assertEquals("132~220", calc(a, 1, 4, "4"));
    }

    @Test
    public void statesWithStagesShowTheStageChoice() {
        EnergyCalcActivity a = open();
        View stageRow = a.findViewById(R.id.layout_stage_energy_calc_layout);
        // State 1 has no stages, so the stage row stays hidden.
        calc(a, 0, 1, "2");
        assertEquals(View.GONE, stageRow.getVisibility());
        // 生长期, first stage 断奶期: 250 a kg
        assertEquals("500", calc(a, 0, 6, "2"));
        // Picking state 6 showed the stage row, and its first stage is linear in the weight: 2 kg
        // × 250 = 500.
        assertEquals(View.VISIBLE, stageRow.getVisibility());
        // 瘦身/增重 asks for the ideal weight
        pick(a, R.id.btn_spinner_pet_state_activity_energy_calc_layout, 9);
        // After state 9 is picked, the weight field's hint changes to ask for the ideal weight.
        assertEquals("理想体重", ((EditText) a.findViewById(R.id.ed_pet_weight_activity_energy_calc_layout)).getHint().toString());
    }

    @Test
    public void emptyWeightIsRefused() {
        assertEquals("", calc(open(), 0, 1, ""));
        assertEquals("请输入宠物体重", ShadowToast.getTextOfLatestToast());
    }
}
