/*
 * Robolectric tests that drive ShortVideoPlayerA against canned server replies. Each test hands
 * TestYTBApplication.serve a JSON of results keyed by request type, opens the activity on video
 * SV1 through open(), and for the playback tests waits in playing() until the first page plays and
 * SV2's page is prepared before tapping anything. page() searches the window's view tree for the
 * ShortPlayerView bound to a given video number. Requests the activity sent are read back from
 * TestYTBApplication.server to check their params. The activity's static caches outlive a test, so
 * open() empties them and the @After hook clears the served replies.
 */
package com.calravan.ytb.shortVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.aliyun.player.IPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Short videos: the chosen video first, played as its page is shown; speed, pause, the reply list, a comment. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPlayerATest {

    /**
     * getShortVideoInfo answers by case: a request whose shortVideoId is SV1 gets the cat title
     * with fabulousNum 3, and any other video gets the "else" result, so SV2 and SV3 show the
     * other title. getOneVideo supplies SV1 and getVideoList supplies SV2 and SV3, so the list
     * reads SV1, SV2, SV3. getAskList is empty, which makes the comment dialog show its empty-list
     * text.
     */
    private static final String DATA = "{\"types\":{"
            + "\"getOneVideo\":{\"result\":{\"videoNo\":\"SV1\"}},"
            + "\"getVideoList\":{\"result\":[{\"videoNo\":\"SV2\"},{\"videoNo\":\"SV3\"}]},"
            + "\"insertReply\":{\"result\":{\"askId\":\"Q1\"}},"
            + "\"getShortVideoInfo\":{\"when\":{\"shortVideoId\":\"SV1\"},\"result\":{\"title\":\"猫的体检\",\"aliVid\":\"vid-sv1\","
            + "\"playPauth\":\"auth\",\"fabulousNum\":3,\"askNum\":0,\"collectionNum\":1,\"shareCount\":0},"
            + "\"else\":{\"result\":{\"title\":\"犬的洗牙\",\"aliVid\":\"vid-sv2\",\"playPauth\":\"auth\"}}},"
            + "\"getAskList\":{\"result\":[]}}}";

    @After
    public void restore() throws Exception {
        // Clears the canned replies after each test so one test's DATA cannot answer requests in
        // the next.
        TestYTBApplication.serve(null);
    }

    /**
     * Sets up a user who is logged in and has agreed to the policy, then starts the activity with
     * videoId SV1; setup() runs it through create, start and resume, so the first requests go out
     * before this returns.
     */
    private static ShortVideoPlayerA open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // Both sets are static on the activity and survive between tests in one JVM; left filled,
        // they would hand an earlier test's video info or comments to this one.
        ShortVideoPlayerA.allVideoInfoSet.clear();
        ShortVideoPlayerA.askSet.clear();
        Intent intent = new Intent();
        intent.putExtra("videoId", "SV1");
        return Robolectric.buildActivity(ShortVideoPlayerA.class, intent).setup().get();
    }

    private static ShortPlayerView firstPage(View root) {
        return page(root, "SV1");
    }

    /**
     * Depth-first search that returns the first ShortPlayerView whose getDataNo equals videoNo, or
     * null while no page is bound to it yet; the tests call it repeatedly inside Wait.until
     * because pages appear asynchronously.
     */
    private static ShortPlayerView page(View root, String videoNo) {
        if (root instanceof ShortPlayerView && videoNo.equals(((ShortPlayerView) root).getDataNo())) {
            return (ShortPlayerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ShortPlayerView found = page(((ViewGroup) root).getChildAt(i), videoNo);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Waits until the first page plays and the next page's player is prepared too: whenever any
     * page's player reports prepared, the screen resumes the current page if it is paused (state
     * 4), so a test that pauses must not race the next page's late answers.
     */
    private static ShortPlayerView playing(ShortVideoPlayerA activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The condition re-searches the tree on every poll and checks for null before reading the
        // state, since a page can be missing on early polls.
        Wait.until(() -> firstPage(root) != null && firstPage(root).getPlayerState() == IPlayer.started
                && page(root, "SV2") != null && page(root, "SV2").getPlayerState() == 2);
        assertEquals(2, page(root, "SV2").getPlayerState());
        return firstPage(root);
    }

    @Test
    public void opensTheChosenVideoAndPlaysIt() throws Exception {
        TestYTBApplication.serve(DATA);
        ShortVideoPlayerA activity = open();
        ShortPlayerView page = playing(activity);
        assertEquals(IPlayer.started, page.getPlayerState());
        assertNotNull(Views.withText(page, "猫的体检"));
        // Shows the order the list is built in: the chosen video from getOneVideo comes first,
        // ahead of the getVideoList results.
        assertEquals("SV1", activity.dataList.getJSONObject(0).getString("videoNo"));
        assertEquals("SV2", activity.dataList.getJSONObject(1).getString("videoNo"));
    }

    @Test
    public void tapPausesAndTapAgainResumes() throws Exception {
        TestYTBApplication.serve(DATA);
        ShortPlayerView page = playing(open());
        // A tap on the content area toggles playback. The first tap moves the player to 4, and a
        // second tap on the same view brings it back to started.
        page.findViewById(R.id.content_view_rl).performClick();
        Wait.until(() -> page.getPlayerState() == 4);
        assertEquals(4, page.getPlayerState());
        page.findViewById(R.id.content_view_rl).performClick();
        Wait.until(() -> page.getPlayerState() == IPlayer.started);
        assertEquals(IPlayer.started, page.getPlayerState());
    }

    @Test
    public void speedButtonDoublesAndRestores() throws Exception {
        TestYTBApplication.serve(DATA);
        ShortVideoPlayerA activity = open();
        ShortPlayerView page = playing(activity);
        TextView multiple = activity.findViewById(R.id.multiple_tv);
        // Each tap flips the label between 2.0x and 1.0x and sets the page player's speed to
        // match, so two taps end where the test began.
        multiple.performClick();
        assertEquals("2.0x", multiple.getText().toString());
        assertEquals(2f, page.getAliyunVodPlayer().getSpeed(), 0f);
        multiple.performClick();
        assertEquals("1.0x", multiple.getText().toString());
        assertEquals(1f, page.getAliyunVodPlayer().getSpeed(), 0f);
    }

    @Test
    public void replyButtonOpensTheVideosComments() throws Exception {
        TestYTBApplication.serve(DATA);
        ShortPlayerView page = playing(open());
        // The dialog is created asynchronously, so the wait needs both a latest dialog and the
        // empty-list text, which comes from the empty getAskList result.
        page.findViewById(R.id.reply_btn).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null
                && Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "没有评论，快来抢沙发") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(Views.withText(dialog.getWindow().getDecorView(), "没有评论，快来抢沙发"));
        // Takes the first getAskList request the server saw; its dataNo must be the playing page's
        // video, which shows the dialog asked for SV1's comments and not those of a neighbouring
        // page.
        JSONObject ask = TestYTBApplication.server.requests().stream()
                .filter(r -> "getAskList".equals(r.getJSONObject("params").getString("type")))
                .findFirst().get().getJSONObject("params");
        assertEquals("SV1", ask.getString("dataNo"));
    }

    @Test
    public void askSendsACommentOnThePlayingVideo() throws Exception {
        TestYTBApplication.serve(DATA);
        ShortVideoPlayerA activity = open();
        playing(activity);
        // Seeds a cached comment list for SV1. Sending a comment removes that entry, so its
        // disappearance below marks the moment the send has completed.
        ShortVideoPlayerA.askSet.put("SV1", new JSONArray());
        activity.findViewById(R.id.ask_tv).performClick();
        // The input dialog appears after the tap on ask_tv, so the wait lasts until the latest
        // dialog holds the edit_text field.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edit_text) != null);
        Dialog box = ShadowDialog.getLatestDialog();
        EditText text = box.findViewById(R.id.edit_text);
        text.setText("洗牙前要禁食吗");
        box.findViewById(R.id.sender_btn).performClick();
        Wait.until(() -> !ShortVideoPlayerA.askSet.containsKey("SV1"));
        // Reads back the insertReply request to check it targets SV1, carries dataType 81 (the
        // same value playVideo is given below) and the typed text.
        JSONObject sent = TestYTBApplication.server.requests().stream()
                .filter(r -> "insertReply".equals(r.getJSONObject("params").getString("type")))
                .findFirst().get().getJSONObject("params");
        assertEquals("SV1", sent.getString("dataNo"));
        assertEquals("81", sent.getString("dataType"));
        assertEquals("洗牙前要禁食吗", sent.getString("content"));
        assertFalse(ShortVideoPlayerA.askSet.containsKey("SV1"));
    }

    @Test
    public void playingAnotherVideoOnAPageDropsTheOldSurfaceWithoutACrash() throws Exception {
        TestYTBApplication.serve(DATA);
        ShortPlayerView page = playing(open());
        // The page's player surface is the first child of its surface container. It is the view
        // that playVideo removes when it rebinds the page.
        SurfaceView surface = (SurfaceView) page.getSurfaceLL().getChildAt(0);
        // a device reports the surface destroyed while the view is taken out of the window;
        // Robolectric's holder reports nothing, so it is reported here at that moment
        surface.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                    c.surfaceDestroyed(surface.getHolder());
                }
            }
        });
        // Rebinding the page to SV3 detaches the old surface, which fires the listener above. The
        // test passes if that destroy callback, arriving mid-switch, throws nothing and the page
        // reports SV3 afterwards.
        page.playVideo("SV3", "81");
        assertEquals("SV3", page.getDataNo());
    }

    @Test
    public void speedAndCommentTapsBeforeAnyPageIsShownDoNotCrash() throws Exception {
        // The empty types object leaves every request without a result, so no page is ever bound.
        // The taps then hit controls with no current page, and the speed label still flips to
        // 2.0x.
        TestYTBApplication.serve("{\"types\":{}}");
        ShortVideoPlayerA activity = open();
        TextView multiple = activity.findViewById(R.id.multiple_tv);
        multiple.performClick();
        assertEquals("2.0x", multiple.getText().toString());
        activity.findViewById(R.id.ask_tv).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noVideoInfoMeansNothingPlays() throws Exception {
        // getShortVideoInfo fails while the list itself loads, so a page for SV1 exists but has no
        // video info to play.
        TestYTBApplication.serve("{\"types\":{\"getOneVideo\":{\"result\":{\"videoNo\":\"SV1\"}},"
                + "\"getVideoList\":{\"result\":[{\"videoNo\":\"SV2\"}]},\"getShortVideoInfo\":{\"code\":\"fail\"}}}");
        ShortVideoPlayerA activity = open();
        View root = activity.getWindow().getDecorView();
        Wait.until(() -> firstPage(root) != null && TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getShortVideoInfo".equals(r.getJSONObject("params").getString("type"))));
        // This condition is never true, so the call simply lets the full 300 pass, giving any late
        // reply time to start a player before the checks.
        Wait.until(() -> false, 300);
        assertNotNull(firstPage(root));
        // A page with no video info never creates its player, so getAliyunVodPlayer stays null and
        // the state never reaches started.
        assertNull(firstPage(root).getAliyunVodPlayer());
        assertTrue(firstPage(root).getPlayerState() != IPlayer.started);
    }
}
