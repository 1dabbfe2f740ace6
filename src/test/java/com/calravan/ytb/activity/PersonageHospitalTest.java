/*
 * Opens the hospital screen for a logged-in user with a given hospital account, then checks which
 * pager page it shows and what its login button leads to. open() sets H_account and Remarks7 on
 * the user from TestUsers.loggedIn before building the activity. For uncertified accounts the
 * getUserHospitalAuthentication reply is first given a review_state. dialogText() returns null
 * until a dialog is showing, so Wait.until can poll it for the reply's message.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Finding a hospital (the home function A0156): the hospital page needs a certified hospital account. */
@RunWith(RobolectricTestRunner.class)
public class PersonageHospitalTest {

    private PersonageHospital open(String hAccount) {
        TestUsers.agreePolicy();
        UserInfo user = TestUsers.loggedIn();
        user.setH_account(hAccount);
        // Remarks7 is what the screen hands on as hospitalNo when it opens authentication, as the
        // first test checks.
        user.setRemarks7("H9");
        return Robolectric.buildActivity(PersonageHospital.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonageHospital.class)).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null covers both "no dialog yet" and "dialog dismissed", so a wait on it ends only when
        // a message is actually on screen.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    @Test
    public void anUncertifiedUserIsSentToHospitalAuthentication() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getUserHospitalAuthentication\":{\"result\":{\"review_state\":\"0\"}}}}");
        // A null account leaves the pager on page 1 rather than the hospital's page 0.
        PersonageHospital screen = open(null);
        ViewPager pages = screen.findViewById(R.id.fragmentLayout_login_register);
        assertEquals(1, pages.getCurrentItem());
        screen.findViewById(R.id.login_text).performClick();
        Wait.until(() -> dialogText() != null);
        // review_state "0" yields the "review not passed, please resubmit" message.
        assertEquals("您提交的审核未通过请重新提交\n", dialogText());
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ll);
        // The third child of the dialog's button row is the one that starts hospital
        // authentication.
        buttons.getChildAt(2).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HospitalAuthenticationA.class.getName(), next.getComponent().getClassName());
        assertEquals("H9", next.getStringExtra("hospitalNo"));
        // Leaving for authentication does not move the pager off page 1.
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void aReviewUnderWayIsOnlyShown() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getUserHospitalAuthentication\":{\"result\":{\"review_state\":\"1\"}}}}");
        // An empty account is treated like a null one, as uncertified.
        PersonageHospital screen = open("");
        screen.findViewById(R.id.login_text).performClick();
        Wait.until(() -> dialogText() != null);
        // review_state "1" shows the "under review" message. This test checks only that message.
        assertEquals("您提交的企业资质认证在审核中!\n", dialogText());
    }

    @Test
    public void aCertifiedHospitalOpensOnItsPage() {
        // A non-empty account opens on page 0 without any authentication reply having been set up.
        PersonageHospital screen = open("h001");
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.fragmentLayout_login_register)).getCurrentItem());
    }
}
