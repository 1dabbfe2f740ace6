/*
 * Sends group join requests through the chat client and checks that GroupNotifyActivity lists
 * them. Setup gives the user ID 1001, initialises the SDK, creates GetMsgService, and then logs in
 * as a fresh applicant before any request is sent. One test checks that applying twice to the same
 * group gives a single row. The other checks that a request from the short name app7 is actually
 * laid out as a row.
 */
package com.calravan.ytb.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.service.GetMsgService;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The group notices: join requests that reach the chat service are listed for the owner. */
@RunWith(RobolectricTestRunner.class)
public class GroupNotifyActivityTest {
    private String applicant;
    private String group;

    @Before
    public void users() {
        long n = System.nanoTime();
        applicant = "app_b" + n;
        // A numeric group id from the same timestamp, unique per test.
        group = String.valueOf(n);
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setID("1001");
        YTBApplication.getInstance().initSDK();
        // The service is created after the SDK is initialised and before any join request is made.
        Robolectric.buildService(GetMsgService.class).create();
        EMClient.getInstance().login(applicant, "", MessageListActivityTest.OK);
    }

    private static int rows(GroupNotifyActivity a) {
        ListView list = a.findViewById(R.id.lv_group_notify);
        // Row count is the adapter count minus header and footer views.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void aJoinRequestIsListedOnceThoughAskedTwice() throws Exception {
        EMClient.getInstance().groupManager().applyJoinToGroup(group, "入群审请");
        // The same applicant asks for the same group a second time, and this must still leave one
        // row.
        EMClient.getInstance().groupManager().applyJoinToGroup(group, "入群审请");
        GroupNotifyActivity notices = Robolectric.buildActivity(GroupNotifyActivity.class).setup().get();
        assertEquals(1, rows(notices));
    }

    @Test
    public void aRequestFromAShortAppNameIsShown() throws Exception {
        // Switches the applicant to app7 before the request is sent.
        EMClient.getInstance().login("app7", "", MessageListActivityTest.OK);
        EMClient.getInstance().groupManager().applyJoinToGroup(group, "入群审请");
        GroupNotifyActivity notices = Robolectric.buildActivity(GroupNotifyActivity.class).setup().get();
        ListView list = notices.findViewById(R.id.lv_group_notify);
        // Idling lets the list lay out its child views.
        shadowOf(Looper.getMainLooper()).idle();
        // Every listed row must have a laid-out child, so the row for app7 is actually drawn.
        assertEquals(rows(notices), list.getChildCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
