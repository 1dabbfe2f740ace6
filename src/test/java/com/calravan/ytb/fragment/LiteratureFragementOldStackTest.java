/*
 * Rebuilds the app database as on a fresh install, then opens LiteratureActivity and checks the
 * requests it sends and its list of shipped papers. The insertoperationlog and uploadadvertlist
 * replies are set first, because the activity sends both when it opens. The test waits until both
 * requests have been recorded and checks their Code and Position values. It then lets the main
 * looper run briefly, finds the expected paper title in the list, and taps row 1. The started
 * DetailsContentActivity must carry that paper's number.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.DetailsContentActivity;
import com.calravan.ytb.activity.LiteratureActivity;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.db.DBManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** The literature list (LiteratureFragement in LiteratureActivity) over the old request stack: uploadadvertlist, insertoperationlog. */
@RunWith(RobolectricTestRunner.class)
public class LiteratureFragementOldStackTest {

    @After
    public void restoreStandIn() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void aFreshInstallListsTheShippedLiteratureAndOpensAPaper() throws Exception {
        // An empty banner list, so the banner row holds nothing that could shift the papers.
        TestYTBApplication.serve("{\"types\":{\"insertoperationlog\":{},\"uploadadvertlist\":{\"result\":[]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // A fresh install: the app copies its shipped database when it opens it and finds none.
        new File(DBManager.DB_PATH, DBManager.DB_NAME).delete();
        // Opening the database after deleting its file is what brings back the shipped rows the
        // list shows.
        YTBApplication.getInstance().getDbHelper().openDatabase();

        // As the home tools' "医学文献" entry (FunctionModelView) opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiteratureActivity.class).putExtra("title", "医学文献");
        Activity screen = Robolectric.buildActivity(LiteratureActivity.class, intent).setup().get();
        // Both requests are sent asynchronously, so the test polls until each has been recorded.
        Wait.until(() -> TestYTBApplication.lastRequest("insertoperationlog") != null
                && TestYTBApplication.lastRequest("uploadadvertlist") != null);
        assertEquals("A0011", TestYTBApplication.lastRequest("insertoperationlog").getString("Code"));
        assertEquals("3", TestYTBApplication.lastRequest("uploadadvertlist").getString("Position"));

        // Advancing the main looper by 50 ms lets the list updates that have been posted run
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ListView list = (ListView) screen.findViewById(R.id.literature_lv);
        assertNotNull(Views.withText(list, "WSAVA 犬猫疫苗接种指南"));
        list.performItemClick(null, 1, 0); // row 0 is the banner
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailsContentActivity.class.getName(), next.getComponent().getClassName());
        // "WX0001" is the number that row 1's paper must pass in the "No" extra.
        assertEquals("WX0001", next.getStringExtra("No"));
    }
}
