/*
 * Drives StudyAddABack, a plan editor, through loading a plan by number, picking series, stepping
 * the daily amount and saving. A plan number in the dataNo extra makes the screen fetch
 * myStudyPlanDetail and fill in the title, series and amount. Saving sends saveStudyPlan and
 * closes the screen. Picked series come back through receiveResult as a JSON map of series plus a
 * map of excluded video numbers. The total length of the kept videos caps the minute amount.
 */
package com.calravan.ytb.studyClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/** The older plan editor (StudyAddABack): nothing opens it by name, so it starts with the extras its own code reads. */
@RunWith(RobolectricTestRunner.class)
public class StudyAddABackTest {

    /**
     * Every test runs logged in with the policy agreed. Tests that need server answers serve them
     * themselves.
     */
    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private static JSONObject sent(String type) {
        // Maps each recorded request to its params and keeps the last one of the given type, so
        // repeated sends resolve to the newest. It gives null when none was sent.
        return TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> type.equals(p.getString("type"))).reduce((a, b) -> b).orElse(null);
    }

    private static TextView text(StudyAddABack add, int id) {
        return add.findViewById(id);
    }

    @Test
    public void aPlanNumberLoadsThePlanAndSavingSendsItBack() throws Exception {
        // The detail has studyMethod 2 and studyDuration 3, which the screen shows as 3 with the
        // unit 节. Its one series holds V1 and V2.
        TestYTBApplication.serve("{\"types\":{\"myStudyPlanDetail\":{\"result\":{"
                + "\"info\":{\"studyPlanNo\":\"P1\",\"planTitle\":\"外科计划\",\"startTime\":\"2020-01-06\",\"studyPlanTime\":\"周一,周三\",\"studyMethod\":\"2\",\"studyDuration\":\"3\"},"
                + "\"dataList\":[{\"classId\":\"C1\",\"className\":\"外科系列\",\"videoList\":[{\"videoNo\":\"V1\"},{\"videoNo\":\"V2\"}]}]}},"
                + "\"saveStudyPlan\":{\"message\":\"保存成功\"}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyAddABack.class).putExtra("dataNo", "P1");
        StudyAddABack add = Robolectric.buildActivity(StudyAddABack.class, intent).setup().get();
        LinearLayout series = add.findViewById(R.id.select_serise_ll);
        // The series row is filled only after the detail answer arrives, so a first child means
        // loading is done.
        Wait.until(() -> series.getChildCount() > 0);
        assertEquals("外科计划", ((EditText) add.findViewById(R.id.study_plan_name_tv)).getText().toString());
        assertEquals("外科系列", ((TextView) series.getChildAt(0)).getText().toString());
        assertEquals("3", text(add, R.id.num_tv).getText().toString());
        assertEquals("节", text(add, R.id.company_tv).getText().toString());

        add.findViewById(R.id.save_btn).performClick();
        // The screen finishes once the save answer arrives, so by the end of this wait
        // saveStudyPlan has been recorded.
        Wait.until(add::isFinishing);
        JSONObject save = sent("saveStudyPlan");
        assertEquals("P1", save.getString("studyPlanNo"));
        assertEquals("2020-01-06", save.getString("startTime"));
        assertEquals("2", save.getString("method"));
        assertEquals("3", save.getString("duration"));
        // classData is a JSON array string. Its first entry joins the series' video numbers with
        // commas, in list order.
        assertEquals("V1,V2", JSONArray.parseArray(save.getString("classData")).getJSONObject(0).getString("includeNo"));
        assertTrue(add.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedSeriesCapTheDailyMinutesAndChapters() {
        // No extras are passed, so the screen starts as a new, empty plan.
        StudyAddABack add = Robolectric.buildActivity(StudyAddABack.class).setup().get();
        add.findViewById(R.id.add_study_course_btn).performClick();
        Intent asked = shadowOf(add).getNextStartedActivity();
        assertEquals(StudySeriseListA.class.getName(), asked.getComponent().getClassName());
        Intent answer = new Intent()
                .putExtra("selectedClassStr", "{\"C1\":{\"classId\":\"C1\",\"className\":\"外科系列\","
                        + "\"videoList\":[{\"videoNo\":\"V1\",\"videoLength\":\"400\"},{\"videoNo\":\"V2\",\"videoLength\":\"60\"},{\"videoNo\":\"V3\",\"videoLength\":\"320\"}]}}")
                .putExtra("seriseExcludeVideoNos", "{\"C1\":[\"V2\"]}");
        // The result is delivered with request code STUDY_EDIT + 1000, carrying the picked series
        // and the excluded V2.
        shadowOf(add).receiveResult(asked, StudyAddABack.STUDY_EDIT + 1000, answer);
        // 400 s + 320 s kept = 12 minutes: 5, 10, 15 shown as 12
        assertEquals("5", text(add, R.id.num_tv).getText().toString());
        add.findViewById(R.id.add_btn).performClick();
        add.findViewById(R.id.add_btn).performClick();
        assertEquals("12", text(add, R.id.num_tv).getText().toString());
        // At the cap, a further add leaves the amount unchanged.
        add.findViewById(R.id.add_btn).performClick();
        assertEquals("12", text(add, R.id.num_tv).getText().toString());
        // two chapters kept
        add.findViewById(R.id.study_type_btn2).performClick();
        add.findViewById(R.id.add_btn).performClick();
        add.findViewById(R.id.add_btn).performClick();
        // Two adds reach the two kept videos. The two reduces below stop at 1, so the count never
        // drops under one chapter.
        assertEquals("2", text(add, R.id.num_tv).getText().toString());
        add.findViewById(R.id.reduce_btn).performClick();
        add.findViewById(R.id.reduce_btn).performClick();
        assertEquals("1", text(add, R.id.num_tv).getText().toString());
    }

    @Test
    public void aLoadedPlansMinutesStepDownFromTheSavedAmount() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"myStudyPlanDetail\":{\"result\":{"
                + "\"info\":{\"studyPlanNo\":\"P1\",\"planTitle\":\"外科计划\",\"startTime\":\"2020-01-06\",\"studyPlanTime\":\"周一\",\"studyMethod\":\"1\",\"studyDuration\":\"15\"},"
                + "\"dataList\":[{\"classId\":\"C1\",\"className\":\"外科系列\",\"videoList\":[{\"videoNo\":\"V1\",\"videoLength\":\"1200\"}]}]}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyAddABack.class).putExtra("dataNo", "P1");
        StudyAddABack plan = Robolectric.buildActivity(StudyAddABack.class, intent).setup().get();
        TextView num = plan.findViewById(R.id.num_tv);
        Wait.until(() -> "15".equals(num.getText().toString()));
        // 20 minutes of video: 15 - 5
        plan.findViewById(R.id.reduce_btn).performClick();
        assertEquals("10", num.getText().toString());
    }

    @Test
    public void aPlanWithoutATitleOrSeriesIsNotSent() {
        StudyAddABack add = Robolectric.buildActivity(StudyAddABack.class).setup().get();
        // The checks run in order: a missing title is reported before a missing series.
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.study_plan_name_tv)).setText("外科计划");
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择系列", ShadowToast.getTextOfLatestToast());
        // A null here shows that neither blocked save sent a request.
        assertEquals(null, sent("saveStudyPlan"));
    }
}
