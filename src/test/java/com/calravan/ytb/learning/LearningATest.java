/*
 * Opens LearningA as a logged-in user, with or without a courseId extra, against a served
 * getUserCourseInfo answer. One test checks that the course title fills the certificate name. It
 * also checks that the share button starts an activity carrying a ShareObject whose image URL ends
 * with the served certificate_image. The other test checks that no course request is sent when
 * courseId is missing.
 */
package com.calravan.ytb.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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

/** A course's certificate (LearningA, opened by class name through PageJumpManagement with "courseId"): its name, sharing it. */
@RunWith(RobolectricTestRunner.class)
public class LearningATest {

    @Before
    public void login() {
        // Login runs before every test, so the screen makes its request as a logged-in user.
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private LearningA open(String courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningA.class);
        // A null courseId leaves the extra out altogether, which is the case
        // withoutACourseIdNothingIsAsked covers.
        if (courseId != null) {
            intent.putExtra("courseId", courseId);
        }
        return Robolectric.buildActivity(LearningA.class, intent).setup().get();
    }

    @Test
    public void showsTheCourseTitleAndSharesTheCertificate() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getUserCourseInfo\":{\"result\":{\"courseInfo\":{\"title\":\"犬猫麻醉\"},\"userCourseInfo\":{\"certificate_image\":\"c.png\"}}}}}");
        LearningA screen = open("K1");
        TextView name = screen.findViewById(R.id.certificate_name);
        // The title arrives with the asynchronous reply, so the test polls until it appears.
        Wait.until(() -> "犬猫麻醉".contentEquals(name.getText()));
        assertEquals("犬猫麻醉", name.getText().toString());
        // The request must name the course K1 that was passed in.
        assertTrue(TestYTBApplication.server.requests().stream().anyMatch(r -> "getUserCourseInfo".equals(r.getJSONObject("params").getString("type"))
                && "K1".equals(r.getJSONObject("params").getString("courseId"))));
        screen.findViewById(R.id.share_btn).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        com.calravan.ytb.model.ShareObject shared = (com.calravan.ytb.model.ShareObject) share.getSerializableExtra("shareObject");
        // Only the ending is compared, so any prefix the screen adds to c.png is allowed.
        assertTrue(shared.getImageUrl().endsWith("c.png"));
    }

    @Test
    public void withoutACourseIdNothingIsAsked() throws Exception {
        TestYTBApplication.serve("{\"types\":{}}");
        open(null);
        // The condition is never true; the wait only lets time pass, so a late request would still
        // be recorded before the check.
        Wait.until(() -> false, 300);
        assertTrue(TestYTBApplication.server.requests().stream()
                .noneMatch(r -> "getUserCourseInfo".equals(r.getJSONObject("params").getString("type"))));
    }
}
