/*
 * Opens StudyA with a canned myStudyPlan answer: one plan when the request has state 2, and an
 * empty list otherwise. Each tab's StudyPlanF is found by its studyPlanType argument, and its list
 * is checked. The in-progress tab lists the plan with its date range, another tab shows the empty
 * text, and the add button starts StudyRecommendA.
 */
package com.calravan.ytb.studyClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudyATest {

    private StudyA study;

    @Before
    public void open() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // todayStudyPlan returns nothing, so only myStudyPlan fills the tabs.
        TestYTBApplication.serve("{\"types\":{\"todayStudyPlan\":{\"result\":[]},\"myStudyPlan\":{\"when\":{\"state\":\"2\"},\"count\":1,\"result\":["
                + "{\"studyPlanNo\":\"SP1\",\"studyPlanType\":\"1\",\"planTitle\":\"外科基础\",\"startTime\":\"2026-12-01\",\"endTime\":\"2026-12-31\",\"finishRate\":\"40\"}],"
                + "\"else\":{\"result\":[],\"count\":0}}}}");
        study = Robolectric.buildActivity(StudyA.class).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private ListView page(String type) {
        for (Fragment f : study.getSupportFragmentManager().getFragments()) {
            // A fragment counts only once its view exists. page therefore returns null while a tab
            // is still being built, and the waits keep polling.
            if (f instanceof StudyPlanF && type.equals(f.getArguments().getString("studyPlanType")) && f.getView() != null) {
                return f.getView().findViewById(R.id.list_view);
            }
        }
        return null;
    }

    @Test
    public void firstTabListsThePlansInProgress() throws Exception {
        Wait.until(() -> page("2") != null && Views.withText(page("2"), "外科基础") != null);
        assertNotNull(Views.withText(page("2"), "外科基础"));
        assertNotNull(Views.withText(page("2"), "计划时间：2026-12-01 到 2026-12-31"));
    }

    @Test
    public void emptyTabOffersToAddAPlan() throws Exception {
        // btn2 shows the tab whose fragment has studyPlanType 1. That tab gets the else answer
        // with no rows, so its empty text appears.
        study.findViewById(R.id.btn2).performClick();
        Wait.until(() -> page("1") != null && Views.withText(page("1"), "计划库是空的哦 ～") != null);
        assertNotNull(Views.withText(page("1"), "计划库是空的哦 ～"));
    }

    @Test
    public void addingANewPlanStartsFromTheRecommendedOnes() {
        // The spaces are part of the button's text, so the match must include them.
        Views.withText(study.getWindow().getDecorView(), "  增加新计划  ").performClick();
        assertEquals(StudyRecommendA.class.getName(), shadowOf(study).getNextStartedActivity().getComponent().getClassName());
    }
}
