/*
 * Covers the certificate course list screen, built without any extras. Courses are served only for
 * the first page of ten, and the test waits for both rows and checks the first title.
 */
package com.calravan.ytb.certificateCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The certificate course list (CourseListA; no screen names it, so it opens by class name through PageJumpManagement, with no extras). */
@RunWith(RobolectricTestRunner.class)
public class CourseListATest {

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        // Clears the course list reply.
        TestYTBApplication.serve(null);
    }

    @Test
    public void listsTheCertificateCoursesFromTheFirstPage() throws Exception {
        // The reply is served only for index "0" and count "10", so rows appear only if the screen
        // asks for the first page of ten.
        TestYTBApplication.serve("{\"types\":{\"getCertificateCoreList\":{\"when\":{\"index\":\"0\",\"count\":\"10\"},\"result\":["
                + "{\"certificate_id\":\"CE1\",\"certificate_title\":\"宠物营养师\"},{\"certificate_id\":\"CE2\",\"certificate_title\":\"宠物美容师\"}]}}}");
        CourseListA a = Robolectric.buildActivity(CourseListA.class).setup().get();
        XListView list = a.findViewById(R.id.list_view);
        // The wrapped adapter counts data rows only, without the list's headers or footers.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 2);
        assertEquals(2, rows.getCount());
        assertTrue(Views.withText(rows.getView(0, null, list), "宠物营养师") != null);
    }
}
