/*
 * Seeds the local database with one doctor record and one message sent from that doctor's IM id to
 * the user. It then checks that the reminders list shows one row bearing the doctor's name. The
 * message itself carries only APP7, so the name can only reach the row if the screen matches the
 * message's sender to the doctor's IM id; those values must stay equal.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.CoMessage;
import com.calravan.ytb.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** The message reminders, opened from the user centre's header button: one row per chat with a known doctor. */
@RunWith(RobolectricTestRunner.class)
public class PersonalMsgActivityTest {

    @Test
    public void chatWithAKnownDoctorIsListed() throws Exception {
        // Resets the served replies, so none left by an earlier test applies here.
        TestYTBApplication.serve(null);
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setIMID("ME001");
        YTBApplication app = YTBApplication.getInstance();
        app.getDbHelper().openDatabase(); // the local database, as the start opens it
        UserInfo doctor = new UserInfo();
        doctor.setNo("D001");
        doctor.setName("王医生");
        doctor.setIMID("APP7");
        app.getDbHelper().insertDoctor(new ArrayList<>(Collections.singletonList(doctor)));
        CoMessage msg = new CoMessage();
        msg.setMsgid("m1");
        msg.setSID("APP7");
        msg.setSender("APP7");
        // The receiver is the IM id given to the logged-in user above.
        msg.setReceiver("ME001");
        msg.setText("你好");
        msg.setMsgType("1");
        msg.setRemark("0");
        msg.setServerTime("1");
        app.getDbHelper().insertMessage(msg);

        PersonalMsgActivity screen = Robolectric.buildActivity(PersonalMsgActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.pet_personal_msg_lv);
        // The adapter may be attached or filled after setup, so the wait checks both that it
        // exists and that it holds one row.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.item_mi_tv_name);
        assertEquals("王医生", name.getText().toString());
    }
}
