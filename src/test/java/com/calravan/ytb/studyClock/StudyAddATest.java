/*
 * Drives the new-plan form StudyAddA through Robolectric. Before each test the user is logged in
 * with the policy agreed and an addStudyPlan answer is served; then the form is set up. fill()
 * enters a title, one series, a start day and study days. The tests check what save sends, how the
 * daily amount is capped by the kept videos, and that save is refused with no series. pickSeries
 * answers the series picker itself by catching the started intent and returning a result on it.
 * restore clears the served answers so one test cannot feed the next.
 */
package com.calravan.ytb.studyClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudyAddATest {

    /**
     * Built again before every test by open, so each test starts from an empty form.
     */
    private StudyAddA add;

    @Before
    public void open() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // Answers are keyed by request type; this message is the toast the save test expects.
        TestYTBApplication.serve("{\"types\":{\"addStudyPlan\":{\"message\":\"保存成功\"}}}");
        // setup() runs the activity to resumed, so its views can be looked up and clicked at once.
        add = Robolectric.buildActivity(StudyAddA.class).setup().get();
    }

    @After
    public void restore() throws Exception {
        // Serving null drops every answer before the next test serves its own.
        TestYTBApplication.serve(null);
    }

    /** The series picker's answer: one series of three videos (90 s, 60 s, 30 s), the second left out. */
    private void pickSeries() {
        add.findViewById(R.id.add_study_course_btn).performClick();
        // The button must start StudySeriseListA; the started intent is kept so the result can be
        // delivered against it.
        Intent asked = shadowOf(add).getNextStartedActivity();
        assertEquals(StudySeriseListA.class.getName(), asked.getComponent().getClassName());
        Intent answer = new Intent()
                .putExtra("selectedClassStr", "{\"C1\":{\"classificationId\":\"C1\",\"classificationName\":\"外科系列\",\"filteringType\":\"1\","
                        + "\"videoList\":[{\"videoNo\":\"V1\",\"videoLength\":\"90\"},{\"videoNo\":\"V2\",\"videoLength\":\"60\"},{\"videoNo\":\"V3\",\"videoLength\":\"30\"}]}}")
                .putExtra("seriseExcludeVideoNos", "{\"C1\":[\"V2\"]}");
        // The second argument is the result code; the picker itself finishes with 11000, as
        // StudySeriseListATest checks.
        shadowOf(add).receiveResult(asked, StudyAddA.STUDY_EDIT + 1000, answer);
    }

    /**
     * Date and day texts are written straight into their views, in place of the pickers; the
     * series must come through pickSeries so the form takes in its videos.
     */
    private void fill() {
        ((EditText) add.findViewById(R.id.study_plan_name_tv)).setText("外科计划");
        pickSeries();
        ((TextView) add.findViewById(R.id.start_time_tv)).setText("2026-12-20");
        ((TextView) add.findViewById(R.id.study_week_tv)).setText("周一,周三");
    }

    @Test
    public void savingSendsThePlanWithoutTheLeftOutVideos() throws Exception {
        fill();
        add.findViewById(R.id.save_btn).performClick();
        // Save is asynchronous and the form finishes only after the addStudyPlan answer, so the
        // request is read after that.
        Wait.until(add::isFinishing);
        // Takes the params of the first recorded addStudyPlan request; get() throws if none was
        // sent.
        JSONObject sent = TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "addStudyPlan".equals(p.getString("type"))).findFirst().get();
        assertEquals("外科计划", sent.getString("planTitle"));
        assertEquals("2026-12-20", sent.getString("startTime"));
        JSONObject series = JSONArray.parseArray(sent.getString("classData")).getJSONObject(0);
        assertEquals("C1", series.getString("classId"));
        // Video numbers are joined with commas and the left-out V2 leaves an empty slot: V1,
        // blank, V3 gives "V1,,V3".
        assertEquals("V1,,V3", series.getString("includeNo"));
        assertTrue(add.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dailyMinutesGoUpByFiveButShowNoMoreThanTheSeriesLasts() {
        fill();
        // 90 s + 30 s kept = 2 minutes
        add.findViewById(R.id.study_type_btn1).performClick();
        assertEquals("2", ((TextView) add.findViewById(R.id.num_tv)).getText().toString());
        // One add step would give 2 + 5 = 7, but the shown value stays at the 2 minutes the kept
        // videos last.
        add.findViewById(R.id.add_btn).performClick();
        assertEquals("2", ((TextView) add.findViewById(R.id.num_tv)).getText().toString());
    }

    @Test
    public void dailyChaptersStopAtTheVideosKept() {
        fill();
        // study_type_btn2 picks study by chapters; only V1 and V3 are kept, so two is the most.
        add.findViewById(R.id.study_type_btn2).performClick();
        add.findViewById(R.id.add_btn).performClick();
        // Two adds cannot take the count past the two kept videos.
        add.findViewById(R.id.add_btn).performClick();
        assertEquals("2", ((TextView) add.findViewById(R.id.num_tv)).getText().toString());
        add.findViewById(R.id.reduce_btn).performClick();
        // Two steps down from 2 stop at 1, so the count never goes below one chapter.
        add.findViewById(R.id.reduce_btn).performClick();
        assertEquals("1", ((TextView) add.findViewById(R.id.num_tv)).getText().toString());
    }

    @Test
    public void aLoadedPlansMinutesStepDownFromTheSavedAmount() throws Exception {
        // With a dataNo extra the form loads the plan through myStudyPlanDetail: minutes method,
        // 15 a day, one 1200 s video.
        TestYTBApplication.serve("{\"types\":{\"myStudyPlanDetail\":{\"result\":{"
                + "\"info\":{\"studyPlanNo\":\"P1\",\"planTitle\":\"外科计划\",\"startTime\":\"2020-01-06\",\"studyPlanTime\":\"周一\",\"studyMethod\":\"1\",\"studyDuration\":\"15\"},"
                + "\"dataList\":[{\"classId\":\"C1\",\"className\":\"外科系列\",\"videoList\":[{\"videoNo\":\"V1\",\"videoLength\":\"1200\"}]}]}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyAddA.class).putExtra("dataNo", "P1");
        StudyAddA plan = Robolectric.buildActivity(StudyAddA.class, intent).setup().get();
        TextView num = plan.findViewById(R.id.num_tv);
        // num_tv holds the saved amount only once the detail answer has arrived.
        Wait.until(() -> "15".equals(num.getText().toString()));
        // 20 minutes of video: 15 - 5
        plan.findViewById(R.id.reduce_btn).performClick();
        assertEquals("10", num.getText().toString());
    }

    @Test
    public void planWithoutASeriesIsNotSent() {
        ((EditText) add.findViewById(R.id.study_plan_name_tv)).setText("外科计划");
        // No series is picked, so save stops at the prompt toast.
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择系列", ShadowToast.getTextOfLatestToast());
        // No addStudyPlan request may be recorded at all, not merely a failed one.
        assertNull(TestYTBApplication.server.requests().stream()
                .filter(r -> "addStudyPlan".equals(r.getJSONObject("params").getString("type"))).findFirst().orElse(null));
    }
}
