/*
 * Covers a certificate course's detail screen opened with "courseId". open serves the course and
 * its sale info, with a course status only when one is given, and waits until the title is shown.
 * Each test then checks the button label for that status and the screen the button starts: no
 * status leads to the order screen, "0" to the learning detail and "1" to the certificate.
 */
package com.calravan.ytb.certificateCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.QFView.QFWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A certificate course (CertificateCourseDetailA, opened from a specialty's certificate entry with "courseId"): its page and the button per status. */
@RunWith(RobolectricTestRunner.class)
public class CertificateCourseDetailATest {

    /**
     * Set by open and used by openedByTheButton.
     */
    private CertificateCourseDetailA screen;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        // Clears the course reply set by open.
        TestYTBApplication.serve(null);
    }

    /**
     * A null status leaves the course_statu key out of saleInfo entirely, rather than sending it
     * empty.
     */
    private void open(String status) throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getCourseInfo\":{\"result\":{\"courseInfo\":{\"title\":\"宠物营养师\",\"certificate_id\":\"CE1\",\"class_id\":\"C1\"},"
                + "\"saleInfo\":{\"sale_id\":\"SA1\"" + (status == null ? "" : ",\"course_statu\":\"" + status + "\"") + "}}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CertificateCourseDetailA.class).putExtra("courseId", "CE1");
        screen = Robolectric.buildActivity(CertificateCourseDetailA.class, intent).setup().get();
        Wait.until(() -> Views.withText(screen.getWindow().getDecorView(), "宠物营养师") != null);
    }

    /**
     * Taps the buy button and returns the class name of the activity it started;
     * getNextStartedActivity consumes that intent, so each call reads a new start.
     */
    private String openedByTheButton() {
        screen.findViewById(R.id.buy_course).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aNotBoughtCourseShowsItsPageAndLeadsToTheOrder() throws Exception {
        open(null);
        QFWebView web = screen.findViewById(R.id.webview);
        // The detail page is loaded into the embedded web view from the page path checked here.
        assertTrue(shadowOf(web.getWebView()).getLastLoadedUrl().contains("/appPage/cert/detail.html?text="));
        assertTrue(Views.withText(screen.findViewById(R.id.buy_course), "购买并开始学习") != null);
        assertEquals(com.calravan.ytb.courseOrder.CourseOrderA.class.getName(), openedByTheButton());
    }

    @Test
    public void aCourseInStudyLeadsToItsLearningDetail() throws Exception {
        open("0");
        assertTrue(Views.withText(screen.findViewById(R.id.buy_course), "去学习") != null);
        assertEquals(LearningDetailA.class.getName(), openedByTheButton());
    }

    @Test
    public void aFinishedCourseLeadsToTheCertificate() throws Exception {
        open("1");
        assertTrue(Views.withText(screen.findViewById(R.id.buy_course), "查看毕业证") != null);
        assertEquals(CertificateA.class.getName(), openedByTheButton());
    }
}
