/*
 * Tests the personal messages page of PersonalMsgActivity: it stores a doctor and three chat
 * messages in the app's database, then checks that only chats whose sender matches a stored
 * doctor's IMID get a row. keep builds each message with the logged-in user as receiver, so the
 * login's IMID has to be set before the screen is built. After the row is checked, a click on it
 * must open PersonalCoverActivity for that doctor's IMID.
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
import com.calravan.ytb.activity.PersonalCoverActivity;
import com.calravan.ytb.activity.PersonalMsgActivity;
import com.calravan.ytb.model.CoMessage;
import com.calravan.ytb.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** fragment2-test: personal messages, the first page of PersonalMsgActivity: one row per chat with a known doctor. */
@RunWith(RobolectricTestRunner.class)
public class PersonalMsgFragementTest {

    /**
     * Stores one incoming message from sid: sender and session ID are both sid, and the receiver
     * is the IMID given to the logged-in user in the test.
     */
    private static void keep(String sid, String text, String type, String time) {
        CoMessage m = new CoMessage();
        m.setSID(sid);
        m.setSender(sid);
        m.setReceiver("im_u20200101001");
        m.setText(text);
        m.setMsgType(type);
        m.setRemark("0");
        m.setServerTime(time);
        // Joining sid and time gives each stored message its own msgid, for example "APPd7" plus
        // its server time.
        m.setMsgid(sid + time);
        YTBApplication.getInstance().getDbHelper().insertMessage(m);
    }

    @Test
    public void listsChatsWithKnownDoctorsAndOpensOne() throws Exception {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        TestUsers.loggedIn().setIMID("im_u20200101001");
        UserInfo doctor = new UserInfo();
        doctor.setNo("D7");
        doctor.setName("王医生");
        // This IMID equals the sender used by keep, which is what links the stored messages to
        // this doctor.
        doctor.setIMID("APPd7");
        List<Object> doctors = new ArrayList<Object>();
        doctors.add(doctor);
        YTBApplication.getInstance().getDbHelper().insertDoctor_z(doctors);
        keep("APPd7", "你好", "1", "1733000000000");
        keep("APPd7", "[图片]", "2", "1733000100000");
        keep("APPnobody", "陌生人", "1", "1733000200000");   // no such doctor: not listed

        PersonalMsgActivity a = Robolectric.buildActivity(PersonalMsgActivity.class).setup().get();
        ListView list = null;
        // If several pages matched, the last one would win; if none matched, list would stay null
        // and the wait below would fail with a NullPointerException.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalMsgFragement) {
                list = f.getView().findViewById(R.id.pet_personal_msg_lv);
            }
        }
        // The lambda needs an effectively final variable, so the found list is copied once.
        ListView shown = list;
        // Three messages from two senders are stored, but only one sender is a known doctor, so
        // the expected row count is one.
        Wait.until(() -> shown.getAdapter().getCount() == 1);
        assertEquals(1, shown.getAdapter().getCount());
        android.view.View row = shown.getAdapter().getView(0, null, shown);
        assertEquals("王医生", ((TextView) row.findViewById(R.id.item_mi_tv_name)).getText().toString());
        assertEquals("(语音)", ((TextView) row.findViewById(R.id.item_mi_tv_content)).getText().toString());   // the latest, a voice message
        // Two messages were kept from the doctor; the stranger's message does not add to this
        // count.
        assertEquals("2", ((TextView) row.findViewById(R.id.item_mi_tv_num)).getText().toString());

        // There are no header rows here, so position 0 with id 0 is the doctor's chat.
        shown.performItemClick(row, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonalCoverActivity.class.getName(), open.getComponent().getClassName());
        // The opened chat is addressed by the doctor's IMID, not by the doctor's number.
        assertEquals("APPd7", open.getStringExtra("imID"));
    }
}
