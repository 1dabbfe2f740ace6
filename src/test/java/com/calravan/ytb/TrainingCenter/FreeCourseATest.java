/*
 * Drives FreeCourseA under Robolectric against canned server answers and checks what its two-pane
 * AllCourseView shows and which course requests it sends. Each test logs in first and then calls
 * open, so the answers are in place before the activity is built. The tests poll with Wait.until
 * because the answers arrive asynchronously. The params of each request are read back from the
 * recorded server requests, and the @After hook clears the answers so no test sees another's data.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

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

/** Free courses (FreeCourseA, opened from the function entry FIG1000022): specialties with "全部" first, the courses of the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class FreeCourseATest {

    /**
     * Two specialties and one free course. The course answer has no condition, so the right pane
     * holds the same single row whether "全部" or SP2 is chosen.
     */
    private static final String DATA = "{\"types\":{\"getSpecialty\":{\"result\":[{\"specialty_id\":\"SP1\",\"specialty_name\":\"内科\"},{\"specialty_id\":\"SP2\",\"specialty_name\":\"外科\"}]},"
            + "\"getFreeCoursesForSpectionId\":{\"result\":[{\"videoNo\":\"V1\",\"videoName\":\"免费内科课\",\"salePrice\":0,\"saleVipPrice\":0,\"saleIntegral\":0,\"saleVipIntegral\":0}]}}}";

    private FreeCourseA screen;
    private AllCourseView view;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * serve must run before buildActivity, because setup() creates the screen and the screen can
     * send its first requests while it is being created.
     */
    private void open(String data) throws Exception {
        TestYTBApplication.serve(data);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeCourseA.class).putExtra("title", "免费课程");
        screen = Robolectric.buildActivity(FreeCourseA.class, intent).setup().get();
        view = screen.findViewById(R.id.all_course_view);
    }

    /**
     * The right list wraps its rows in header and footer views, so counts are taken on the wrapped
     * adapter to see only course rows.
     */
    private ListAdapter courses() {
        return ((HeaderViewListAdapter) view.getRightListView().getAdapter()).getWrappedAdapter();
    }

    /**
     * Scans every request in order so that a later match overwrites an earlier one, leaving the
     * params of the latest getFreeCoursesForSpectionId request. Returns null when none was sent.
     */
    private JSONObject lastCourseRequest() {
        JSONObject last = null;
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("getFreeCoursesForSpectionId".equals(r.getJSONObject("params").getString("type"))) {
                last = r.getJSONObject("params");
            }
        }
        return last;
    }

    @Test
    public void showsTheSpecialtiesAndTheFreeCoursesOfAll() throws Exception {
        open(DATA);
        // Wait for the one course row, which only arrives after the specialty answer has been
        // applied.
        Wait.until(() -> courses().getCount() == 1);
        // Three entries: "全部" placed ahead of the two specialties.
        assertEquals(3, view.getLeftLstView().getAdapter().getCount());
        assertEquals("全部", ((TextView) view.getLeftLstView().getAdapter().getView(0, null, view.getLeftLstView())).getText().toString());
        assertEquals("免费内科课", ((VideoItemView) courses().getView(0, null, view.getRightListView())).getTitleTV().getText().toString());
        // With "全部" chosen, the request carries an empty spectionId and orderByType "1".
        assertEquals("", lastCourseRequest().getString("spectionId"));
        assertEquals("1", lastCourseRequest().getString("orderByType"));
    }

    @Test
    public void choosingASpecialtyAsksForItsCourses() throws Exception {
        open(DATA);
        Wait.until(() -> courses().getCount() == 1);
        // Left positions are 0 "全部", 1 SP1 and 2 SP2, so clicking position 2 asks for SP2's
        // courses.
        view.getLeftLstView().performItemClick(null, 2, 2);
        Wait.until(() -> "SP2".equals(lastCourseRequest().getString("spectionId")));
        assertEquals("SP2", lastCourseRequest().getString("spectionId"));
    }

    @Test
    public void withoutSpecialtiesNoCoursesAreAsked() throws Exception {
        open("{\"types\":{}}");
        Wait.until(() -> TestYTBApplication.server.requests().stream().anyMatch(r -> "getSpecialty".equals(r.getJSONObject("params").getString("type"))));
        // The condition never holds, so this only lets 300 pass, giving any late course request
        // time to appear before the null check.
        Wait.until(() -> false, 300);
        assertEquals(null, lastCourseRequest());
        assertEquals(0, courses().getCount());
    }
}
