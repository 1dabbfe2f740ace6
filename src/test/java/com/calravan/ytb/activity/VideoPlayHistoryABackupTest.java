/*
 * Tests the study history screen against one served reply, whose getUserPlayHistory answer depends
 * on the request's groupType. The helpers unwrap each list's adapter, inflate a row into a
 * detached parent to read its text, and find bar views by a depth-first search that skips
 * ListViews. The search skips lists because the row layouts reuse the screen's ids. Started
 * screens are read from the application's shadow, where these starts are recorded.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The study history as the home page's history button and a "15" task without a video open it (no
 * extras: the history tab): the watched share of each video, playing one again, deleting a record,
 * the completed tab and the user's courses.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayHistoryABackupTest {

    /**
     * Fields shared by every served history row: data type 0, class type 1, class C1.
     */
    private static final String ROW = "\"dataType\":\"0\",\"classType\":\"1\",\"classId\":\"C1\",\"lookTime\":\"2024-01-02 10:00:00\"";

    @Before
    public void serve() throws Exception {
        // groupType 0 gets V1 and V2, groupType 2 gets V3, and any other value gets an empty list.
        // V1 has endCount 1, while V2 watched 299 of 600 seconds.
        TestYTBApplication.serve("{\"types\":{"
                + "\"getUserPlayHistory\":{\"when\":{\"groupType\":\"0\"},\"result\":["
                + "{" + ROW + ",\"videoNo\":\"V1\",\"videoName\":\"犬细小\",\"videoLength\":600,\"lookTimeLenght\":350,\"endCount\":1},"
                + "{" + ROW + ",\"videoNo\":\"V2\",\"videoName\":\"猫瘟\",\"videoLength\":600,\"lookTimeLenght\":299,\"endCount\":0}],"
                + "\"else\":{\"when\":{\"groupType\":\"2\"},\"result\":[{" + ROW + ",\"videoNo\":\"V3\",\"videoName\":\"犬瘟\",\"videoLength\":599}],"
                + "\"else\":{\"result\":[]}}},"
                + "\"deleteUserPlayHistory\":{\"result\":\"\"},"
                + "\"getUserVideo\":{\"result\":[{\"videoNo\":\"V4\",\"videoName\":\"课程一\",\"videoDuration\":0,\"classType\":\"2\",\"classId\":\"K1\"}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(ListAdapter rows, int pos, int id) {
        // Inflates into a fresh FrameLayout rather than the list, so the row is built without
        // being attached to any list.
        return ((TextView) rows.getView(pos, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(id)).getText().toString();
    }

    /** The screen's own view: the rows' placeholder layout repeats the screen's ids, so the lists are skipped. */
    private static View bar(VideoPlayHistoryABackup screen, int id) {
        return outside(screen.getWindow().getDecorView(), id);
    }

    /**
     * Depth-first search returning the first view with the id, or null. Children of a ListView are
     * never searched.
     */
    private static View outside(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = outside(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private VideoPlayHistoryABackup open(Intent intent) throws Exception {
        VideoPlayHistoryABackup screen = Robolectric.buildActivity(VideoPlayHistoryABackup.class, intent).setup().get();
        return screen;
    }

    /**
     * No extras opens the history tab.
     */
    private static Intent history() {
        return new Intent(RuntimeEnvironment.getApplication(), VideoPlayHistoryABackup.class);
    }

    @Test
    public void theHistoryShowsTheWatchedShareAndPlaysAgain() throws Exception {
        VideoPlayHistoryABackup screen = open(history());
        ListView list = screen.findViewById(R.id.list_view);
        Wait.until(() -> rows(list).getCount() == 2);
        assertEquals(2, rows(list).getCount());
        // 600 seconds shows as 10 minutes. V1 shows 100% even though only 350 of 600 seconds were
        // watched, the case V1's endCount 1 covers.
        assertEquals("10分钟   |   已观看100%", text(rows(list), 0, R.id.progess_tv));
        // 299 / 600 = 49.8%, shown as 49%.
        assertEquals("10分钟   |   已观看49%", text(rows(list), 1, R.id.progess_tv));
        // The position is one past the row id because of the list's header, so this plays the
        // second record, V2 of class C1.
        list.performItemClick(null, 2, 1);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerlA.class.getName(), play.getComponent().getClassName());
        assertEquals("V2", play.getStringExtra("videoNo"));
        assertEquals("C1", play.getStringExtra("listId"));
    }

    @Test
    public void inEditingARecordIsDeleted() throws Exception {
        VideoPlayHistoryABackup screen = open(history());
        ListView list = screen.findViewById(R.id.list_view);
        Wait.until(() -> rows(list).getCount() == 2);
        // The bar button enters editing and then reads 完成.
        bar(screen, R.id.right_tv_btn).performClick();
        assertEquals("完成", ((TextView) bar(screen, R.id.right_tv_btn)).getText().toString());
        // A row built while editing shows its delete button.
        View row = rows(list).getView(0, null, new FrameLayout(screen));
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete_tv).getVisibility());
        list.performItemClick(null, 1, 0);
        // While editing, tapping a record starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        row.findViewById(R.id.delete_tv).performClick();
        Wait.until(() -> TestYTBApplication.lastRequest("deleteUserPlayHistory") != null);
        JSONObject sent = TestYTBApplication.lastRequest("deleteUserPlayHistory");
        assertEquals("C1", sent.getString("classId"));
        assertEquals("0", sent.getString("dataType"));
        // Deleting row 0 sends V1's class, its data type, and its videoNo as dataNo.
        assertEquals("V1", sent.getString("dataNo"));
    }

    @Test
    public void theCompletedTabShowsOnlyTheLength() throws Exception {
        VideoPlayHistoryABackup screen = open(history());
        ListView list = screen.findViewById(R.id.list_view);
        Wait.until(() -> rows(list).getCount() == 2);
        bar(screen, R.id.study_complete).performClick();
        Wait.until(() -> rows(list).getCount() == 1);
        // The completed tab requests groupType 2, which returns only V3.
        assertEquals("2", TestYTBApplication.lastRequest("getUserPlayHistory").getString("groupType"));
        // V3 is 599 seconds, shown as 9 minutes with no watched share.
        assertEquals("9分钟", text(rows(list), 0, R.id.progess_tv));
    }

    @Test
    public void pageTypeZeroOpensTheUsersCourses() throws Exception {
        VideoPlayHistoryABackup screen = open(history().putExtra("pageType", 0));
        // Found with bar because the rows' layout repeats this id.
        ListView courses = (ListView) bar(screen, R.id.user_video_list_view);
        Wait.until(() -> rows(courses).getCount() == 1);
        assertEquals(View.VISIBLE, courses.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.list_view).getVisibility());
        // A duration of 0 shows as 0 minutes and 0% watched.
        assertEquals("0分钟   |   已观看0%", text(rows(courses), 0, R.id.progess_tv));
        courses.performItemClick(null, 1, 0);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("V4", play.getStringExtra("videoNo"));
        // The course's classId K1 is passed as listId.
        assertEquals("K1", play.getStringExtra("listId"));
    }
}
