/*
 * Drives the grade selection dialog from request to choice. The fake server answers getGradeStudy
 * with two grades, and showData opens the dialog over a bare activity. A tap on the second row
 * must pass that row's map to the callback and dismiss the dialog.
 */
package com.calravan.ytb.gradeStudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The grade selection dialog (GradeStudySelectView) shown through its static showData. */
@RunWith(RobolectricTestRunner.class)
public class GradeStudySelectViewTest {

    @After
    public void restore() throws Exception {
        // Runs after every test and hands serve a null, so the responses this test set up do not
        // carry into the next one.
        TestYTBApplication.serve(null);
    }

    @Test
    public void tappingAGradeHandsItToTheCallerAndCloses() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getGradeStudy\":{\"result\":[{\"grade_id\":\"1\",\"grade_name\":\"一级\"},{\"grade_id\":\"2\",\"grade_name\":\"二级\"}]}}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the lambda store the chosen item, since a local captured by a
        // lambda must be effectively final.
        Object[] chosen = new Object[1];
        GradeStudySelectView.showData(activity, "", object -> chosen[0] = object);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_view);
        // The rows arrive only after the server answers, so the test waits for both before tapping
        // index 1.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("2", String.valueOf(((Map) chosen[0]).get("grade_id")));
        assertFalse(dialog.isShowing());
    }
}
