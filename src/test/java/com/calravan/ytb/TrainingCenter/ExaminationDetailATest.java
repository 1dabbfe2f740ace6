/*
 * Runs ExaminationDetailA through its booking, live and replay phases against scripted replies.
 * open() builds a paid course E1 whose start and end are offsets from now, adds an isBuyCourse
 * reply with an orderNo only when bought, launches the activity and waits for the share-info
 * request. The tests then read the PlayView's info buttons, the room chat views, the permission
 * dialog and the collect request. The failed-detail test scripts its own failing reply instead of
 * calling open().
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.video.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** An exam course's detail (ExaminationDetailA, opened with "dataNo"): booking, live and replay phases. */
@RunWith(RobolectricTestRunner.class)
public class ExaminationDetailATest {

    private ExaminationDetailA screen;
    private PlayView player;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Current time plus the offset, in the reply's time format; a negative offset gives a past
     * time.
     */
    private static String at(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    /** A paid course starting and ending at the given offsets from now; bought or not. */
    private void open(long start, long end, boolean bought) throws Exception {
        // Price 50 with no integral makes the course paid. testCount 1 keeps the practice icon
        // visible, and charRoomId names the room used by the chat.
        String course = "{\"courseNo\":\"E1\",\"courseName\":\"执兽考前冲刺\",\"salePrice\":50,\"saleIntegral\":0,\"saleVipPrice\":50,"
                + "\"testCount\":1,\"charRoomId\":\"room1\",\"startTime\":\"" + at(start) + "\",\"endTime\":\"" + at(end) + "\"}";
        // The isBuyCourse entry is present only when bought. Without it the course counts as not
        // bought.
        TestYTBApplication.serve("{\"types\":{\"getExaminationDetailInfo\":{\"result\":{\"courseName\":\"执兽考前冲刺\",\"info\":" + course + "}}"
                + (bought ? ",\"isBuyCourse\":{\"result\":{\"orderNo\":\"O1\"}}" : "") + "}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExaminationDetailA.class).putExtra("dataNo", "E1");
        screen = Robolectric.buildActivity(ExaminationDetailA.class, intent).setup().get();
        player = screen.findViewById(R.id.play_view);
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getShareInfo".equals(r.getJSONObject("params").getString("type"))));
    }

    @Test
    public void beforeTheStartANotBoughtCourseOffersBuyingAndBooking() throws Exception {
        // Three to five hours ahead, so the course has not started yet.
        open(3 * 3600_000L, 5 * 3600_000L, false);
        assertEquals("执兽考前冲刺", player.getNavView().getTitleTV().getText().toString());
        assertEquals(View.VISIBLE, player.getPlayInfoView().getBtn3().getVisibility());
        assertEquals("预约观看", player.getPlayInfoView().getBtn4().getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.practice_iv).getVisibility());
    }

    @Test
    public void bookingWithTheReadingOfTheCalendarDeniedAsksForItAndBooksNothing() throws Exception {
        open(3 * 3600_000L, 5 * 3600_000L, false);
        // Tapping the booking button requests permissions, and the recorded request is read back
        // from the shadow activity.
        player.getPlayInfoView().getBtn4().performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The result is fed back with the recorded request code. The grants follow the order of
        // requestedPermissions, so the second permission is the one denied.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Nothing is booked: the label is unchanged and the latest dialog offers 去设置.
        assertEquals("预约观看", player.getPlayInfoView().getBtn4().getText().toString());
        assertNotNull(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去设置"));
    }

    @Test
    public void aBookedCourseSaysBooked() throws Exception {
        // The booked flag is stored under yuYueZhiBo, keyed by course number E1, before the
        // activity opens, so it is already there when the screen reads it.
        YTBApplication.getInstance().setBooleanToSharePreferences("yuYueZhiBo", "E1", true);
        open(3 * 3600_000L, 5 * 3600_000L, true);
        // Bought and booked, so btn3 is hidden and btn4 shows 已预约.
        assertEquals(View.GONE, player.getPlayInfoView().getBtn3().getVisibility());
        assertEquals("已预约", player.getPlayInfoView().getBtn4().getText().toString());
    }

    @Test
    public void duringTheLiveABoughtCourseShowsTheRoomChat() throws Exception {
        // Live from one hour ago to one hour ahead, and bought, so both chat views should be
        // visible.
        open(-3600_000L, 3600_000L, true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.room_chat_view).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pop_room_chat).getVisibility());
    }

    @Test
    public void afterTheEndANotBoughtCourseOffersBuyingTheReplay() throws Exception {
        // Ended an hour ago and not bought, so btn3 is offered and the chat stays hidden.
        open(-5 * 3600_000L, -3600_000L, false);
        assertEquals(View.VISIBLE, player.getPlayInfoView().getBtn3().getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.room_chat_view).getVisibility());
    }

    @Test
    public void theCollectButtonCollectsTheCourseShown() throws Exception {
        open(-5 * 3600_000L, -3600_000L, false);
        // The collect request should carry the shown course's dataNo, E1.
        screen.findViewById(R.id.collection).performClick();
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "uploadCollection".equals(r.getJSONObject("params").getString("type"))));
        assertEquals("E1", TestYTBApplication.server.requests().stream()
                .filter(r -> "uploadCollection".equals(r.getJSONObject("params").getString("type")))
                .findFirst().get().getJSONObject("params").getString("dataNo"));
    }

    @Test
    public void aFailedDetailShowsTheServersMessage() throws Exception {
        // Only a failing detail reply is scripted. The toast is awaited because it appears only
        // after the reply is handled.
        TestYTBApplication.serve("{\"types\":{\"getExaminationDetailInfo\":{\"code\":\"fail\",\"message\":\"课程不存在\"}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExaminationDetailA.class).putExtra("dataNo", "E9");
        Robolectric.buildActivity(ExaminationDetailA.class, intent).setup();
        Wait.until(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("课程不存在", ShadowToast.getTextOfLatestToast());
    }
}
