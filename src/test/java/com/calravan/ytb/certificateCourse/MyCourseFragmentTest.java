/*
 * Covers the user's own certificate courses on the second page of the certificate screen. The test
 * serves three courses with course status "0", no status and "1", taps the second tab, and polls
 * until that page's list exists with three rows. It then checks the title and state text of each
 * row, and that tapping a course in study opens its learning detail while a course with no status
 * opens its detail page.
 */
package com.calravan.ytb.certificateCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My certificate courses (MyCourseFragment, the second page of CertificateCoreA): the user's courses with their state, opening one. */
@RunWith(RobolectricTestRunner.class)
public class MyCourseFragmentTest {

    @After
    public void restore() throws Exception {
        // Clears the user course reply.
        TestYTBApplication.serve(null);
    }

    /**
     * Returns the list of the MyCourseFragment whose view exists, or null before the second page
     * is created, which is why the wait checks for null.
     */
    private static XListView list(CertificateCoreA screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCourseFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.list_view);
            }
        }
        return null;
    }

    @Test
    public void listsTheUsersCourses() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The reply is served only for the user number given in when; its count field is 2 while
        // the result holds three courses, and the test expects all three rows.
        TestYTBApplication.serve("{\"types\":{\"getUserCourseList\":{\"when\":{\"userNo\":\"U20200101001\"},\"count\":2,\"result\":["
                + "{\"certificate_id\":\"CE1\",\"c_title\":\"宠物营养师\",\"course_statu\":\"0\"},{\"certificate_id\":\"CE2\",\"c_title\":\"宠物美容师\"},"
                + "{\"certificate_id\":\"CE3\",\"c_title\":\"宠物训导师\",\"course_statu\":\"1\"}]}}}");
        CertificateCoreA screen = Robolectric.buildActivity(CertificateCoreA.class,
                new Intent(RuntimeEnvironment.getApplication(), CertificateCoreA.class)).setup().get();
        // Tapping the second tab creates the page whose list is searched.
        screen.findViewById(R.id.course_type_tv2).performClick();
        Wait.until(() -> list(screen) != null && ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter().getCount() == 3);
        XListView list = list(screen);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(3, rows.getCount());
        assertNotNull(Views.withText(rows.getView(1, null, list), "宠物美容师"));
        // Status "0" shows the in-study label, a missing status the buy label and status "1" the
        // finished label.
        assertEquals("学习中", state(rows, list, 0));
        assertEquals("购买并开始学习", state(rows, list, 1));
        assertEquals("已完成", state(rows, list, 2));
        // The first course has status "0" and opens the learning detail with CE1.
        item(rows, list, 0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LearningDetailA.class.getName(), next.getComponent().getClassName());
        assertEquals("CE1", next.getStringExtra("courseId"));
        // The second course has no status and opens the course detail with CE2.
        item(rows, list, 1).performClick();
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CertificateCourseDetailA.class.getName(), next.getComponent().getClassName());
        assertEquals("CE2", next.getStringExtra("courseId"));
    }

    /**
     * Builds a fresh view for row i and returns the first child of its content_ll, the part that
     * takes the tap.
     */
    private static View item(ListAdapter rows, XListView list, int i) {
        return ((ViewGroup) rows.getView(i, null, list).findViewById(R.id.content_ll)).getChildAt(0);
    }

    /**
     * Reads the state label inside the same first child of the row.
     */
    private static String state(ListAdapter rows, XListView list, int i) {
        return ((TextView) item(rows, list, i).findViewById(R.id.state_tv)).getText().toString();
    }
}
