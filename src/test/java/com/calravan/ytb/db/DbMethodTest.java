/*
 * Tests DbMethod's note and like storage against real tables under Robolectric. Each test writes a
 * row through DbMethod and reads it back through DbMethod's query. It then writes the same key
 * again with a deletion mark and checks that the row drops out. The @Before step must create the
 * tables before any test touches them.
 */
package com.calravan.ytb.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravan.ytb.TestUsers;
import com.calravan.ytb.YTBApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The local note and like tables as the note screens and reply views write and read them. */
@RunWith(RobolectricTestRunner.class)
public class DbMethodTest {

    /** The tables exist once the policy is agreed, as LoadingActivity starts the SDKs then. */
    @Before
    public void agreed() {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        // The note id "n1" and like ID 7 are the same in every run, so their rows are deleted
        // first; otherwise a row left by an earlier run would change what the queries return.
        MyDBHelperV2.delete("a_video_note2", "id = ?", new String[]{"n1"});
        MyDBHelperV2.delete("t_fabulous", "ID = ?", new String[]{"7"});
    }

    private static Map<String, Object> note(String dist) {
        Map<String, Object> note = new HashMap<>();
        note.put("id", "n1");
        note.put("video_id", "v1");
        note.put("note_title", "第一课");
        note.put("note_content", "要点");
        note.put("mader", "U1");
        note.put("made_dist", dist);
        note.put("made_time", "2026-12-01 10:00:00");
        return note;
    }

    @Test
    public void savedNoteIsListedForItsVideoUntilMarkedDeleted() {
        assertTrue(DbMethod.saveNote(note("A")));
        List<Map<String, Object>> notes = DbMethod.getVideoNoteList("U1", "v1", null);
        assertEquals(1, notes.size());
        assertEquals("要点", notes.get(0).get("note_content"));
        // Notes are filtered by their maker as well as their video, so reading the same video for
        // "U2" finds nothing.
        assertEquals(0, DbMethod.getVideoNoteList("U2", "v1", null).size());
        // Saving the same note id again with made_dist "D" changes the one existing row, and the
        // list query then leaves that row out.
        assertEquals(1, DbMethod.updateNote(note("D")));
        assertEquals(0, DbMethod.getVideoNoteList("U1", "v1", null).size());
    }

    @Test
    public void likeIsKeptAndTakenBack() {
        Map<String, Object> like = new HashMap<>();
        like.put("ID", 7);
        like.put("dataType", "1");
        like.put("dataNo", "P1");
        like.put("askId", "");
        like.put("mader", "U1");
        like.put("mader_dist", "A");
        // isFabulous matches on data type, data number, ask id and user, so the like written for
        // "U1" is not seen by "U2".
        DbMethod.updataFabulous(like, "U1");
        assertTrue(DbMethod.isFabulous("1", "P1", "", "U1"));
        assertFalse(DbMethod.isFabulous("1", "P1", "", "U2"));
        // Writing the same ID again with mader_dist "D" takes the like back instead of adding a
        // second like.
        like.put("mader_dist", "D");
        DbMethod.updataFabulous(like, "U1");
        assertFalse(DbMethod.isFabulous("1", "P1", "", "U1"));
    }
}
