/*
 * Opens the messages screen with one received chat and a served recommended group, then checks
 * both of its pages. The listed helper renders every row of a list and searches the row views for
 * a text. So the checks depend on what the rows draw, not on the adapter's data.
 */
package com.calravan.ytb.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The messages screen (the home tab's message button): the chats and, behind its 群组 button, the groups. */
@RunWith(RobolectricTestRunner.class)
public class MessageATest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private static boolean listed(ListView list, String text) {
        // getView is called with no convertView, so each row is inflated fresh. The scan stops at
        // the first match, and an empty list gives false.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Views.withText(list.getAdapter().getView(i, null, list), text) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheChatsAndTheGroupsPage() throws Exception {
        long n = System.nanoTime();
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setIMID("app_a" + n);
        // One text, hi 0, arrives from the other user before the screen opens, so the chats page
        // has a row naming that user.
        MessageListActivityTest.receive("app_a" + n, "app_b" + n, 1);
        TestYTBApplication.serve("{\"types\":{\"getRecommendGroup\":{\"result\":[{\"groupId\":\"88\",\"groupName\":\"影像交流群\"}]}}}");
        MessageA screen = Robolectric.buildActivity(MessageA.class).setup().get();
        ListView chats = screen.findViewById(R.id.message_list_listview);
        Wait.until(() -> listed(chats, "app_b" + n));
        assertTrue(listed(chats, "hi 0"));

        View tap = Views.withText(screen.getWindow().getDecorView(), "群组");
        // The 群组 label itself may not take clicks, so the walk climbs through parent views until
        // one is clickable.
        while (!tap.isClickable()) {
            tap = (View) tap.getParent();
        }
        tap.performClick();
        // Page index 1 of the pager is the groups page.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        ListView groups = screen.findViewById(R.id.group_listview);
        Wait.until(() -> listed(groups, "影像交流群"));
        assertTrue(listed(groups, "影像交流群"));
    }
}
