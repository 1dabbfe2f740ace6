/*
 * Robolectric tests for the score dialog opened from an exam detail screen. Setup serves a
 * finished exam and an evaluate state, opens the detail for exam E1, taps the evaluate button and
 * waits for the dialog tagged "EvaluateView". The tests check the stars sent in scoreEvaluate, the
 * prompt when the teacher score is missing, and that the dialog survives recreation.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The star score: the course evaluation that an exam's detail (EDetailA) opens from its evaluate button. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateViewTest {

    private ActivityController<EDetailA> host;
    private EDetailA screen;

    @Before
    public void open() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The exam ran from five hours ago to one hour ago, both written in local time by at(), so
        // it has already ended whenever the test runs.
        TestYTBApplication.serve("{\"types\":{\"getExaminationgetSeriesInfo\":{\"result\":{\"class_id\":\"C1\",\"class_name\":\"执兽全程班\",\"is_cerificate\":1,"
                + "\"user_count\":12345,\"series_look_length\":450,\"series_length\":1800,\"course_list\":[]}},"
                + "\"getEvaluateState\":{\"result\":{\"score\":0,\"evluateState\":1}},"
                + "\"getExaminationDetailInfo\":{\"result\":{\"info\":{\"courseNo\":\"E1\",\"courseName\":\"执兽考前冲刺\",\"videoName\":\"执兽考前冲刺\","
                + "\"salePrice\":0,\"saleIntegral\":0,\"charRoomId\":\"room1\",\"startTime\":\"" + at(-5 * 3600_000L) + "\",\"endTime\":\"" + at(-3600_000L) + "\"}}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EDetailA.class).putExtra("dataNo", "E1");
        host = Robolectric.buildActivity(EDetailA.class, intent).setup();
        screen = host.get();
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getEvaluateState".equals(r.getJSONObject("params").getString("type"))));
        // Waits for the evaluate state request, then pauses 500 so its reply is applied before the
        // button is tapped.
        Wait.until(() -> false, 500);
        screen.findViewById(R.id.evaluate_btn).performClick();
        Wait.until(() -> dialog() != null && dialog().isShowing());
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Offsets are in milliseconds from now; 3600_000L is one hour.
     */
    private static String at(long offsetMillis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + offsetMillis));
    }

    private Dialog dialog() {
        DialogFragment f = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("EvaluateView");
        // Returns null until the fragment is added, so the wait in setup can poll before the
        // dialog exists.
        return f == null ? null : f.getDialog();
    }

    private void star(int scoreView, int star) {
        // Each score group holds star views with the same ids, so the star is searched within the
        // given group.
        dialog().findViewById(scoreView).findViewById(star).performClick();
    }

    private JSONObject sent() {
        return TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "scoreEvaluate".equals(p.getString("type"))).reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void starsChosenForCourseAndTeacherAreSent() throws Exception {
        star(R.id.score_course, R.id.stars4_iv);
        star(R.id.score_teacher, R.id.stars5_iv);
        dialog().findViewById(R.id.submet_btn).performClick();
        Wait.until(() -> sent() != null);
        JSONObject p = sent();
        assertEquals("E1", p.getString("videoNo"));
        // The fourth and fifth star views are expected to send the scores as the strings "4" and
        // "5".
        assertEquals("4", p.getString("videoScore"));
        assertEquals("5", p.getString("lecturerScore"));
    }

    @Test
    public void teacherWithoutStarsIsAskedFor() throws Exception {
        star(R.id.score_course, R.id.stars2_iv);
        dialog().findViewById(R.id.submet_btn).performClick();
        assertEquals("请给讲师打分", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> false, 300);
        assertEquals(null, sent());
        // The submit button stays visible after the rejected submit.
        assertFalse(dialog().findViewById(R.id.submet_btn).getVisibility() != View.VISIBLE);
    }

    @Test
    public void theOpenScoreSurvivesARotation() throws Exception {
        host.recreate();
        // recreate makes a new activity, so the field is refreshed before looking up the restored
        // dialog.
        screen = host.get();
        assertTrue(dialog().isShowing());
    }
}
