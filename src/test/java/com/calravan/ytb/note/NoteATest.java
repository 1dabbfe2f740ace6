/*
 * Exercises the notes screen NoteA against three notes stored locally for the logged-in user: two
 * on video V1 and one on V2, and the V2 note has the latest made_time. Before each test, open()
 * clears the a_video_note2 table, saves the notes through DbMethod and builds the activity. The
 * tests switch between the time and video lists, use row actions and confirmation dialogs, and
 * serve canned deleteNote replies. Together they check ordering, grouping, sharing as a picture,
 * the copied password and deletion.
 */
package com.calravan.ytb.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.db.DbMethod;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.util.AESUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NoteATest {

    private NoteA notes;

    /** A note as the note editor keeps it for the logged-in user. */
    private static void keep(String id, String video, String title, String time) {
        Map<String, Object> note = new HashMap<>();
        note.put("id", id);
        note.put("video_id", video);
        note.put("video_title", "课程" + video);
        note.put("note_title", title);
        note.put("note_content", "内容" + id);
        note.put("note_video_time", "65");
        // Later lookups call DbMethod.getVideoNoteList with this same user number, so the owner
        // stored here must match it.
        note.put("mader", "U20200101001");
        note.put("made_dist", "A");
        note.put("made_time", time);
        DbMethod.saveNote(note);
    }

    @Before
    public void open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        YTBApplication.getInstance().initSDK();
        // Clearing the table first leaves the three notes below as the only rows, so the counts of
        // 3 and 2 asserted later are exact.
        MyDBHelperV2.execSQL("DELETE FROM a_video_note2");
        keep("11", "V1", "麻醉", "2026-12-01 10:00:00");
        keep("12", "V1", "麻醉", "2026-12-02 10:00:00");
        keep("13", "V2", "影像", "2026-12-03 10:00:00");
        notes = Robolectric.buildActivity(NoteA.class).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private ListView list() {
        return notes.findViewById(R.id.list_view);
    }

    @Test
    public void listsTheUsersNotesNewestFirst() {
        // The adapter count includes header and footer rows, so those are subtracted to leave only
        // notes: 3 saved gives 3.
        assertEquals(3, list().getAdapter().getCount() - list().getHeaderViewsCount() - list().getFooterViewsCount());
        Map first = (Map) list().getAdapter().getItem(list().getHeaderViewsCount());
        // The item at the header count is the first real row, and it must be note 13, the one with
        // the latest made_time.
        assertEquals("13", String.valueOf(first.get("id")));
    }

    @Test
    public void byVideoGroupsTheNotesOfEachVideo() {
        notes.findViewById(R.id.video).performClick();
        // In the by-video list there is one row per video, so V1 and V2 give 2 even though 3 notes
        // are stored.
        assertEquals(2, list().getAdapter().getCount() - list().getHeaderViewsCount() - list().getFooterViewsCount());
    }

    /** The row of the by-video list that shows the given video, as the list draws it. */
    private android.view.View videoRow(String video) {
        notes.findViewById(R.id.video).performClick();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            Object item = list().getAdapter().getItem(i);
            // Only map items are checked, so rows of other types are skipped. The method returns
            // null when no row has the video, and a caller would then fail on its click.
            if (item instanceof Map && video.equals(((Map) item).get("video_id"))) {
                return list().getAdapter().getView(i, null, list());
            }
        }
        return null;
    }

    @Test
    public void sharingAVideosNotesAsAPictureHandsThemOver() {
        videoRow("V1").findViewById(R.id.generate_image_tv).performClick();
        Intent next = shadowOf(notes).getNextStartedActivity();
        assertEquals(ShareNotePictureA.class.getName(), next.getComponent().getClassName());
        JSONObject shared = JSONObject.parseObject(next.getStringExtra("videoNote"));
        // V1 holds notes 11 and 12, so the JSON passed to ShareNotePictureA in the videoNote extra
        // must list 2 note_items.
        assertEquals(2, shared.getJSONArray("note_items").size());
    }

    @Test
    public void notePasswordIsCopiedWithTheEncryptedNoteIds() throws Exception {
        videoRow("V1").findViewById(R.id.generate_password_tv).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String password = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        String prefix = "【示例社区-" + LoginUserManage.getInstance().getPersonalUserInfo().getName() + "@的学习笔记】";
        // Comparing a substring capped at the password's length gives a plain assertion failure
        // instead of an exception when the copied text is shorter than the prefix.
        assertEquals(prefix, password.substring(0, Math.min(prefix.length(), password.length())));
        // The text after the prefix is AES-encrypted JSON that holds the share type and the
        // owner's number.
        JSONObject sent = JSONObject.parseObject(AESUtil.decryptAES(password.substring(prefix.length())));
        assertEquals("CYKNOTE", sent.getString("type"));
        assertEquals("U20200101001", sent.getString("no"));
    }

    @Test
    public void deletingAVideosNotesAsksThenRemovesWhatTheServerDeleted() throws Exception {
        // The server answers deleteNote with 13, the id of V2's only note; the test expects that
        // only the ids the server returns are removed locally.
        TestYTBApplication.serve("{\"types\":{\"deleteNote\":{\"result\":\"13\"}}}");
        videoRow("V2").findViewById(R.id.delete_tv).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        Views.withText(ask.getWindow().getDecorView(), "确定删除").performClick();
        // Removal happens after the server reply, so the test waits until V2 has no stored notes
        // and then checks that V1's two notes were kept.
        Wait.until(() -> DbMethod.getVideoNoteList("U20200101001", "V2", null).isEmpty());
        assertEquals(0, DbMethod.getVideoNoteList("U20200101001", "V2", null).size());
        assertEquals(2, DbMethod.getVideoNoteList("U20200101001", "V1", null).size());
    }

    @Test
    public void notesDeletedByVideoAreGoneFromTheTimeList() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"deleteNote\":{\"result\":\"13\"}}}");
        videoRow("V2").findViewById(R.id.delete_tv).performClick();
        Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定删除").performClick();
        Wait.until(() -> DbMethod.getVideoNoteList("U20200101001", "V2", null).isEmpty());
        notes.findViewById(R.id.time).performClick();
        // Back in the time list, only the 2 remaining V1 notes may be shown.
        assertEquals(2, list().getAdapter().getCount() - list().getHeaderViewsCount() - list().getFooterViewsCount());
    }

    @Test
    public void aNoteTheServerRefusesToDeleteIsKeptAndTheMessageShown() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"deleteNote\":{\"code\":\"fail\",\"message\":\"删除失败\"}}}");
        // Tapping the first note row, note 13 on V2, opens the operation popup, whose delete
        // action is used next.
        list().getAdapter().getView(list().getHeaderViewsCount(), null, list()).findViewById(R.id.item_layout).performClick();
        NoteOperationView.getInstance().getDeleteNoteTV().performClick();
        // With a fail code the server's message must appear as a toast, and V2's note must remain
        // in the database.
        Wait.until(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DbMethod.getVideoNoteList("U20200101001", "V2", null).size());
    }
}
