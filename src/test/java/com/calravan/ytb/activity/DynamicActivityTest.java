/*
 * Checks the dynamics screen with Robolectric. Each test sets the logged-in user's Statue, builds
 * DynamicActivity and clicks the header's right-hand view. A verified user ("1") sends a
 * getcarpostcardslist request carrying its UserNo and can open PostCardsAddActivity. An unverified
 * one ("0") gets a refusal toast and no new activity.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowToast;

/** The user's dynamics (posts), opened from the user tab: its posts are asked for; posting needs verifying. */
@RunWith(RobolectricTestRunner.class)
public class DynamicActivityTest {

    @Before
    public void serve() throws Exception {
        // Serves an empty post list for getcarpostcardslist, so the screen's first load gets a
        // reply; this has to run before the activity is built in each test.
        TestYTBApplication.serve("{\"types\":{\"getcarpostcardslist\":{\"count\":0,\"result\":[]}}}");
        TestUsers.agreePolicy();
    }

    @After
    public void restore() throws Exception {
        // Serves null after each test, undoing the reply set in serve().
        TestYTBApplication.serve(null);
    }

    @Test
    public void aVerifiedUserAsksForItsPostsAndPosts() throws Exception {
        // Set before building the screen; "1" is the status this test treats as verified.
        TestUsers.loggedIn().setStatue("1");
        DynamicActivity screen = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        // The list request is sent asynchronously, so the test polls the recorded requests until
        // one of this type appears before reading its parameters.
        Wait.until(() -> lastRequest("getcarpostcardslist") != null);
        assertEquals("U20200101001", lastRequest("getcarpostcardslist").getString("UserNo"));
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        assertEquals(PostCardsAddActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnverifiedUserCannotPost() {
        TestUsers.loggedIn().setStatue("0");
        DynamicActivity screen = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        // The refusal is checked straight after the click, and the next assertion shows that no
        // activity was started for it.
        assertEquals("请先通过认证", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
