/*
 * Opens YunClassroomActivity on its live page, as the discover page's live tile does, against a
 * served getroomlist reply. open(statue) builds three rooms timed relative to the current clock
 * and passes them to open(statue, rooms). That method sets the reply and the user's statue, builds
 * the activity, and waits until room rows appear beyond the header and footer views. teacher()
 * reads the speaker text of the i-th room, offset past the headers. The tests check the sort
 * order, a room without times, the tap that opens TaldelorPlayActivity, and the verification
 * dialog.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.TaldelorPlayActivity;
import com.calravan.ytb.activity.YunClassroomActivity;
import com.calravan.ytb.model.LiveRoom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The live rooms list (InteractiveLiveFragment in YunClassroomActivity) over the old request stack: getroomlist. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveLiveFragmentOldStackTest {

    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long HOUR = 3600_000L;

    private YunClassroomActivity screen;

    @After
    public void restoreStandIn() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * mader_time reuses the start time, and roomName is "R" followed by the id.
     */
    private static String room(String id, String name, long start, long stop) {
        return "{\"roomId\":\"" + id + "\",\"roomName\":\"R" + id + "\",\"name\":\"" + name + "\",\"starttime\":\"/Date("
                + start + ")/\",\"stoptime\":\"/Date(" + stop + ")/\",\"mader_time\":\"/Date(" + start + ")/\",\"required\":\"10\"}";
    }

    /**
     * The rooms are given in the order ended, coming, running: the first started 48 h ago and
     * ended 24 h ago, the second starts in 24 h, and the third started 1 h ago and ends in 1 h.
     * Listing them in this order means any reordering shows up in the assertions.
     */
    private ListView open(String statue) throws Exception {
        long now = System.currentTimeMillis();
        return open(statue, room("1", "ended", now - 48 * HOUR, now - 24 * HOUR) + ","
                + room("2", "coming", now + 24 * HOUR, now + 48 * HOUR) + ","
                + room("3", "running", now - HOUR, now + HOUR));
    }

    private ListView open(String statue, String rooms) throws Exception {
        // The reply is keyed by request type under "types".
        TestYTBApplication.serve("{\"types\":{\"getroomlist\":{\"result\":[" + rooms + "]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setStatue(statue);
        // As PostCardDiscoverFragement's live tile opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YunClassroomActivity.class).putExtra("infor", "互动直播");
        screen = Robolectric.buildActivity(YunClassroomActivity.class, intent).setup().get();
        ListView lv = screen.findViewById(R.id.lv_fragment_interactive_live_layout);
        // Rows beyond the header and footer views mean the reply has been applied to the list.
        Wait.until(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        return lv;
    }

    /**
     * The header count is added so that i = 0 is the first room; the text carries the "主讲老师："
     * prefix.
     */
    private static String teacher(ListView lv, int i) {
        return ((TextView) lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv)
                .findViewById(R.id.tv_doctor_name_item_interactive_live_list)).getText().toString();
    }

    @Test
    public void roomsLoadRunningFirstThenComingThenEnded() throws Exception {
        ListView lv = open("1");
        assertEquals("主讲老师：running", teacher(lv, 0));
        assertEquals("主讲老师：coming", teacher(lv, 1));
        assertEquals("主讲老师：ended", teacher(lv, 2));
        String userNo = null;
        // Scans every recorded request and keeps the UserNo from the last one of type getroomlist.
        for (com.alibaba.fastjson.JSONObject r : TestYTBApplication.server.requests()) {
            if ("getroomlist".equals(r.getJSONObject("params").getString("type"))) {
                userNo = r.getJSONObject("params").getString("UserNo");
            }
        }
        assertEquals("U20200101001", userNo);
    }

    @Test
    public void aRoomWithoutTimesIsListedToo() throws Exception {
        long now = System.currentTimeMillis();
        // Room 4 has empty start, stop and mader_time strings and is still expected to appear,
        // after the running room.
        ListView lv = open("1", room("3", "running", now - HOUR, now + HOUR)
                + ",{\"roomId\":\"4\",\"name\":\"unknown\",\"starttime\":\"\",\"stoptime\":\"\",\"mader_time\":\"\"}");
        assertEquals("主讲老师：running", teacher(lv, 0));
        assertEquals("主讲老师：unknown", teacher(lv, 1));
    }

    @Test
    public void aRoomOpensItsLivePage() throws Exception {
        ListView lv = open("1");
        // The first row after the headers is the running room, which is why the started room is
        // "3".
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TaldelorPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", ((LiveRoom) next.getSerializableExtra("room")).getRoomId());
    }

    @Test
    public void anUnverifiedUserIsAskedToVerifyFirst() throws Exception {
        ListView lv = open("0");
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请先通过认证，没有通过认证的用户不能观看直播,是否认证",
                ((TextView) d.findViewById(R.id.dialog_two_tv_content)).getText().toString());
        // The dialog takes the place of navigation, so no activity is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
