/*
 * Covers EventActivity's reply thread against the JSON that TestYTBApplication serves. DATA
 * declares which request types read from the "asks" store, which remove from it and which simply
 * accept, so list loads, posts and deletes act on shared data that changes. Each test builds the
 * screen with openEvent or openTopic and waits on rows() for the expected count. It then finds
 * single reply rows with row() and checks their delete buttons or the parameters recorded for each
 * request type. Setup marks the user as Statue "3"; the last test lowers it to "0" to get the
 * verification dialog.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.Event;
import com.calravan.ytb.model.TopMessage;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * An activity's or a topic's replies (EventActivity, type 1, reached through PageJumpManagement
 * with the "event" or "topmessage" extra its code reads) over the old request stack: the list
 * (uploadparticipationdate / uploadtopask), a reply (uploadparticipation / uploadpost) and deleting
 * one's own reply (deladtivtask / deladtivtstickask).
 */
@RunWith(RobolectricTestRunner.class)
public class EventActivityOldStackTest {

    /**
     * Read types answer with the asks whose Askno equals the request's No, so E1 yields a1 and a2
     * and T1 yields t1. Remove types delete the ask whose ID matches. a1 and t1 carry the
     * logged-in user's number as DoctorNo, which is what makes their delete buttons visible.
     */
    private static final String DATA = "{\"types\":{"
            + "\"uploadparticipationdate\":{\"read\":\"asks\",\"filter\":[\"Askno=No\"]},"
            + "\"uploadtopask\":{\"read\":\"asks\",\"filter\":[\"Askno=No\"]},"
            + "\"uploadparticipation\":{},"
            + "\"uploadpost\":{},"
            + "\"deladtivtask\":{\"remove\":\"asks\",\"key\":\"ID\"},"
            + "\"deladtivtstickask\":{\"remove\":\"asks\",\"key\":\"ID\"}},"
            + "\"stores\":{\"asks\":["
            + "{\"ID\":\"a1\",\"Askno\":\"E1\",\"DoctorNo\":\"U20200101001\",\"Statue\":\"3\",\"name\":\"我\",\"Acount\":\"报名参加\",\"marder_time\":\"1700000000000\"},"
            + "{\"ID\":\"a2\",\"Askno\":\"E1\",\"DoctorNo\":\"U2\",\"Statue\":\"1\",\"name\":\"李医生\",\"Acount\":\"我也来\",\"marder_time\":\"1700000000000\"},"
            + "{\"ID\":\"t1\",\"Askno\":\"T1\",\"DoctorNo\":\"U20200101001\",\"Statue\":\"3\",\"name\":\"我\",\"Description\":\"猫瘟怎么治\",\"marder_time\":\"1700000000000\"}]}}";

    /**
     * Set by openEvent or openTopic; every test calls one of them before using it.
     */
    private EventActivity screen;

    @Before
    public void standIn() throws Exception {
        // Must be served before the activity is built, since the screen asks for its list as soon
        // as it opens.
        TestYTBApplication.serve(DATA);
        TestUsers.agreePolicy();
        // With Statue "3" the user can reply without the verification dialog; the last test
        // overrides it before opening.
        TestUsers.loggedIn().setStatue("3");
    }

    @After
    public void restoreStandIn() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Opens the screen for activity E1 through the "event" extra, with the url extra passed
     * alongside.
     */
    private void openEvent() {
        Event event = new Event();
        event.setActivityno("E1");
        event.setActivitytitle("义诊活动");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)
                .putExtra("event", event).putExtra("url", "https://events.example/APPe1");
        screen = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
    }

    private void openTopic() {
        TopMessage topic = new TopMessage();
        topic.setTopno("T1");
        topic.setTitle("话题");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)
                .putExtra("topmessage", topic).putExtra("url", "https://events.example/APPt1");
        screen = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
    }

    /**
     * Counts the recorded requests of one type. A reply's reload is seen as the list type arriving
     * a second time, which lastRequest alone can't tell apart from the first load.
     */
    private int requests(String type) {
        int n = 0;
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if (type.equals(r.getJSONObject("params").getString("type"))) {
                n++;
            }
        }
        return n;
    }

    /** The screen's own adapter (under the list's header views). */
    private ListAdapter rows() {
        // Lets 50 ms of main-looper time pass so posted adapter updates land before the count is
        // read; Wait.until calls this again and again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ListView list = screen.findViewById(R.id.event_lv);
        // The list has header views, so its adapter is a HeaderViewListAdapter; unwrapping it
        // gives positions without the header offset.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The row the adapter makes for the reply with this text, or null. */
    private View row(String text) {
        ListAdapter rows = rows();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is inflated fresh with no convert view, so it reflects the adapter's
            // current data, not what is on screen.
            View row = rows.getView(i, null, (ViewGroup) screen.findViewById(R.id.event_lv));
            if (Views.withText(row, text) != null) {
                return row;
            }
        }
        // Null tells the caller the reply is gone, as after a delete.
        return null;
    }

    @Test
    public void repliesLoadAndOnlyOwnOnesCanBeDeleted() throws Exception {
        openEvent();
        // Two rows for E1: a1 is the user's own reply and a2 is another doctor's, so the delete
        // button is visible on one and hidden on the other.
        Wait.until(() -> rows().getCount() == 2);
        assertEquals("E1", TestYTBApplication.lastRequest("uploadparticipationdate").getString("No"));
        assertEquals(View.VISIBLE, row("报名参加").findViewById(R.id.item_pcs_delete).getVisibility());
        assertEquals(View.GONE, row("我也来").findViewById(R.id.item_pcs_delete).getVisibility());
    }

    @Test
    public void replyIsSentAndTheListReloaded() throws Exception {
        openEvent();
        Wait.until(() -> rows().getCount() == 2);
        EditText reply = screen.findViewById(R.id.event_et);
        reply.setText("我报名");
        screen.findViewById(R.id.event_tv).performClick();
        // A sent reply triggers a reload, so the list type is recorded twice, once on open and
        // once after sending.
        Wait.until(() -> requests("uploadparticipationdate") == 2);
        JSONObject sent = TestYTBApplication.lastRequest("uploadparticipation");
        assertEquals("E1", sent.getString("No"));
        assertEquals("U20200101001", sent.getString("UserNo"));
        assertEquals("我报名", sent.getString("Content"));
        assertEquals("", reply.getText().toString());
    }

    @Test
    public void ownReplyIsDeleted() throws Exception {
        openEvent();
        Wait.until(() -> rows().getCount() == 2);
        row("报名参加").findViewById(R.id.item_pcs_delete).performClick();
        // The delete request goes through the server's remove rule, so the reload returns only a2.
        Wait.until(() -> rows().getCount() == 1);
        assertNull(row("报名参加"));
        assertNotNull(row("我也来"));
        assertEquals("a1", TestYTBApplication.lastRequest("deladtivtask").getString("ID"));
    }

    @Test
    public void topicRepliesLoadPostAndDeleteThroughTheTopicCalls() throws Exception {
        openTopic();
        // T1 matches only t1, which is the user's own, so deleting it later empties the list.
        Wait.until(() -> rows().getCount() == 1);
        assertNotNull(row("猫瘟怎么治"));
        assertEquals("T1", TestYTBApplication.lastRequest("uploadtopask").getString("No"));
        ((EditText) screen.findViewById(R.id.event_et)).setText("补液");
        screen.findViewById(R.id.event_tv).performClick();
        Wait.until(() -> TestYTBApplication.lastRequest("uploadpost") != null);
        assertEquals("补液", TestYTBApplication.lastRequest("uploadpost").getString("Content"));
        row("猫瘟怎么治").findViewById(R.id.item_pcs_delete).performClick();
        Wait.until(() -> rows().getCount() == 0);
        assertEquals(0, rows().getCount());
        assertEquals("t1", TestYTBApplication.lastRequest("deladtivtstickask").getString("ID"));
    }

    @Test
    public void emptyReplyIsRefusedUnsent() throws Exception {
        openEvent();
        // Nothing was typed, and the toast is read straight after the click without waiting on any
        // request.
        screen.findViewById(R.id.event_tv).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertNull(TestYTBApplication.lastRequest("uploadparticipation"));
    }

    @Test
    public void unverifiedUserIsAskedToVerifyBeforeReplying() throws Exception {
        TestUsers.loggedIn().setStatue("0");
        openEvent();
        Wait.until(() -> rows().getCount() == 2);
        ((EditText) screen.findViewById(R.id.event_et)).setText("我报名");
        screen.findViewById(R.id.event_tv).performClick();
        // Finding the prompt inside the latest dialog's decor view shows that a dialog, not a
        // toast, asked the user to verify.
        assertNotNull(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "请先通过认证，没有通过认证的用户不能回复,是否认证"));
        assertNull(TestYTBApplication.lastRequest("uploadparticipation"));
    }
}
