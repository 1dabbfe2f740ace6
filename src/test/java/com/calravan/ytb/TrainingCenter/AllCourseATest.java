/*
 * Checks the all-courses screen against two specialties and a series answer that depends on the
 * request. open serves that data, builds the screen and waits until both lists have filled. Each
 * test then drives the lists and reads back the getSpecialtySeries parameters the screen sent.
 * restore serves the default data again so the next test's application starts from it.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** All courses (AllCourseA, opened from the college view's "课程分类"): specialties on the left, series on the right. */
@RunWith(RobolectricTestRunner.class)
public class AllCourseATest {

    private AllCourseA screen;
    private AllCourseView view;

    /**
     * Builds a JSON array of n series that share a teacher and a count, with ids S0 up to S(n-1).
     * For example, series(3) gives S0, S1 and S2.
     */
    private static String series(int n) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            s.append(i == 0 ? "" : ",").append("{\"class_id\":\"S").append(i).append("\",\"class_name\":\"系列").append(i)
                    .append("\",\"class_image\":\"s.png\",\"teachers\":\"王医生\",\"course_count\":\"5\"}");
        }
        return s.append("]").toString();
    }

    @Before
    public void open() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // getSpecialtySeries answers with 10 series through its when branch and with 3 through
        // else. The tests expect 10 for the first load of all specialties and 3 after a specialty
        // is picked.
        TestYTBApplication.serve("{\"types\":{"
                + "\"getSpecialty\":{\"result\":[{\"specialty_id\":\"7\",\"specialty_name\":\"外科\"},{\"specialty_id\":\"8\",\"specialty_name\":\"内科\"}]},"
                + "\"getSpecialtySeries\":{\"when\":{\"spectionId\":\"\"},\"result\":" + series(10) + ",\"else\":{\"result\":" + series(3) + "}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllCourseA.class).putExtra("title", "课程分类");
        screen = Robolectric.buildActivity(AllCourseA.class, intent).setup().get();
        view = screen.findViewById(R.id.all_course_view);
        // The 3 on the left are the two served specialties plus the "全部" entry that the screen
        // puts first.
        Wait.until(() -> view.getLeftLstView().getAdapter().getCount() == 3 && series().getCount() == 10);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * The right list may carry a footer wrapper. Unwrapping it makes the count the number of
     * series only.
     */
    private ListAdapter series() {
        ListAdapter a = view.getRightListView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private JSONObject lastSeriesRequest() {
        JSONObject last = null;
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("getSpecialtySeries".equals(r.getJSONObject("params").getString("type"))) {
                last = r.getJSONObject("params");
            }
        }
        return last;
    }

    @Test
    public void showsAllSpecialtiesFirstAndTheSeriesOfAll() {
        assertEquals("课程分类", screen.getTitleTV().getText().toString());
        TextView first = (TextView) view.getLeftLstView().getAdapter().getView(0, null, view.getLeftLstView());
        assertEquals("全部", first.getText().toString());
        assertEquals(10, series().getCount());
        assertEquals("1", lastSeriesRequest().getString("orderByType"));
    }

    @Test
    public void pickingASpecialtyLoadsItsSeries() throws Exception {
        // Position 1 is the first served specialty, id 7, because position 0 is the "全部" entry.
        view.getLeftLstView().performItemClick(null, 1, 1);
        Wait.until(() -> series().getCount() == 3);
        assertEquals(3, series().getCount());
        assertEquals("7", lastSeriesRequest().getString("spectionId"));
    }

    @Test
    public void aFullPageAsksForTheNextOnLoadMore() throws Exception {
        int before = TestYTBApplication.server.requests().size();
        ListAdapter withFooter = view.getRightListView().getAdapter();
        // The last view of the wrapped adapter is the footer, and clicking it asks for the next
        // page.
        withFooter.getView(withFooter.getCount() - 1, null, view.getRightListView()).performClick();
        // 13 is the first page's 10 series plus the 3 that the next-page request gets back from
        // this data.
        Wait.until(() -> series().getCount() == 13);
        assertEquals("1", lastSeriesRequest().getString("index"));
        assertTrue(TestYTBApplication.server.requests().size() > before);
    }
}
