/*
 * Opens StudyEditA with a plan passed in the studyPlanInfo extra, in the shape StudyDetailA hands
 * over. The tests check that the form fills from that extra and that save sends addStudyPlan with
 * the plan's fields, then closes. They also check that a blank study-day text stops the save.
 * sent() reads back the params of the first addStudyPlan request, or null when none was recorded.
 * restore clears the served answers.
 */
package com.calravan.ytb.studyClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudyEditATest {

    // The plan JSON as StudyDetailA hands it over in "studyPlanInfo".
    private static final String PLAN = "{\"studyPlanNo\":\"SP1\",\"info\":{\"studyPlanNo\":\"SP1\",\"planTitle\":\"外科基础\","
            + "\"studyPlanType\":\"1\",\"recommondNo\":\"R1\",\"startTime\":\"2026-12-01\",\"studyPlanTime\":\"1,3,5\","
            + "\"studyMethod\":\"1\",\"studyDuration\":\"20\"},"
            + "\"dataList\":[{\"className\":\"麻醉系列\",\"isCertificate\":\"0\",\"classList\":["
            + "{\"videoNo\":\"V1\",\"videoName\":\"术前评估\",\"videoLength\":600,\"finishRate\":0}]}]}";

    private StudyEditA edit;

    @Before
    public void open() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The edit form saves through the same addStudyPlan type as the new-plan form; this
        // message becomes the toast.
        TestYTBApplication.serve("{\"types\":{\"addStudyPlan\":{\"message\":\"修改成功\",\"result\":{}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyEditA.class).putExtra("studyPlanInfo", PLAN);
        edit = Robolectric.buildActivity(StudyEditA.class, intent).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private JSONObject sent() {
        // Returns null rather than throwing, so the blank-day test can assert that nothing was
        // sent.
        return TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "addStudyPlan".equals(p.getString("type"))).findFirst().orElse(null);
    }

    @Test
    public void savingSendsTheEditedPlanAndCloses() throws Exception {
        // Checked with no wait: the video list and study days are filled from the extra during
        // setup.
        assertNotNull(Views.withText(edit.getWindow().getDecorView(), "术前评估"));
        assertEquals("1,3,5", ((TextView) edit.findViewById(R.id.study_week_tv)).getText().toString());
        edit.findViewById(R.id.save_btn).performClick();
        // The form finishes only after the save answer, so the request is read after that.
        Wait.until(() -> edit.isFinishing());
        JSONObject p = sent();
        assertEquals("SP1", p.getString("studyPlanNo"));
        // The sent params rename fields: recommondNo becomes recommendNo, studyPlanTime planTime,
        // studyMethod method, studyDuration duration.
        assertEquals("R1", p.getString("recommendNo"));
        assertEquals("1,3,5", p.getString("planTime"));
        assertEquals("1", p.getString("method"));
        assertEquals("20", p.getString("duration"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reducingStartsFromTheSavedDailyMinutes() {
        // 20 minutes a day saved: 20 - 5 = 15, shown capped at the 10 minutes of video
        edit.findViewById(R.id.reduce_btn).performClick();
        // The only video is 600 s, so 10 minutes is the ceiling shown.
        assertEquals("10", ((TextView) edit.findViewById(R.id.num_tv)).getText().toString());
    }

    @Test
    public void aBlankStudyDayStopsTheSave() {
        ((TextView) edit.findViewById(R.id.study_week_tv)).setText("");
        edit.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择学习日", ShadowToast.getTextOfLatestToast());
        // No request is recorded, only the prompt toast.
        assertTrue(sent() == null);
    }
}
