/*
 * Seeds t_video_record directly and checks the watch-history screen. Rows are read through
 * MyDBHelper, newest mader_time first, and only the logged-in user's records appear, each with its
 * play progress. A tapped row opens a video, short video or exam according to its r2 code. The
 * setup opens the app database, then swaps MyDBHelper's private db field for a handle on
 * DBManager's file, so reads and deletes meet the same rows. restore() empties the table, puts the
 * saved handle back and closes the test's own.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TrainingCenter.ExaminationDetailA;
import com.calravan.ytb.TrainingCenter.ShortVideoDetailA;
import com.calravan.ytb.TrainingCenter.VideoDetailA;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.db.MyDBHelper;
import com.calravan.ytb.model.WebConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.TimeZone;

/**
 * The watch history (VideoPlayerJiLvListActivity) as the learning centre opens it: the user's
 * records in t_video_record, newest first. The app's start (YTBApplication.initDB, once the policy
 * is agreed) opens the database; the test does that step. The app reads records through MyDBHelper
 * and deletes them through DBManager; both name files/db/cyk_v40, but each keeps the files
 * directory of the test that first touched it (earlier tests in the same run left MyDBHelper on an
 * empty database elsewhere, so rows were missing), so the test points MyDBHelper at DBManager's
 * file while it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerJiLvListActivityTest {

    private TimeZone zone;
    private Field dbField;
    private SQLiteDatabase kept;
    private SQLiteDatabase db;
    private VideoPlayerJiLvListActivity screen;
    private ListView list;
    private ListAdapter rows;

    @Before
    public void records() throws Exception {
        zone = TimeZone.getDefault();
        // The previous default zone was saved just above and is put back in restore(), so the
        // pinned UTC zone does not leak into later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        YTBApplication.getInstance().getDbHelper().openDatabase();
        dbField = MyDBHelper.class.getDeclaredField("db");
        dbField.setAccessible(true);
        // Kept so restore() can hand MyDBHelper its own handle back.
        kept = (SQLiteDatabase) dbField.get(MyDBHelper.getInstance());
        db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
        dbField.set(MyDBHelper.getInstance(), db);
        // Created only when absent, with the columns the screen reads: content holds the record's
        // JSON, data_no its number, r2 its type code, mader the user and mader_time the sort key.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_video_record ( content VARCHAR ( 15000 ) NOT NULL DEFAULT '', "
                + "data_no VARCHAR ( 30 ) NOT NULL DEFAULT '', r1 INT ( 10 ) NOT NULL DEFAULT 0, r2 VARCHAR ( 20 ) NOT NULL DEFAULT '', "
                + "mader VARCHAR ( 50 ) NOT NULL DEFAULT '', mader_time datetime ( 0 ) NULL DEFAULT NULL )");
        // Rows left by an earlier test would change the counts and order checked below.
        db.execSQL("DELETE FROM t_video_record");
        insert("V1", "15", "{\"no\":\"V1\",\"title\":\"犬瘟热诊治\",\"image\":\"img/v1.jpg\",\"playTime\":3725000,\"totalTime\":7200000}", "2026-01-02 10:00:00");
        insert("S1", "81", "{\"no\":\"S1\",\"title\":\"短视频\",\"image\":\"img/s1.jpg\",\"playTime\":0,\"totalTime\":60000}", "2026-01-03 10:00:00");
        insert("E1", "9", "{\"no\":\"E1\",\"title\":\"模拟考试\",\"playTime\":0,\"totalTime\":0}", "2026-01-01 10:00:00");
        // This record is newer but belongs to another user, and the expected count of 3 shows it
        // is left out.
        db.execSQL("INSERT INTO t_video_record (content, data_no, r2, mader, mader_time) VALUES ('{\"no\":\"X\",\"title\":\"别人的\",\"playTime\":0,\"totalTime\":0}', 'X', '15', 'OTHER', '2026-01-04 10:00:00')");
    }

    /**
     * Adds a record for the user the tests log in as; bound arguments mean the JSON's quotes need
     * no escaping.
     */
    private void insert(String no, String r2, String content, String time) {
        db.execSQL("INSERT INTO t_video_record (content, data_no, r2, mader, mader_time) VALUES (?, ?, ?, 'U20200101001', ?)",
                new Object[]{content, no, r2, time});
    }

    @After
    public void restore() throws Exception {
        // db is null only when records() failed before opening it, and then there is nothing to
        // undo.
        if (db == null) {
            return;
        }
        // Rows are removed while the test handle is still open, then MyDBHelper gets its own
        // handle back before this one is closed.
        db.execSQL("DELETE FROM t_video_record");
        dbField.set(MyDBHelper.getInstance(), kept);
        db.close();
        TimeZone.setDefault(zone);
    }

    private void open() {
        Intent intent = new Intent(YTBApplication.getInstance(), VideoPlayerJiLvListActivity.class).putExtra("name", "观看历史");
        screen = Robolectric.buildActivity(VideoPlayerJiLvListActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.lv_activity_list_search_layout);
        // The list has a header, so rows come from the wrapped adapter.
        rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private String text(int position, int id) {
        // Each call builds a fresh row view from the adapter and reads one TextView's text.
        return ((TextView) rows.getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsersRecordsNewestFirstWithTheirProgress() {
        open();
        assertEquals(3, rows.getCount());
        assertEquals("短视频", text(0, R.id.title_tv));
        assertEquals("犬瘟热诊治", text(1, R.id.title_tv));
        // Progress comes from playTime and totalTime in milliseconds. 3725000 ms is 3725 s, or 1 h
        // 2 min 5 s, shown as 1:02:05; 7200000 ms shows as 2:00:00.
        assertEquals("观看进度 1:02:05/2:00:00", text(1, R.id.progess_tv));
        assertEquals("2026-01-02 10:00:00", text(1, R.id.time_tv));
    }

    @Test
    public void aRecordOpensTheVideoTheShortVideoOrTheExam() {
        open();
        Application app = YTBApplication.getInstance();
        // Positions include the header: 2 is row 1 (V1, r2 "15"), 1 is row 0 (S1, "81") and 3 is
        // row 2 (E1, "9"). The record's r2 becomes the configuration's type.
        list.performItemClick(null, 2, 1);
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailA.class.getName(), video.getComponent().getClassName());
        WebConfigure configure = (WebConfigure) video.getSerializableExtra("webConfigure");
        assertEquals("V1", configure.getNo());
        assertEquals("15", configure.getType());
        list.performItemClick(null, 1, 0);
        Intent shortVideo = shadowOf(app).getNextStartedActivity();
        assertEquals(ShortVideoDetailA.class.getName(), shortVideo.getComponent().getClassName());
        assertEquals("81", ((WebConfigure) shortVideo.getSerializableExtra("webConfigure")).getType());
        list.performItemClick(null, 3, 2);
        Intent exam = shadowOf(app).getNextStartedActivity();
        assertEquals(ExaminationDetailA.class.getName(), exam.getComponent().getClassName());
        // The exam receives its number as the dataNo extra, not a web configuration.
        assertEquals("E1", exam.getStringExtra("dataNo"));
    }

    @Test
    public void inEditModeADeleteRemovesTheRecordAndRowsDoNotOpen() {
        open();
        TextView edit = screen.findViewById(R.id.tv_rightview_include_header);
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        View row = rows.getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete_tv).getVisibility());
        // In edit mode a row tap starts nothing.
        list.performItemClick(null, 2, 1);
        assertEquals(null, shadowOf((Application) YTBApplication.getInstance()).getNextStartedActivity());
        row.findViewById(R.id.delete_tv).performClick();
        // Deleting row 1 (V1) leaves S1 and E1, so E1 moves up to index 1.
        assertEquals(2, rows.getCount());
        assertEquals("模拟考试", text(1, R.id.title_tv));
        edit.performClick();
        // Leaving edit mode hides the delete button again on freshly built rows.
        assertEquals(View.GONE, rows.getView(0, null, list).findViewById(R.id.delete_tv).getVisibility());
    }
}
