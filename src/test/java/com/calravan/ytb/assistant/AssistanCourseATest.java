/*
 * Covers the assistant course screen, opened with a title and a level extra. open serves two
 * subjects, K1 and K2, and one course in K1, then waits until the course list request is sent.
 * sent reads back the params of recorded requests in send order, so the tests can check the grade
 * and class each request carried. The tests cover the first lists, switching level and choosing a
 * subject.
 */
package com.calravan.ytb.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.TrainingCenter.AllCourseView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AssistanCourseATest {

    /**
     * Set by open and used by every test after it.
     */
    private AssistanCourseA courses;

    /**
     * level is put in the "level" extra as given; the screen turns it into the grade param of the
     * subject request. The final fixed wait lets both replies be applied to the lists.
     */
    private void open(String level) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getAssistantClassList\":{\"result\":[{\"class_id\":\"K1\",\"class_name\":\"护理\"},{\"class_id\":\"K2\",\"class_name\":\"检验\"}]},"
                + "\"getAssistantCoursesList\":{\"result\":[{\"videoNo\":\"V1\",\"class_id\":\"K1\",\"videoName\":\"静脉采血\",\"payCount\":\"3\",\"salePrice\":\"0\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssistanCourseA.class)
                .putExtra("title", "助理课程").putExtra("level", level);
        courses = Robolectric.buildActivity(AssistanCourseA.class, intent).setup().get();
        Wait.until(() -> !sent("getAssistantCoursesList").isEmpty());
        Wait.until(() -> false, 300);
    }

    /**
     * Returns the params of every recorded request of that type, in the order sent, so get(0) is
     * the first request and get(1) the second.
     */
    private static List<JSONObject> sent(String type) {
        return TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> type.equals(p.getString("type"))).collect(Collectors.toList());
    }

    /**
     * Counts only data rows: for example, an adapter of four items with one header and no footer
     * gives 3.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void listsTheSubjectsAfterAllAndTheCoursesOfAll() throws Exception {
        open("初级");
        AllCourseView view = courses.findViewById(R.id.all_course_view);
        // The first level label is sent as grade "1".
        assertEquals("1", sent("getAssistantClassList").get(0).getString("grade"));
        ListView subjects = view.getLeftLstView();
        // Three rows: the two served subjects after an added first entry, whose class_name the
        // next line checks.
        assertEquals(3, rows(subjects));
        assertEquals("全部", ((Map) subjects.getAdapter().getItem(subjects.getHeaderViewsCount())).get("class_name"));
        assertEquals(1, rows(view.getRightListView()));
        // The first course request carries an empty classId, which goes with that added first
        // entry.
        assertEquals("", sent("getAssistantCoursesList").get(0).getString("classId"));
    }

    @Test
    public void switchingToAdvancedAsksForGradeTwo() throws Exception {
        open("初级");
        // Tapping the other level label asks for the subjects again, so a second class list
        // request appears with grade "2".
        com.calravan.ytb.Views.withText(courses.findViewById(R.id.all_course_view), "高级").performClick();
        Wait.until(() -> sent("getAssistantClassList").size() > 1);
        assertEquals("2", sent("getAssistantClassList").get(1).getString("grade"));
    }

    @Test
    public void choosingASubjectAsksForItsCourses() throws Exception {
        open("初级");
        ListView subjects = ((AllCourseView) courses.findViewById(R.id.all_course_view)).getLeftLstView();
        // Skipping the headers and the added first entry lands on the first served subject, K1.
        int pos = subjects.getHeaderViewsCount() + 1;
        subjects.performItemClick(null, pos, subjects.getAdapter().getItemId(pos));
        Wait.until(() -> sent("getAssistantCoursesList").stream().anyMatch(p -> "K1".equals(p.getString("classId"))));
        assertTrue(sent("getAssistantCoursesList").stream().anyMatch(p -> "K1".equals(p.getString("classId"))));
    }
}
