/*
 * Checks that dismissing the last-watched card keeps it hidden. The test swaps MyDBHelper's
 * private db field, through ReflectionHelpers, for an in-memory database holding one
 * t_video_record row, so the card reads only that row. It shows the card, taps clost_btn, asks the
 * card to show again and expects GONE. The @After hook puts the saved database back so later tests
 * read their own data.
 */
package com.calravan.ytb.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.db.MyDBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The last-watched card over the user's records in t_video_record (read through MyDBHelper, here pointed at a database of its own). */
@RunWith(RobolectricTestRunner.class)
public class StudyRecordViewTest {

    /**
     * The database MyDBHelper held before the swap; it stays null if the test failed before
     * reading it, and restore() then leaves the helper as it is.
     */
    private SQLiteDatabase kept;

    @After
    public void restore() {
        if (kept != null) ReflectionHelpers.setField(MyDBHelper.getInstance(), "db", kept);
    }

    @Test
    public void aDismissedRecordIsNotShownAgain() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        kept = ReflectionHelpers.getField(MyDBHelper.getInstance(), "db");
        SQLiteDatabase db = SQLiteDatabase.create(null);
        ReflectionHelpers.setField(MyDBHelper.getInstance(), "db", db);
        db.execSQL("CREATE TABLE t_video_record (content VARCHAR, data_no VARCHAR, mader VARCHAR, mader_time datetime)");
        // The content column holds the video's JSON, with playTime 60000 of totalTime 600000. The
        // other columns give the video number, the owner and the watch time.
        db.execSQL("INSERT INTO t_video_record VALUES ('{\"title\":\"犬心脏超声\",\"image\":\"/v1.png\",\"playTime\":60000,\"totalTime\":600000}', 'V1', 'U20200101001', '2026-12-01 10:00:00')");
        StudyRecordView card = new StudyRecordView(Robolectric.buildActivity(Activity.class).setup().get());
        card.showWatchHostity();
        assertEquals(View.VISIBLE, card.getVisibility());
        // After this tap the same record is still in the table, so the second showWatchHostity
        // call must hide the card on the dismissal alone.
        card.findViewById(R.id.clost_btn).performClick();
        card.showWatchHostity();
        assertEquals(View.GONE, card.getVisibility());
    }
}
