/*
 * Exercises a one-to-one chat screen. Before each test it picks a fresh peer id, gives the
 * logged-in user a fixed IM id, logs that id in to EMClient and opens the local database. open()
 * builds the screen with the peer's extras and records its controller in opened, so leave() can
 * pause, stop and destroy every chat after the test. Messages are sent by filling the input and
 * clicking send. The list adapter's count is polled because sending finishes later.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.message.MessageListActivityTest;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The personal cover: a one-to-one chat over com.taldelor.api, its messages kept in the app's database. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCoverActivityTest {
    /**
     * Made unique per test with System.nanoTime, so messages that an earlier test stored for its
     * own peer cannot appear in this chat.
     */
    private String you;
    private final List<ActivityController<PersonalCoverActivity>> opened = new ArrayList<>();

    /** A chat left is destroyed, so its listener no longer takes the next test's messages. */
    @After
    public void leave() {
        for (ActivityController<PersonalCoverActivity> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    @Before
    public void users() {
        you = "doc" + System.nanoTime();
        TestUsers.agreePolicy();
        // The same id is set on the logged-in user and used for the chat login below, so the
        // sender the screen sees and the logged-in chat account agree.
        String me = "im_u20200101001"; // the stand-in's user, as the app reloads it
        TestUsers.loggedIn().setIMID(me);
        EMClient.getInstance().login(me, "", MessageListActivityTest.OK); // as GetMsgService logs the user in to chat
        // Opened here because the screen reads and writes its history through this helper.
        YTBApplication.getInstance().getDbHelper().openDatabase(); // the local database, as the start opens it
    }

    private PersonalCoverActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCoverActivity.class);
        intent.putExtra("imID", you);
        intent.putExtra("imgUrl", "");
        intent.putExtra("name", "Dr. Li");
        // The controller is kept rather than just the activity, so teardown can drive the rest of
        // the lifecycle.
        ActivityController<PersonalCoverActivity> screen = Robolectric.buildActivity(PersonalCoverActivity.class, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    private ListAdapter list(PersonalCoverActivity activity) {
        return ((ListView) activity.findViewById(R.id.conv_listview)).getAdapter();
    }

    private void send(PersonalCoverActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.conv_et_input)).setText(text);
        activity.findViewById(R.id.conv_btn_send).performClick();
    }

    @Test
    public void sentTextsAreShownOnceEachAfterOneTimeRowAndKeptForTheNextVisit() throws Exception {
        PersonalCoverActivity cover = open();
        send(cover, "hello doctor");
        // The first send produces two rows: a time row, then the message.
        Wait.until(() -> list(cover).getCount() > 1);
        send(cover, "are you there");
        Wait.until(() -> list(cover).getCount() > 2);
        assertEquals("", ((EditText) cover.findViewById(R.id.conv_et_input)).getText().toString());
        // The first message's time row, then each message once (the second is within 30 seconds).
        assertEquals(3, list(cover).getCount());
        // Positions 1 and 2 hold the messages because position 0 is the time row.
        assertNotNull(Views.withText(list(cover).getView(1, null, cover.findViewById(R.id.conv_listview)), "hello doctor"));
        assertNotNull(Views.withText(list(cover).getView(2, null, cover.findViewById(R.id.conv_listview)), "are you there"));

        // The first chat is destroyed and the list cleared, so the @After leave() does not destroy
        // it a second time.
        leave();
        opened.clear();
        PersonalCoverActivity again = open();
        // The reopened chat loads both stored texts from the database, with no time row before
        // them, so the count is exactly 2.
        Wait.until(() -> list(again).getCount() == 2);
        assertEquals(2, list(again).getCount());
        // Position 0 is now the first message itself.
        assertNotNull(Views.withText(list(again).getView(0, null, again.findViewById(R.id.conv_listview)), "hello doctor"));
    }

    @Test
    public void emptyTextIsRefused() {
        PersonalCoverActivity cover = open();
        // Empty input is stopped before sending: a toast says the message cannot be empty, and the
        // list gets no rows at all, not even a time row.
        send(cover, "");
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(cover).getCount());
    }
}
