/*
 * Covers the certificate course screen and its first page. The test serves two courses, finds the
 * course fragment among the screen's fragments, waits for both rows in the list's wrapped adapter
 * and checks a row's title. It then taps the second course and checks that the started screen and
 * its "courseId" extra match that course.
 */
package com.calravan.ytb.certificateCourse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import org.robolectric.RuntimeEnvironment;

/** The certificate courses (CertificateCoreA, opened by class name through PageJumpManagement; its first page CourseFragment): the list and opening a course. */
@RunWith(RobolectricTestRunner.class)
public class CertificateCoreATest {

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
    public void listsTheCertificateCoursesAndOpensOne() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getCertificateCoreList\":{\"count\":2,\"result\":["
                + "{\"certificate_id\":\"CE1\",\"certificate_title\":\"宠物营养师\"},{\"certificate_id\":\"CE2\",\"certificate_title\":\"宠物美容师\"}]}}}");
        CertificateCoreA screen = Robolectric.buildActivity(CertificateCoreA.class,
                new Intent(RuntimeEnvironment.getApplication(), CertificateCoreA.class)).setup().get();
        // The loop keeps the last CourseFragment found; if none is found the list lookup below
        // throws.
        CourseFragment courses = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseFragment) {
                courses = (CourseFragment) f;
            }
        }
        XListView list = courses.getView().findViewById(R.id.list_view);
        // Unwrapping the header adapter makes positions count data rows only, so index 1 is CE2.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 2);
        // Row content sits in content_ll; its first child holds the course title.
        View row = ((ViewGroup) rows.getView(1, null, list).findViewById(R.id.content_ll)).getChildAt(0);
        assertEquals("宠物美容师", ((TextView) Views.withText(row, "宠物美容师")).getText().toString());
        // List position 2 is one header plus data row 1, so the tap lands on CE2.
        list.performItemClick(null, 2, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CertificateCourseDetailA.class.getName(), next.getComponent().getClassName());
        assertEquals("CE2", next.getStringExtra("courseId"));
    }
}
