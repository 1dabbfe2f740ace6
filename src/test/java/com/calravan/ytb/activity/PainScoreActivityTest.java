/*
 * Drives the pain score screen by checking its radio buttons directly, then reads back the total
 * and advice texts. answer() walks the items container, where each item is a title view followed
 * by its RadioGroup. Checking a button is enough for the screen to recompute, as the asserts right
 * after each call show.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calravan.ytb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PainScoreActivityTest {

    /** Picks choice scores[i] in the i-th item (each item is a title, then its group). */
    private static void answer(PainScoreActivity a, int... scores) {
        LinearLayout items = a.findViewById(R.id.ll_items_activity_pain_score);
        for (int i = 0; i < scores.length; i++) {
            // Item i's group is child 2*i+1: item 0 is child 1 and item 5 is child 11. scores[i]
            // is the button's position within that group.
            RadioGroup group = (RadioGroup) items.getChildAt(2 * i + 1);
            ((RadioButton) group.getChildAt(scores[i])).setChecked(true);
        }
    }

    private static String text(PainScoreActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void scoreOfSixOrMoreNeedsAnalgesia() {
        PainScoreActivity a = Robolectric.buildActivity(PainScoreActivity.class).setup().get();
        // Before any item is answered, the result asks the user to finish every item.
        assertEquals("请完成全部评分项", text(a, R.id.tv_result_activity_pain_score));
        // Five ones and a zero sum to 5 out of 24, below the threshold of six, so no analgesia is
        // advised yet.
        answer(a, 1, 1, 1, 1, 1, 0);
        assertEquals("5/24", text(a, R.id.tv_finalScore_activity_pain_score));
        assertEquals("暂不需要镇痛，请定时复评", text(a, R.id.tv_result_activity_pain_score));
        // Changing only the last item to 1 gives 6/24, which flips the advice to needing
        // analgesia.
        answer(a, 1, 1, 1, 1, 1, 1);
        assertEquals("6/24", text(a, R.id.tv_finalScore_activity_pain_score));
        assertEquals("需要镇痛治疗，请给予镇痛并复评", text(a, R.id.tv_result_activity_pain_score));
    }

    @Test
    public void walkNotAssessedScoresOutOfTwentyWithThresholdFive() {
        PainScoreActivity a = Robolectric.buildActivity(PainScoreActivity.class).setup().get();
        // Choice 5 of the third item is the not-assessed option, going by the test name. The
        // maximum drops to 20 and the threshold to five, so 1+1+1+1+1 = 5 already calls for
        // analgesia.
        answer(a, 1, 1, 5, 1, 1, 1);
        assertEquals("5/20", text(a, R.id.tv_finalScore_activity_pain_score));
        assertEquals("需要镇痛治疗，请给予镇痛并复评", text(a, R.id.tv_result_activity_pain_score));
    }
}
