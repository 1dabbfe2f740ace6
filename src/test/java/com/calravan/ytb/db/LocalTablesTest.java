/*
 * Checks the app's local SQLite tables through the startup code and screens that use them, with a
 * fake server fed by TestYTBApplication.serve. Each test agrees to the policy and runs
 * YTBApplication.initSDK so startup work fills the tables, then starts a real screen and checks
 * what it read or wrote. The ad test reads a_ad_record before and after MainActivity shows the ad,
 * and the roaming test waits for both served codes before opening the picker. The play-record
 * tests insert one t_video_record row through homeWithRecord and check the home page's last-watch
 * banner.
 */
package com.calravan.ytb.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.TrainingCenter.LastWatchAlertView;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.activity.RetrievePasswordActivity;
import com.calravan.ytb.advertisement.FristFullScreenAd;
import com.calravan.ytb.fragment.HomePageF;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/** The local tables as their callers write and read them: ad records, global roaming codes, video play records. */
@RunWith(RobolectricTestRunner.class)
public class LocalTablesTest {

    @After
    public void restore() throws Exception {
        // Clears the served answers and the play records so that neither reaches a later test.
        TestYTBApplication.serve(null);
        MyDBHelperV2.execSQL("DELETE FROM t_video_record");
    }

    @Test
    public void fullScreenAdIsRecordedWhenLoadedAndCountedWhenShown() throws Exception {
        // Only a getAdList request with position "5" gets ad AD7, and any other position gets an
        // empty list, so AD7's record can come only from that request.
        TestYTBApplication.serve("{\"types\":{\"getAdList\":{\"when\":{\"position\":\"5\"},\"result\":[{\"No\":\"AD7\","
                + "\"SmallImg\":\"/ad7.png\",\"Advertdate\":\"2000-01-01 00:00:00\",\"Enddate\":\"2999-12-31 23:59:59\","
                + "\"Remarks2\":\"15\",\"Remarks_dec2\":5,\"Remarks_dec3\":0,\"info\":\"课程广告\"}],"
                + "\"else\":{\"result\":[]}}}}");
        TestUsers.agreePolicy();
        String userNo = TestUsers.loggedIn().getNo();
        // Starts with no cached ads and no ad records for this user, so the row found below was
        // written by this run.
        MyDBHelperV2.execSQL("DELETE FROM t_advertisement");
        MyDBHelperV2.delete("a_ad_record", "user_no = ?", new String[]{userNo});
        // FristFullScreenAd is a singleton that outlives each test, so it is closed and its
        // isLoadData and comeBackTime fields are reset before initSDK loads ads again.
        FristFullScreenAd.getInstance().closeAd();
        ReflectionHelpers.setField(FristFullScreenAd.getInstance(), "isLoadData", false);
        ReflectionHelpers.setField(FristFullScreenAd.getInstance(), "comeBackTime", 0L);
        YTBApplication.getInstance().initSDK();
        String sql = "SELECT * FROM a_ad_record WHERE ad_no = 'AD7' AND user_no = '" + userNo + "'";
        // Loading the ad writes its record with show_count 0, and showing it when MainActivity
        // starts raises the count to 1.
        Wait.until(() -> MyDBHelperV2.selectFirst(sql) != null);
        assertEquals("0", String.valueOf(MyDBHelperV2.selectFirst(sql).get("show_count")));
        Robolectric.buildActivity(MainActivity.class).setup();
        Wait.until(() -> FristFullScreenAd.getInstance().isShowing());
        assertEquals("1", String.valueOf(MyDBHelperV2.selectFirst(sql).get("show_count")));
        FristFullScreenAd.getInstance().closeAd();
    }

    @Test
    public void areaCodeIsChosenFromTheRoamingCodesTheStartFetched() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getGlobalRoaming\":{\"result\":["
                + "{\"ID\":1,\"area_code\":86,\"name\":\"中国\",\"english_name\":\"China\",\"data_state\":1},"
                + "{\"ID\":2,\"area_code\":852,\"name\":\"中国香港\",\"english_name\":\"Hong Kong\",\"data_state\":1}]}}}");
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        Wait.until(() -> MyDBHelperV2.select("SELECT * FROM a_global_roaming").size() == 2);
        RetrievePasswordActivity screen = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        screen.findViewById(R.id.area_code_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        // The test takes the picker's order to be the table's order: if the first row holds 852
        // its index is 0, otherwise 1.
        int hk = MyDBHelperV2.select("SELECT `name`, `area_code` FROM  a_global_roaming").get(0).get("area_code").toString().equals("852") ? 0 : 1;
        list.performItemClick(null, hk, hk);
        assertEquals("+852", ((TextView) screen.findViewById(R.id.area_code_tv)).getText().toString());
    }

    /**
     * Leaves exactly one play record for the logged-in user, whose content JSON carries playTime
     * and totalTime in milliseconds, then starts MainActivity and returns its first fragment as
     * the home page.
     */
    private static HomePageF homeWithRecord(long playTime, long totalTime) {
        TestUsers.agreePolicy();
        String userNo = TestUsers.loggedIn().getNo();
        YTBApplication.getInstance().initSDK();
        MyDBHelperV2.execSQL("DELETE FROM t_video_record");
        Map<String, Object> row = new HashMap<>();
        row.put("content", "{\"title\":\"犬心脏超声\",\"image\":\"/v1.png\",\"playTime\":" + playTime + ",\"totalTime\":" + totalTime + "}");
        row.put("data_no", "V1");
        row.put("mader", userNo);
        row.put("mader_time", "2026-12-01 10:00:00");
        MyDBHelperV2.insert("t_video_record", row);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (HomePageF) main.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void homeShowsTheLastWatchedVideoFromThePlayRecords() {
        // 60 000 of 600 000 ms played leaves 540 000 ms, so the banner is offered, and the bar's
        // maximum is the total in seconds: 600 000 / 1000 = 600.
        View banner = homeWithRecord(60_000, 600_000).getView().findViewById(R.id.last_watch_alert_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("犬心脏超声", ((TextView) banner.findViewById(R.id.video_name_tv)).getText().toString());
        assertNotNull(banner.findViewById(R.id.play_progressbar));
        assertEquals(600, ((android.widget.ProgressBar) banner.findViewById(R.id.play_progressbar)).getMax());
    }

    @Test
    public void aRecordWhoseBannerWasClosedIsNotOfferedAgain() {
        LastWatchAlertView banner = homeWithRecord(60_000, 600_000).getView().findViewById(R.id.last_watch_alert_view);
        banner.findViewById(R.id.clost_btn).performClick();
        // Asking the banner to show the record again after its close button has been tapped leaves
        // it gone.
        banner.showWatchHostity();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void aVideoWithUnderAMinuteLeftIsNotOffered() {
        // 550 000 of 600 000 ms played leaves 50 000 ms, which is under a minute, so no banner
        // appears.
        View banner = homeWithRecord(550_000, 600_000).getView().findViewById(R.id.last_watch_alert_view);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
