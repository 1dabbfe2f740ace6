/*
 * Tests PersonalMsgActivity's system-message page, which reads service messages from the local
 * database rather than from the server. Messages are inserted through the application's database
 * helper before the activity is built. The list must then show only those addressed to the current
 * user's IM id, newest first. Clicking a row opens ShowTextActivity with that message.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.PersonalMsgActivity;
import com.calravan.ytb.activity.ShowTextActivity;
import com.calravan.ytb.model.CoMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** System messages, the second page of PersonalMsgActivity: the service messages kept in the local database. */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgFragementTest {

    /**
     * Inserts one message directly through the database helper; msgid joins sid and time so that
     * each inserted message gets a distinct id.
     */
    private static void keep(String sid, String receiver, String text, String time) {
        CoMessage m = new CoMessage();
        m.setSID(sid);
        m.setReceiver(receiver);
        m.setText(text);
        m.setRemark("0");
        m.setServerTime(time);
        m.setMsgid(sid + time);
        YTBApplication.getInstance().getDbHelper().insertMessage(m);
    }

    @Test
    public void listsTheUsersServiceMessagesNewestFirstAndOpensOne() throws Exception {
        TestUsers.agreePolicy();
        // The SDK is initialised by hand here, because this test builds the activity directly
        // instead of going through app start.
        YTBApplication.getInstance().initSDK();   // as the app starts once the policy is agreed
        // The IM id set here is the receiver that the page filters on.
        TestUsers.loggedIn().setIMID("im_u20200101001");
        // Of the four messages, only this one and the 1733000200000 one are addressed to
        // im_u20200101001; the other two go to im_other and must not appear.
        keep("service0000004", "im_u20200101001", "认证已通过", "1733000000000");
        keep("service0000004", "im_other", "别人的通知", "1733000100000");
        keep("service0000001", "im_other", "别人的服务消息", "1733000150000");
        keep("service0000004", "im_u20200101001", "系统维护通知", "1733000200000");
        PersonalMsgActivity a = Robolectric.buildActivity(PersonalMsgActivity.class).setup().get();
        ListView list = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof SystemMsgFragement) {
                list = f.getView().findViewById(R.id.pet_system_msg_lv);
            }
        }
        ListView shown = list;
        // The list fills asynchronously; 2 is the count of messages addressed to this user.
        Wait.until(() -> shown.getAdapter().getCount() == 2);
        assertEquals(2, shown.getAdapter().getCount());
        // Measuring and laying out the list creates its child views, so that getChildAt(0) returns
        // the top row instead of null.
        shown.measure(0, 0);
        shown.layout(0, 0, 1000, 2000);
        // 1733000200000 is later than 1733000000000, so the maintenance notice sits on top when
        // sorted newest first.
        assertEquals("系统维护通知", ((TextView) shown.getChildAt(0).findViewById(R.id.item_mi_tv_name)).getText().toString());

        // This list has no header, so position 1 is the second, older message.
        shown.performItemClick(null, 1, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowTextActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("0", open.getStringExtra("type"));
        // The opened screen receives the whole CoMessage as a serializable extra, not just its
        // text.
        assertEquals("认证已通过", ((CoMessage) open.getSerializableExtra("coMessage")).getText());
    }
}
