/*
 * Drives a live room's page over the old request stack. Each test stubs the points query, the
 * sign-up records and the sign-up call, may seed the local IntegralAdd table with a sign-up, then
 * builds the activity with a LiveRoom whose start and stop times are set relative to now. The
 * button text and the dialog a tap opens depend on the loaded points, the room's required points,
 * whether a sign-up exists for the room, and where now falls against the room's times. The local
 * table and the sync time under "100066" are shared, so both are cleared before each open and
 * after each test.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.IntegralAdd;
import com.calravan.ytb.model.LiveRoom;
import com.calravan.ytb.util.Tool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A live room's page (TaldelorPlayActivity, opened from the live rooms list) over the old request
 * stack: the points (getinterlist), the sign-up records (getuploadpointbolist) and the sign-up
 * (uploadroomintegral).
 */
@RunWith(RobolectricTestRunner.class)
public class TaldelorPlayActivityOldStackTest {

    /**
     * One hour in milliseconds, used to place the room's start and stop around the current time.
     */
    private static final long HOUR = 3600_000L;

    private TaldelorPlayActivity screen;

    @After
    public void restore() throws Exception {
        // The stub, the local sign-up rows and the sync time are all reset, so the next test
        // starts with no canned replies, no rows and an empty sync time.
        TestYTBApplication.serve(null);
        db().deleteIntegralAdd();
        Tool.writeUpdataTime("100066", "");
    }

    private static DBManager db() {
        return YTBApplication.getInstance().getDbHelper();
    }

    /** The server's sign-up records hold the user's sign-up for R1 (the first sync rewrites the local table). */
    private static String serve(String points) {
        // The points JSON goes in verbatim as the getinterlist reply, either a result or a failure
        // object. The sign-up records always hold one record, for R1 with 10 points added, and the
        // sign-up call answers with an empty object.
        return "{\"types\":{\"getinterlist\":" + points + ",\"getuploadpointbolist\":{\"result\":[{\"ID\":\"p1\","
                + "\"Integral_commodity_no\":\"R1\",\"doctor_information_no\":\"U20200101001\",\"Addnum\":10}]},"
                + "\"uploadroomintegral\":{}}}";
    }

    /** Opens room id (starting and stopping at the given offsets from now) as the live rooms list does. */
    private TaldelorPlayActivity open(String points, String id, long startIn, long stopIn, String required, boolean signedUp)
            throws Exception {
        // The times are written in the /Date(ms)/ form. If now is 1,000,000,000 and startIn is
        // -HOUR, the start becomes "/Date(996400000)/".
        long now = System.currentTimeMillis();
        return open(points, id, "/Date(" + (now + startIn) + ")/", "/Date(" + (now + stopIn) + ")/", required, signedUp);
    }

    private TaldelorPlayActivity open(String points, String id, String start, String stop, String required, boolean signedUp)
            throws Exception {
        TestYTBApplication.serve(serve(points));
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The database is opened first so that the delete and insert below run against it.
        db().openDatabase(); // the local database, as the start opens it
        db().deleteIntegralAdd();
        // The sync time is emptied so that the wait further down can tell when this run's sync has
        // finished.
        Tool.writeUpdataTime("100066", "");
        // A signed-up test seeds a local row for this room with the logged-in user's number, so
        // the page can find the sign-up before any sync.
        if (signedUp) {
            IntegralAdd add = new IntegralAdd();
            add.setID("p0");
            add.setIntegral_commodity_no(id);
            add.setDoctor_information_no("U20200101001");
            List<Object> rows = new ArrayList<>();
            rows.add(add);
            db().insertIntegralAdd(rows);
        }
        LiveRoom room = new LiveRoom();
        room.setRoomId(id);
        room.setRoomName("Room " + id);
        room.setStarttime(start);
        room.setStoptime(stop);
        room.setRequired(required);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaldelorPlayActivity.class).putExtra("room", room);
        screen = Robolectric.buildActivity(TaldelorPlayActivity.class, intent).setup().get();
        if (signedUp) {
            // the sync of the sign-up records rewrites the local table in the background: let it end
            Wait.until(() -> !Tool.getUpdataTime("100066").isEmpty());
        }
        return screen;
    }

    private String button() {
        return ((TextView) screen.findViewById(R.id.taldelor_play_tv_send_msg)).getText().toString();
    }

    /**
     * Reads the message of the most recent two-button dialog.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.dialog_two_tv_content)).getText().toString();
    }

    @Test
    public void pointsAndSignUpRecordsLoad() throws Exception {
        // Room R1 started an hour ago and ends in an hour, needs 10 points, and has no local
        // sign-up, so the button offers sign-up. The server holds 50 points.
        open("{\"result\":[{\"sum\":\"50\"}]}", "R1", -HOUR, HOUR, "10", false);
        assertEquals("Room R1", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        assertEquals("报  名", button());
        // The points and the sign-up records load in the background. The test waits until both the
        // user's points and R1's local row have arrived.
        Wait.until(() -> LoginUserManage.getInstance().getPersonalUserInfo().getIntegral() == 50
                && db().selectIntegralAdd("R1").size() == 1);
        assertEquals(50, LoginUserManage.getInstance().getPersonalUserInfo().getIntegral());
        assertEquals(1, db().selectIntegralAdd("R1").size());
        // The records query is made for the logged-in user's number.
        assertEquals("U20200101001", TestYTBApplication.lastRequest("getuploadpointbolist").getString("UserNo"));
    }

    @Test
    public void signingUpSpendsThePointsAndOpensTheRoom() throws Exception {
        // R2 has no sign-up on the server or locally, and 50 points cover the 10 required.
        open("{\"result\":[{\"sum\":\"50\"}]}", "R2", -HOUR, HOUR, "10", false);
        // The tap must come after the points have loaded, so the sign-up check uses 50 and not an
        // earlier value.
        Wait.until(() -> LoginUserManage.getInstance().getPersonalUserInfo().getIntegral() == 50);
        screen.findViewById(R.id.taldelor_play_tv_send_msg).performClick();
        // The confirmation quotes the required points, and the expected text includes its trailing
        // space.
        assertEquals("本次直播报名需要消耗10积分，请确认是否报名。 ", dialogText());
        // The right button confirms the sign-up.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_btn_right).performClick();
        // The button changes only after the uploadroomintegral reply. Afterwards a success dialog
        // is the latest one.
        Wait.until(() -> "进入直播间".equals(button()));
        assertEquals("进入直播间", button());
        assertEquals("报名成功", dialogText());
        // The sign-up request carries the room id, the required points as a string, and the user
        // number.
        assertEquals("R2", TestYTBApplication.lastRequest("uploadroomintegral").getString("RoomId"));
        assertEquals("10", TestYTBApplication.lastRequest("uploadroomintegral").getString("Required"));
        assertEquals("U20200101001", TestYTBApplication.lastRequest("uploadroomintegral").getString("UserNo"));
    }

    @Test
    public void tooFewPointsAreToldNotSent() throws Exception {
        // 100 points are required against 50 held. Confirming shows the not-enough-points dialog,
        // and no sign-up request is ever made.
        open("{\"result\":[{\"sum\":\"50\"}]}", "R2", -HOUR, HOUR, "100", false);
        Wait.until(() -> LoginUserManage.getInstance().getPersonalUserInfo().getIntegral() == 50);
        screen.findViewById(R.id.taldelor_play_tv_send_msg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_btn_right).performClick();
        assertEquals("您的积分不够，请完善认证，或者邀请更多同行，或参加app活动来增加您的积分，谢谢", dialogText());
        assertEquals(null, TestYTBApplication.lastRequest("uploadroomintegral"));
    }

    @Test
    public void aSignedUpUserEntersTheRunningRoom() throws Exception {
        // Signed up for a running room, the button already offers entry. Tapping it starts
        // LiveActivity with the same LiveRoom in its "room" extra.
        open("{\"result\":[{\"sum\":\"50\"}]}", "R1", -HOUR, HOUR, "10", true);
        assertEquals("进入直播间", button());
        screen.findViewById(R.id.taldelor_play_tv_send_msg).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("R1", ((LiveRoom) next.getSerializableExtra("room")).getRoomId());
    }

    @Test
    public void aSignedUpUserWaitsUntilHalfAnHourBefore() throws Exception {
        // The room starts in two hours, more than 30 minutes away, so even a signed-up user gets a
        // refusal dialog.
        open("{\"result\":[{\"sum\":\"50\"}]}", "R1", 2 * HOUR, 3 * HOUR, "10", true);
        screen.findViewById(R.id.taldelor_play_tv_send_msg).performClick();
        assertEquals("直播开始前30分钟才可进入直播间", dialogText());
    }

    @Test
    public void anEndedRoomSaysSo() throws Exception {
        // The room stopped two hours ago, so tapping reports that the live has ended.
        open("{\"result\":[{\"sum\":\"50\"}]}", "R4", -3 * HOUR, -2 * HOUR, "10", false);
        screen.findViewById(R.id.taldelor_play_tv_send_msg).performClick();
        assertEquals("直播已结束", dialogText());
    }

    @Test
    public void aRoomWithoutTimesStaysOpenOnTap() throws Exception {
        // With empty start and stop strings, tapping leaves the button at its sign-up text.
        open("{\"result\":[{\"sum\":\"50\"}]}", "R5", "", "", "10", false);
        screen.findViewById(R.id.taldelor_play_tv_send_msg).performClick();
        assertEquals("报  名", button());
    }

    @Test
    public void failedPointsQueryShowsTheServersMessage() throws Exception {
        // A failed points query with a message must surface that exact message as a toast.
        open("{\"code\":\"fail\",\"message\":\"no points here\"}", "R1", -HOUR, HOUR, "10", false);
        Wait.until(() -> "no points here".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no points here", ShadowToast.getTextOfLatestToast());
    }
}
