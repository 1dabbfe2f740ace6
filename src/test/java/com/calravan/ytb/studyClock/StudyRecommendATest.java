/*
 * Loads StudyRecommendA with a served recommendStudyPlan answer and checks the grid of recommended
 * plans. The tests cover the card count, where a card and its start button lead, and where the
 * own-plan button leads. They also check that a failed load shows the server's message and leaves
 * the grid empty. open() serves the answer before building the activity, because setup sends the
 * request, and then sets recommend and grid. Every test must therefore call it first.
 */
package com.calravan.ytb.studyClock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.WebViewA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudyRecommendATest {

    private StudyRecommendA recommend;
    private GridView grid;

    private void open(String answer) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{" + answer + "}}");
        recommend = Robolectric.buildActivity(StudyRecommendA.class).setup().get();
        grid = recommend.findViewById(R.id.gridview);
        // Waits until the request has been recorded, which shows the activity asked for the list.
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "recommendStudyPlan".equals(r.getJSONObject("params").getString("type"))));
        // The condition never holds, so this only lets the time limit of 300 pass, giving the
        // answer time to reach the adapter.
        Wait.until(() -> false, 300);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Two plans, so the grid must hold exactly two cards.
     */
    private static final String PLANS = "\"recommendStudyPlan\":{\"result\":[{\"recommendNo\":\"R1\",\"planTitle\":\"新手外科\",\"planImage\":\"a.png\"},"
            + "{\"recommendNo\":\"R2\",\"planTitle\":\"影像入门\",\"planImage\":\"b.png\"}]}";

    @Test
    public void listsTheRecommendedPlansAndStartsOneInTheEditor() throws Exception {
        open(PLANS);
        assertEquals(2, grid.getAdapter().getCount());
        // getView with no recycled view builds card 1 on its own, so its button can be clicked
        // without laying out the grid.
        View card = grid.getAdapter().getView(1, null, grid);
        card.findViewById(R.id.start_study_tv).performClick();
        Intent edit = shadowOf(recommend).getNextStartedActivity();
        assertEquals(StudyRecommondEditA.class.getName(), edit.getComponent().getClassName());
        // The start button passes the card's recommendNo in the extra spelled recommondNo.
        assertEquals("R2", edit.getStringExtra("recommondNo"));
    }

    @Test
    public void cardOpensThePlansPage() throws Exception {
        open(PLANS);
        // A tap on the card itself opens WebViewA, not the editor.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals(WebViewA.class.getName(), shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownPlanOpensTheEmptyEditor() throws Exception {
        open(PLANS);
        recommend.findViewById(R.id.add_study_tv).performClick();
        // The own-plan button opens the empty new-plan form, with no recommendation attached.
        assertEquals(StudyAddA.class.getName(), shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLoadShowsTheServersMessage() throws Exception {
        // A fail code with a message stands in for a failed load.
        open("\"recommendStudyPlan\":{\"code\":\"fail\",\"message\":\"服务繁忙\"}");
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        // The grid stays empty after the failure.
        assertEquals(0, grid.getAdapter().getCount());
    }
}
