/*
 * Robolectric tests of TeacherA's lecturer list. open serves a canned getTeacherList answer,
 * starts the screen with a bare intent, and waits until the list's data adapter holds the expected
 * number of rows. One test then checks the request that was sent and the page a tap opens. The
 * other checks that a failed answer leaves no rows.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lecturers (TrainingCenter.TeacherA, opened by class name through PageJumpManagement): the list and a lecturer's page. */
@RunWith(RobolectricTestRunner.class)
public class TeacherATest {

    private TeacherA screen;
    private XListView list;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        // Passes null to serve after every test, the counterpart of the serve call in open.
        TestYTBApplication.serve(null);
    }

    /**
     * rows must equal what the answer should produce, or the wait in the last line is never
     * satisfied.
     */
    private void open(String answer, int rows) throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getTeacherList\":" + answer + "}}");
        screen = Robolectric.buildActivity(TeacherA.class, new Intent(RuntimeEnvironment.getApplication(), TeacherA.class)).setup().get();
        list = screen.findViewById(R.id.list_view);
        Wait.until(() -> rows().getCount() == rows);
    }

    private ListAdapter rows() {
        // The cast relies on XListView wrapping its adapter in a HeaderViewListAdapter.
        // getWrappedAdapter counts only data rows, never headers or footers.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void listsTheLecturersAndOpensALecturersPage() throws Exception {
        open("{\"count\":2,\"result\":[{\"lecturer_id\":\"T1\",\"lecturer_name\":\"王医生\"},{\"lecturer_id\":\"T2\",\"lecturer_name\":\"李医生\"}]}", 2);
        // The first getTeacherList request found must ask for index "0", the first page.
        assertEquals("0", TestYTBApplication.server.requests().stream()
                .filter(r -> "getTeacherList".equals(r.getJSONObject("params").getString("type")))
                .findFirst().get().getJSONObject("params").getString("index"));
        // Position 2 uses the outer, header-wrapped numbering, so it is not index 2 of rows().
        list.performItemClick(null, 2, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The started activity's url extra must point at the lecturer page path with pageType=1
        // and a text parameter.
        assertTrue(next.getStringExtra("url").contains("/questionAnswer/index.html#/pages/lecturer/lecturer?pageType=1&text="));
    }

    @Test
    public void aFailedRequestLeavesTheListEmpty() throws Exception {
        open("{\"code\":\"fail\",\"message\":\"x\"}", 0);
        // The condition is never true, so this lasts its full 300 limit and lets a late answer
        // arrive before the count is checked.
        Wait.until(() -> false, 300);
        assertEquals(0, rows().getCount());
    }
}
