/*
 * Builds a paid video page after seeding the server with a 50-point balance and one bought video,
 * V1. It then waits until both loads have landed in the user info and the local database. The
 * tests tap the player image and follow three outcomes: a bought video plays at once, an
 * affordable one asks for confirmation and sends the payment, and an over-priced one is refused
 * without a request. The stored purchases and the update time for 100066 are cleared before and
 * after each test, so no test depends on another.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.util.Tool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A paid video's page (DetailsContentActivity, className "VideoPlayerActivity", as the video search
 * and the video list open it) over the old request stack: the user's points (getinterlist) and
 * bought videos (getuploadpointbolist) load, and paying for a video sends uploadpointbo.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsContentActivityPointsOldStackTest {

    /**
     * Playback ends in this toast when no app can play the URL, so its appearance shows that the
     * play step was reached.
     */
    private static final String NO_PLAYER = "未找到相关播放软件！";

    private DetailsContentActivity screen;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
        db().deleteIntegralAdd();
        Tool.writeUpdataTime("100066", "");
    }

    private static DBManager db() {
        return YTBApplication.getInstance().getDbHelper();
    }

    /** Opens video no costing score points; the user has 50 points and has bought V1. */
    private void open(String no, String score) throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getinterlist\":{\"result\":[{\"sum\":\"50\"}]},"
                + "\"getuploadpointbolist\":{\"result\":[{\"ID\":\"p1\",\"Integral_commodity_no\":\"V1\","
                + "\"doctor_information_no\":\"U20200101001\",\"Addnum\":10}]},\"uploadpointbo\":{}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setStatue("3");
        db().openDatabase();
        // These are cleared before building, so the wait below only passes once this page has
        // loaded them again.
        db().deleteIntegralAdd();
        Tool.writeUpdataTime("100066", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsContentActivity.class)
                .putExtra("No", no).putExtra("VideoUrl", "https://video.example/" + no + ".mp4")
                .putExtra("className", "VideoPlayerActivity").putExtra("score", score);
        screen = Robolectric.buildActivity(DetailsContentActivity.class, intent).setup().get();
        // Both loads run in the background, so the wait ends only when the 50 points are in the
        // user info and the update time for 100066 is set again.
        Wait.until(() -> LoginUserManage.getInstance().getPersonalUserInfo().getIntegral() == 50
                && !Tool.getUpdataTime("100066").isEmpty());
    }

    /**
     * Counts every recorded request of the type, because lastRequest only shows the latest one.
     */
    private static int requests(String type) {
        int n = 0;
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if (type.equals(r.getJSONObject("params").getString("type"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void pointsAndBoughtVideosLoad() throws Exception {
        open("V1", "10");
        assertEquals(50, LoginUserManage.getInstance().getPersonalUserInfo().getIntegral());
        // The one bought row from getuploadpointbolist is stored under V1.
        assertEquals(1, db().selectIntegralAdd("V1").size());
        assertEquals("U20200101001", TestYTBApplication.lastRequest("getuploadpointbolist").getString("UserNo"));
    }

    @Test
    public void payingForAVideoSendsThePointsAndPlaysIt() throws Exception {
        // V2 is not bought and its 10 points are covered by the 50 held, so the confirm dialog
        // appears.
        open("V2", "10");
        screen.findViewById(R.id.img_player_details_content_layout).performClick();
        assertEquals("本视频播放需要消耗10积分，请确认是否观看", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_two_btn_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_btn_right).performClick();
        Wait.until(() -> NO_PLAYER.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(NO_PLAYER, ShadowToast.getTextOfLatestToast());
        JSONObject sent = TestYTBApplication.lastRequest("uploadpointbo");
        assertEquals("V2", sent.getString("VideoNo"));
        assertEquals("10", sent.getString("Score"));
        assertEquals("U20200101001", sent.getString("UserNo"));
        // One getinterlist is sent at opening and a second one after paying refreshes the balance,
        // so there are two in all.
        Wait.until(() -> requests("getinterlist") == 2);
        assertEquals(2, requests("getinterlist"));
    }

    @Test
    public void tooFewPointsAreToldNotSent() throws Exception {
        // A price of 100 points exceeds the 50 held, so the refusal toast shows at once and no
        // payment request is made.
        open("V2", "100");
        screen.findViewById(R.id.img_player_details_content_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_btn_right).performClick();
        assertEquals("您的积分不够，请完善认证，或者邀请更多同行，或参加app活动来增加您的积分，谢谢", ShadowToast.getTextOfLatestToast());
        assertNull(TestYTBApplication.lastRequest("uploadpointbo"));
    }

    @Test
    public void aBoughtVideoPlaysWithoutPaying() throws Exception {
        // V1 is in the bought list, so the tap goes straight to playback with no dialog and no
        // payment.
        open("V1", "10");
        screen.findViewById(R.id.img_player_details_content_layout).performClick();
        assertEquals(NO_PLAYER, ShadowToast.getTextOfLatestToast());
        assertNull(TestYTBApplication.lastRequest("uploadpointbo"));
    }
}
