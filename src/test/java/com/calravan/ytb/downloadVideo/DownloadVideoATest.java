/*
 * Drives DownloadVideoA and DownloadVideoEntity.downloadVideo under Robolectric. Starting a
 * download first shows a quality dialog; choosing a quality runs the downloader, and the list
 * screen then shows the row as done and can play it. open() agrees the policy, sets up the SDK and
 * the logged-in user, and empties the download record table before the screen is built, so each
 * test sees only the rows it writes. downloadVideo returns null when the table already marks the
 * video complete, and otherwise returns an entity that DownloadVideoManager holds only while the
 * download runs.
 */
package com.calravan.ytb.downloadVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.aliyun.player.source.VidAuth;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.db.MyTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Downloading a video: the quality choice, the downloader's progress and completion, the download list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadVideoATest {

    private static DownloadVideoA open() {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        TestUsers.loggedIn();
        MyDBHelperV2.execSQL("DELETE FROM " + MyTable.DOWNLOAD_VIDEO_RECORD);
        return Robolectric.buildActivity(DownloadVideoA.class).setup().get();
    }

    private static VidAuth vid(String vid) {
        VidAuth auth = new VidAuth();
        auth.setVid(vid);
        auth.setPlayAuth("auth");
        return auth;
    }

    @Test
    public void chosenQualityDownloadsAndIsListedAsDone() throws Exception {
        DownloadVideoA activity = open();
        // downloadVideo returns at once and the quality dialog appears later, so the test waits
        // for the dialog.
        assertNotNull(DownloadVideoEntity.downloadVideo(vid("vid-9"), "V9", "犬心脏超声"));
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog quality = ShadowDialog.getLatestDialog();
        assertNotNull(Views.withText(quality.getWindow().getDecorView(), "原画"));
        quality.findViewById(R.id.download_btn).performClick();
        View list = activity.findViewById(R.id.list_view);
        Wait.until(() -> Views.withText(list, "已完成") != null);
        assertNotNull(Views.withText(list, "犬心脏超声"));
        assertNotNull(Views.withText(list, "已完成"));
        // Once the download is complete, DownloadVideoManager no longer holds it.
        assertNull(DownloadVideoManager.get("V9"));
        // The row's play button starts VideoPlayerlA.
        list.findViewById(R.id.play_iv).performClick();
        assertEquals(VideoPlayerlA.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The finished download is also reported to the server as a request of type
        // saveDownRecord.
        assertTrue(TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "saveDownRecord".equals(r.getJSONObject("params").getString("type"))));
    }

    @Test
    public void theQualityChoiceSurvivesARotation() throws Exception {
        open();
        // A second screen is built over the first so that recreate() can be driven through its
        // controller.
        ActivityController<DownloadVideoA> screen = Robolectric.buildActivity(DownloadVideoA.class).setup();
        assertNotNull(DownloadVideoEntity.downloadVideo(vid("vid-8"), "V8", "犬的麻醉"));
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        screen.recreate();
        // The quality dialog is a fragment tagged "dialog", so the recreated activity finds it
        // again.
        assertNotNull(screen.get().getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void aVideoAlreadyDownloadedIsNotFetchedAgain() {
        open();
        Map<String, Object> row = new HashMap<>();
        row.put("userNo", "U20200101001");
        row.put("videoNo", "V7");
        row.put("title", "猫的麻醉");
        row.put("isCompleted", "1");
        // Because V7 already has a record marked complete, downloadVideo returns null and shows a
        // toast instead of fetching the video again.
        MyDBHelperV2.insert(MyTable.DOWNLOAD_VIDEO_RECORD, row);
        assertNull(DownloadVideoEntity.downloadVideo(vid("vid-7"), "V7", ""));
        assertEquals("视频已下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSourceWithoutVidFailsAndLeavesTheDownloads() throws Exception {
        open();
        // With no vid the download fails: an entity is still returned, the manager drops it, and
        // its state becomes 2.
        DownloadVideoEntity entity = DownloadVideoEntity.downloadVideo(vid(null), "V6", "");
        assertNotNull(entity);
        Wait.until(() -> DownloadVideoManager.get("V6") == null);
        assertNull(DownloadVideoManager.get("V6"));
        assertEquals(2, entity.getState());
    }

    @Test
    public void deletingARowRemovesItsRecord() throws Exception {
        open();
        Map<String, Object> row = new HashMap<>();
        row.put("userNo", "U20200101001");
        row.put("videoNo", "V5");
        row.put("title", "犬的绝育");
        row.put("isCompleted", "0");
        MyDBHelperV2.insert(MyTable.DOWNLOAD_VIDEO_RECORD, row);
        DownloadVideoA activity = Robolectric.buildActivity(DownloadVideoA.class).setup().get();
        View list = activity.findViewById(R.id.list_view);
        assertNotNull(Views.withText(list, "犬的绝育"));
        // Tapping the row's delete text removes the row from the list and its record from the
        // table.
        Views.withText(list, "删除").performClick();
        Wait.until(() -> Views.withText(list, "犬的绝育") == null);
        assertNull(Views.withText(list, "犬的绝育"));
        assertNull(MyDBHelperV2.selectFirst("SELECT * FROM " + MyTable.DOWNLOAD_VIDEO_RECORD + " WHERE videoNo = 'V5'"));
    }
}
