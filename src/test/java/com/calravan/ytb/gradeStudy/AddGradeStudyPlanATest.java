/*
 * Tests AddGradeStudyPlanA, where a plan for grade 2 is made from chosen courses, a daily length
 * and study days. Every test opens the screen in open() with the addGradeStudyPlan answer stubbed.
 * chooseCourses() feeds back a simulated result from the course list screen, holding one course
 * with v2 excluded. The tests then save, step the daily length, or save with parts missing, and
 * check the sent request or the toast.
 */
package com.calravan.ytb.gradeStudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** Making a grade-study plan (AddGradeStudyPlanA, opened from grade study with "gradeId"): choosing courses, the daily length, saving. */
@RunWith(RobolectricTestRunner.class)
public class AddGradeStudyPlanATest {

    /**
     * Rebuilt before each test by open().
     */
    private AddGradeStudyPlanA screen;

    @Before
    public void open() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // Stubs only addGradeStudyPlan; its message is the toast the save test waits for.
        TestYTBApplication.serve("{\"types\":{\"addGradeStudyPlan\":{\"message\":\"保存成功\"}}}");
        // The gradeId extra is the grade that the saved plan must name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddGradeStudyPlanA.class).putExtra("gradeId", "2");
        screen = Robolectric.buildActivity(AddGradeStudyPlanA.class, intent).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /** The course list screen hands back one course of three 10-minute videos, the second excluded. */
    private void chooseCourses() {
        // The plan screen must start GradeStudySeriseListA, and its intent is reused below as the
        // request the result answers.
        screen.findViewById(R.id.add_study_course_btn).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(GradeStudySeriseListA.class.getName(), asked.getComponent().getClassName());
        JSONArray videos = new JSONArray();
        for (String no : new String[] {"v1", "v2", "v3"}) {
            JSONObject video = new JSONObject();
            video.put("video_no", no);
            // Each video's length is 600 s, 10 minutes.
            video.put("video_length", "600");
            videos.add(video);
        }
        JSONObject course = new JSONObject();
        course.put("skill_id", "K1");
        course.put("skill_name", "问诊");
        course.put("video_list", videos);
        JSONObject selected = new JSONObject();
        // The selection is keyed by skill_id, matching the key in the exclusion map below.
        selected.put("K1", course);
        // Both extras are JSON strings; seriseExcludeVideoNos lists the excluded video numbers per
        // skill, here v2 of K1.
        Intent result = new Intent().putExtra("selectedClassStr", selected.toJSONString())
                .putExtra("seriseExcludeVideoNos", "{\"K1\":[\"v2\"]}");
        // 11000 is the request code the result is delivered with; the screen's result handling
        // must accept it.
        shadowOf(screen).receiveResult(asked, 11000, result);
    }

    @Test
    public void savingSendsTheChosenVideosWithoutTheExcludedOnes() throws Exception {
        chooseCourses();
        assertEquals("问诊", ((TextView) ((LinearLayout) screen.findViewById(R.id.select_serise_ll)).getChildAt(0)).getText().toString());
        ((TextView) screen.findViewById(R.id.study_week_tv)).setText("周一,周三");
        // Study days are set straight on study_week_tv, so the save path reads them from that
        // view's text.
        screen.findViewById(R.id.save_btn).performClick();
        Wait.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Picks the first request the stub server recorded with type addGradeStudyPlan; get()
        // throws if none was sent.
        JSONObject sent = TestYTBApplication.server.requests().stream()
                .filter(r -> "addGradeStudyPlan".equals(r.getJSONObject("params").getString("type")))
                .findFirst().get().getJSONObject("params");
        assertEquals("2", sent.getString("gradeId"));
        assertEquals("周一,周三", sent.getString("planTime"));
        // The excluded v2 leaves an empty slot between the commas instead of being dropped, so the
        // list reads v1,,v3.
        assertEquals("v1,,v3", JSONArray.parseArray(sent.getString("classData")).getJSONObject(0).getString("includeNo"));
        // A successful save finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theDailyLengthStepsByFiveUpToTheChosenVideos() {
        chooseCourses();
        TextView num = screen.findViewById(R.id.num_tv);
        for (int i = 0; i < 5; i++) {
            screen.findViewById(R.id.add_btn).performClick();
        }
        // Five steps up stop at 20, which equals the 1200 s (20 minutes) of the two included
        // videos v1 and v3, so the chosen videos set the ceiling.
        assertEquals("20", num.getText().toString());
        for (int i = 0; i < 5; i++) {
            screen.findViewById(R.id.reduce_btn).performClick();
        }
        // Five steps down stop at 5, the floor of the range.
        assertEquals("5", num.getText().toString());
    }

    @Test
    public void savingWithoutCoursesOrStudyDaysSaysWhatIsMissing() {
        // The course check comes before the study-day check, so with nothing chosen the toast
        // names the courses.
        screen.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择课程", ShadowToast.getTextOfLatestToast());
        chooseCourses();
        screen.findViewById(R.id.save_btn).performClick();
        // With courses chosen but study_week_tv untouched, the study-day message follows.
        assertEquals("请选择学习日", ShadowToast.getTextOfLatestToast());
    }
}
