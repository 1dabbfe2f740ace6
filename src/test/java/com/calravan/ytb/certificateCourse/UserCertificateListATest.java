/*
 * Checks the certificate screen, which adds one HorizontalSetView row per certificate group to
 * content_ll, built from the getUserCertificateList answer. Each test hands open a canned answer.
 * open builds the activity and waits until content holds a child, and the test then inspects the
 * rows and their tiles. Every test starts logged in and with the policy agreed. The canned answers
 * are cleared afterwards so no answer leaks into the next test.
 */
package com.calravan.ytb.certificateCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.setView.HorizontalSetView;
import com.calravan.ytb.gradeStudy.GradeCertificateView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's certificates (UserCertificateListA, opened from the learning centre's "我的证书"): groups, tiles, the empty state. */
@RunWith(RobolectricTestRunner.class)
public class UserCertificateListATest {

    /**
     * The content_ll container of the screen opened last, set by open and read by each test once
     * the wait has ended.
     */
    private LinearLayout content;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        // Passing null drops this test's canned answers so the next test starts without them.
        TestYTBApplication.serve(null);
    }

    /**
     * The answer has to be served before the activity is built, because setup runs the whole
     * lifecycle and the request can go out during it. The list fills in asynchronously, so the
     * method waits for the first child. Every case here, the empty picture included, adds at least
     * one child, so the wait always ends.
     */
    private void open(String answer) throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getUserCertificateList\":" + answer + "}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCertificateListA.class);
        UserCertificateListA screen = Robolectric.buildActivity(UserCertificateListA.class, intent).setup().get();
        content = screen.findViewById(R.id.content_ll);
        Wait.until(() -> content.getChildCount() > 0);
    }

    @Test
    public void eachGroupShowsItsNameCountAndCertificates() throws Exception {
        // Two groups. The type-1 group's only tile is expected as a GradeCertificateView. The
        // second group holds two certificates, so its subtitle reads "(2个)", and its second tile
        // (certificate_type 3) is expected as a QFImageView.
        open("{\"result\":[{\"certificate_type\":1,\"certificate_type_name\":\"考级证书\",\"certificate_list\":[{\"certificate_id\":\"1\",\"certificate_type\":1,\"certificate_image\":\"a.png\"}]},"
                + "{\"certificate_type\":2,\"certificate_type_name\":\"结业证书\",\"certificate_list\":[{\"certificate_id\":\"2\",\"certificate_type\":2},{\"certificate_id\":\"3\",\"certificate_type\":3}]}]}");
        assertEquals(2, content.getChildCount());
        HorizontalSetView grade = (HorizontalSetView) content.getChildAt(0);
        HorizontalSetView course = (HorizontalSetView) content.getChildAt(1);
        assertEquals("考级证书", grade.getTitleTV().getText().toString());
        assertTrue(grade.getItemsLL().getChildAt(0) instanceof GradeCertificateView);
        assertEquals("(2个)", course.getSubTitleTV().getText().toString());
        assertTrue(course.getItemsLL().getChildAt(1) instanceof QFImageView);
    }

    @Test
    public void aGroupWithoutCertificatesIsSkippedAndTheGroupsAfterItShown() throws Exception {
        // The middle group has an empty certificate_list. Only two rows appear, and the second one
        // is titled "后面", so the loop skips the empty group and keeps going instead of stopping
        // there.
        open("{\"result\":[{\"certificate_type\":2,\"certificate_type_name\":\"结业证书\",\"certificate_list\":[{\"certificate_id\":\"2\",\"certificate_type\":2}]},"
                + "{\"certificate_type\":2,\"certificate_type_name\":\"空\",\"certificate_list\":[]},"
                + "{\"certificate_type\":2,\"certificate_type_name\":\"后面\",\"certificate_list\":[{\"certificate_id\":\"4\"}]}]}");
        assertEquals(2, content.getChildCount());
        assertEquals("后面", ((HorizontalSetView) content.getChildAt(1)).getTitleTV().getText().toString());
    }

    @Test
    public void noCertificatesShowTheEmptyPicture() throws Exception {
        // A fail answer carries no result, and the screen falls back to one QFImageView child, the
        // empty picture.
        open("{\"code\":\"fail\",\"message\":\"x\"}");
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof QFImageView);
    }

    @Test
    public void withNoUserLoggedInTheEmptyPictureShows() throws Exception {
        // Logged out, with an empty result, the screen still shows exactly one child.
        TestUsers.loggedOut();
        open("{\"result\":[]}");
        assertEquals(1, content.getChildCount());
    }
}
