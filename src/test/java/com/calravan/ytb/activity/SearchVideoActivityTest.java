/*
 * Checks the video search screen, which searches videos kept in the local database. open clears
 * the database's Demand rows, inserts two videos, logs a user in with statue 1 and starts the
 * screen. search types a keyword and taps the search image, after which the tests read the list
 * adapter directly. Clicking a found row either starts the details screen or, with statue 0, shows
 * a dialog.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.Demand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Searching the kept videos by title, opened from the cloud classroom. */
@RunWith(RobolectricTestRunner.class)
public class SearchVideoActivityTest {

    private SearchVideoActivity screen;
    private ListView list;

    /**
     * Builds a Demand with the fields the list and the details start read; the number is also
     * reused in the url.
     */
    private static Demand video(String no, String title) {
        Demand demand = new Demand();
        demand.setNo(no);
        demand.setDemandtitle(title);
        demand.setRequired("5");
        demand.setUrl("/v/" + no + ".mp4");
        return demand;
    }

    @Before
    public void open() {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        DBManager db = YTBApplication.getInstance().getDbHelper();
        // Old Demand rows are deleted first so that rows left by earlier tests cannot add matches.
        db.deleteDemand();
        List<Object> videos = new ArrayList<>();
        videos.add(video("D1", "犬细小病毒的诊断"));
        videos.add(video("D2", "猫的口腔护理"));
        db.insertDemand(videos);
        TestUsers.loggedIn().setStatue("1");
        screen = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        list = screen.findViewById(R.id.lv_fragment_search_video_layout);
    }

    private void search(String keyword) {
        ((EditText) screen.findViewById(R.id.et_seacrh_fragment_search_video_layout)).setText(keyword);
        screen.findViewById(R.id.img_search_fragment_search_video_layout).performClick();
    }

    @Test
    public void aFoundVideoOpensItsDetails() {
        search("诊断");
        // Only the title containing 诊断 matches, so one row is listed; the assertion follows the
        // click without waiting, so the search is answered synchronously.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("犬细小病毒的诊断", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_video_name_item_doctor_video_list)).getText().toString());
        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailsContentActivity.class.getName(), details.getComponent().getClassName());
        // The details start carries the video's number in the No extra.
        assertEquals("D1", details.getStringExtra("No"));
    }

    @Test
    public void nothingFoundIsSaid() {
        search("鸟");
        // No title contains 鸟, so the list is empty and a toast says so.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("未找到相关视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnverifiedUserIsAskedToVerify() {
        // The statue is changed after the screen is open, so it takes effect only if it is read at
        // click time rather than at start.
        TestUsers.loggedIn().setStatue("0");
        // 猫 matches only the second video, so position 0 is a real row.
        search("猫");
        list.performItemClick(null, 0, 0);
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }
}
