/*
 * Opens StudyRecommondEditA with recommondNo R9, as the recommendation card's start button does.
 * It waits for recommendStudyPlanDetail to fill in the series list, then checks saving through
 * saveStudyPlan and the start-time check. Title and plan type in the saved request come from the
 * detail answer, and the recommend number from the intent extra. Start time and study days come
 * from the two text views the pickers write. sent() returns the first saveStudyPlan request's
 * params, or null.
 */
package com.calravan.ytb.studyClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
public class StudyRecommondEditATest {

    /**
     * studyPlanType "2" here is what the save sends back as planType.
     */
    private static final String DETAIL = "\"recommendStudyPlanDetail\":{\"result\":{"
            + "\"info\":{\"planTitle\":\"内科入门\",\"studyPlanType\":\"2\"},"
            + "\"dataList\":[{\"className\":\"心脏系列\",\"isCertificate\":\"1\",\"classList\":["
            + "{\"videoNo\":\"V1\",\"videoName\":\"听诊\",\"videoLength\":600,\"finishRate\":0}]}]}}";

    private StudyRecommondEditA edit;

    @Before
    public void open() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // Both the detail and the save answers are served before setup, since the detail request
        // goes out while the activity starts.
        TestYTBApplication.serve("{\"types\":{" + DETAIL + ",\"saveStudyPlan\":{\"message\":\"计划已保存\",\"result\":{}}}}");
        // As RecommondStudyPlanView's start button opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyRecommondEditA.class).putExtra("recommondNo", "R9");
        edit = Robolectric.buildActivity(StudyRecommondEditA.class, intent).setup().get();
        // The detail answer comes after setup returns, so the test waits for the video name to
        // show.
        Wait.until(() -> Views.withText(edit.getWindow().getDecorView(), "听诊") != null);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private JSONObject sent() {
        return TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "saveStudyPlan".equals(p.getString("type"))).findFirst().orElse(null);
    }

    @Test
    public void savingSendsTheRecommendedPlan() throws Exception {
        // The picked start date and study days (the pickers write these text views).
        ((TextView) edit.findViewById(R.id.start_time_tv)).setText("2026-12-20");
        ((TextView) edit.findViewById(R.id.study_week_tv)).setText("2,4");
        edit.findViewById(R.id.save_btn).performClick();
        // Waits for both the request and the toast; the toast text is the saveStudyPlan answer's
        // message.
        Wait.until(() -> sent() != null && "计划已保存".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject p = sent();
        // The recommend number comes from the intent extra; the detail answer carries none.
        assertEquals("R9", p.getString("recommendNo"));
        assertEquals("内科入门", p.getString("planTitle"));
        assertEquals("2", p.getString("planType"));
        assertEquals("2026-12-20", p.getString("startTime"));
        assertEquals("2,4", p.getString("planTime"));
    }

    @Test
    public void noStartTimeStopsTheSave() {
        // With neither start time nor study days set, the start-time prompt is shown and no
        // request goes out.
        edit.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        assertNull(sent());
    }
}
