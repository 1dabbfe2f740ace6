/*
 * Checks that a ReplyListFragment built with data type "3" and item number "P9" asks getAsk3 for
 * those replies again after its activity is recreated, sending the same two values.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The reply list (ReplyListFragment): the replies to one item (its data type and number), 10 a page, and replying to them. */
@RunWith(RobolectricTestRunner.class)
public class ReplyListFragmentTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Adds the page with commitNow so it is attached before the helper returns the controller.
     */
    private static ActivityController<FragmentActivity> host(ReplyListFragment page) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    @Test
    public void theRepliesOfTheItemAreAskedForAgainAfterARotation() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Serve.with("getAsk3", "{\"result\":[]}");
        ActivityController<FragmentActivity> host = host(new ReplyListFragment("3", "P9"));
        // Waiting for the first request before recreate makes the count afterwards exactly 2, so
        // the last request is the one from the restored fragment.
        Wait.until(() -> Serve.sent("getAsk3") == 1);
        host.recreate();
        Wait.until(() -> Serve.sent("getAsk3") == 2);
        assertEquals("P9", Serve.last("getAsk3").getString("dataNo"));
        assertEquals("3", Serve.last("getAsk3").getString("dataType"));
    }
}
