/*
 * Covers a certificate course's learning screen and its certificate screen, both opened with
 * "courseId". COURSE is a shared reply spliced into each test's served types. The tests check that
 * the video list is asked for with the class from the course reply, that a missing video reply
 * leaves an empty list, that a missing course reply still closes the loading dialog and that the
 * certificate shows the course title.
 */
package com.calravan.ytb.certificateCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

/** A certificate course's learning (LearningDetailA, opened from the course detail's "去学习" with "courseId"), and its certificate (CertificateA). */
@RunWith(RobolectricTestRunner.class)
public class LearningDetailATest {

    /**
     * A key and value pair, not a full object, so it must sit inside the "types" braces; its
     * class_id C9 is what the video request should carry.
     */
    private static final String COURSE = "\"getUserCourseInfo\":{\"result\":{\"courseInfo\":{\"title\":\"宠物营养师\",\"class_id\":\"C9\"},\"userCourseInfo\":{\"certificate_image\":\"c.png\",\"end_time\":\"2099-01-01 00:00:00\"}}}";

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        // Clears the replies of each test.
        TestYTBApplication.serve(null);
    }

    @Test
    public void showsTheCourseAndTheVideosOfItsClass() throws Exception {
        TestYTBApplication.serve("{\"types\":{" + COURSE + ",\"getVideoList\":{\"count\":2,\"result\":[{\"videoNo\":\"V1\",\"videoName\":\"营养基础\"},{\"videoNo\":\"V2\",\"videoName\":\"处方粮\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningDetailA.class).putExtra("courseId", "CE1");
        LearningDetailA screen = Robolectric.buildActivity(LearningDetailA.class, intent).setup().get();
        XListView list = screen.findViewById(R.id.list_view);
        Wait.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertNotNull(Views.withText(screen.getWindow().getDecorView(), "宠物营养师"));
        // The video request carries the course's class_id as classThree, so it depends on the
        // course reply arriving first.
        assertTrue(TestYTBApplication.server.requests().stream().anyMatch(r -> "getVideoList".equals(r.getJSONObject("params").getString("type"))
                && "C9".equals(r.getJSONObject("params").getString("classThree"))));
    }

    @Test
    public void aFailedVideoListLeavesOnlyAnEmptyList() throws Exception {
        // No getVideoList reply is served, so that request fails.
        TestYTBApplication.serve("{\"types\":{" + COURSE + "}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningDetailA.class).putExtra("courseId", "CE1");
        LearningDetailA screen = Robolectric.buildActivity(LearningDetailA.class, intent).setup().get();
        // Waiting for the request and then a fixed settle time means the zero count is checked
        // after the failure was handled.
        Wait.until(() -> TestYTBApplication.server.requests().stream().anyMatch(r -> "getVideoList".equals(r.getJSONObject("params").getString("type"))));
        Wait.until(() -> false, 300);
        XListView list = screen.findViewById(R.id.list_view);
        assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void aFailedCourseClosesTheLoadingDialog() throws Exception {
        // No reply types at all, so the course request itself fails.
        TestYTBApplication.serve("{\"types\":{}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningDetailA.class).putExtra("courseId", "CE1");
        Robolectric.buildActivity(LearningDetailA.class, intent).setup();
        // Taken right after setup, the latest dialog is the loading dialog shown while the course
        // is requested.
        Dialog loading = ShadowDialog.getLatestDialog();
        Wait.until(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
    }

    @Test
    public void theCertificateShowsTheCourseTitle() throws Exception {
        TestYTBApplication.serve("{\"types\":{" + COURSE + "}}");
        // The certificate screen uses the same course reply as the learning screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CertificateA.class).putExtra("courseId", "CE1");
        CertificateA screen = Robolectric.buildActivity(CertificateA.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.certificate_name);
        // getText returns a CharSequence, so contentEquals compares it without turning it into a
        // String first.
        Wait.until(() -> "宠物营养师".contentEquals(name.getText()));
        assertEquals("宠物营养师", name.getText().toString());
    }
}
