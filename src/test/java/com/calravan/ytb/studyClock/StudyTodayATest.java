/*
 * Checks the progress figures StudyTodayA shows from a served todayStudyPlan list. The headline is
 * the average of each plan's share done today, each share capped at 100. Each row shows overall
 * progress as completeProgress over totalProgress. open() waits for the request and then a further
 * time limit, so the answer can reach the views. plan() builds one plan's JSON, using the title as
 * the plan number too.
 */
package com.calravan.ytb.studyClock;

import static org.junit.Assert.assertNotNull;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudyTodayATest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private StudyTodayA open(String plans) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"todayStudyPlan\":{\"result\":" + plans + "}}}");
        StudyTodayA today = Robolectric.buildActivity(StudyTodayA.class).setup().get();
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "todayStudyPlan".equals(r.getJSONObject("params").getString("type"))));
        // The condition never holds, so this only lets the time limit of 300 pass before the views
        // are read.
        Wait.until(() -> false, 300);
        return today;
    }

    /**
     * Takes total and done for overall progress, and todayTotal and todayDone for today's share.
     */
    private static String plan(String title, int total, int done, int todayTotal, int todayDone) {
        return "{\"studyPlanNo\":\"" + title + "\",\"planTitle\":\"" + title + "\",\"totalProgress\":" + total + ",\"completeProgress\":" + done
                + ",\"todayTotalProgress\":" + todayTotal + ",\"todayCompleteProgress\":" + todayDone + "}";
    }

    @Test
    public void todayAveragesEachPlansShareCappedAtAWholePlan() throws Exception {
        // 1 of 2 today is 50, 3 of 2 counts as 100: (50 + 100) / 2
        StudyTodayA today = open("[" + plan("外科", 10, 4, 2, 1) + "," + plan("内科", 10, 10, 2, 3) + "]");
        assertNotNull(Views.withText(today.getWindow().getDecorView(), "已完成75%"));
        // Rows use overall progress: 4 of 10 shows 40%, 10 of 10 shows 100%.
        assertNotNull(Views.withText(today.findViewById(R.id.items_ll), "40%"));
        assertNotNull(Views.withText(today.findViewById(R.id.items_ll), "100%"));
    }

    @Test
    public void noPlansForTodayCountAsDone() throws Exception {
        StudyTodayA today = open("[]");
        // An empty list counts as all done, so the headline is 100% rather than an average over no
        // plans.
        assertNotNull(Views.withText(today.getWindow().getDecorView(), "已完成100%"));
    }
}
