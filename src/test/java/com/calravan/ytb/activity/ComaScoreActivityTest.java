/*
 * Robolectric tests for ComaScoreActivity, where each row of option images adds one score to a
 * total text. The tests check that the total is the sum of one pick per row, that a new pick in a
 * row replaces that row's score, and that a row with no pick adds nothing.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.calravan.ytb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComaScoreActivityTest {

    /** As MedicalMathSubActivity opens it (疼痛昏迷评分, 昏迷评分). */
    private static ComaScoreActivity open() {
        // The intent names no component; buildActivity fills in the class. Only the "infor" extra
        // is set, as the opener passes it.
        Intent intent = new Intent().putExtra("infor", "昏迷评分");
        return Robolectric.buildActivity(ComaScoreActivity.class, intent).setup().get();
    }

    private static String total(ComaScoreActivity a) {
        return ((TextView) a.findViewById(R.id.tv_finalScore_activity_coma_score_layout)).getText().toString();
    }

    @Test
    public void totalIsTheSumOfTheOptionPickedInEachRow() {
        ComaScoreActivity a = open();
        a.findViewById(R.id.img_10_activity_coma_score_layout).performClick(); // 6
        a.findViewById(R.id.img_23_activity_coma_score_layout).performClick(); // 3
        a.findViewById(R.id.img_35_activity_coma_score_layout).performClick(); // 1
        // The three picks sum as 6 + 3 + 1 = 10.
        assertEquals("10", total(a));
    }

    @Test
    public void aNewPickInARowReplacesItsScoreAndAnUnpickedRowAddsNothing() {
        ComaScoreActivity a = open();
        a.findViewById(R.id.img_10_activity_coma_score_layout).performClick();
        assertEquals("6", total(a));
        // img_14 is in the same row as img_10, so its score of 2 replaces the 6 rather than adding
        // to it.
        a.findViewById(R.id.img_14_activity_coma_score_layout).performClick();
        assertEquals("2", total(a));
        a.findViewById(R.id.img_31_activity_coma_score_layout).performClick();
        // img_31 is in another row and adds 5: 2 + 5 = 7.
        assertEquals("7", total(a));
    }
}
