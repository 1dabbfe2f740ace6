/*
 * Tests the note editor from two entry points: editing an existing note from a NoteA row, and
 * taking a new note from the note button of a playing video in VideoDetailA. open() stores one
 * note (id 21 on V9) and builds NoteA, and edit() opens the editor for it. Canned replies to
 * updateNote2 or inserNote2 return the saved note. Each test checks the request params, picked
 * from the server's recorded requests, and then what DbMethod holds or what the list shows.
 */
package com.calravan.ytb.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.TrainingCenter.VideoDetailA;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.video.PlayView;
import com.calravan.ytb.db.DbMethod;
import com.calravan.ytb.db.MyDBHelperV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Editing a note (NoteEditView) from a row of the notes screen (NoteA), through the row's operation popup. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditViewTest {

    /**
     * Built anew in open() for each test, over a table that holds only note 21.
     */
    private NoteA notes;

    @Before
    public void open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        YTBApplication.getInstance().initSDK();
        // Clearing first leaves note 21 as the only row, so edit(), which opens the first row,
        // gets that note.
        MyDBHelperV2.execSQL("DELETE FROM a_video_note2");
        Map<String, Object> note = new HashMap<>();
        note.put("id", "21");
        note.put("video_id", "V9");
        note.put("video_title", "课程V9");
        note.put("note_title", "影像");
        note.put("note_content", "内容21");
        note.put("note_video_time", "65");
        note.put("mader", "U20200101001");
        note.put("made_dist", "A");
        note.put("made_time", "2026-12-03 10:00:00");
        DbMethod.saveNote(note);
        notes = Robolectric.buildActivity(NoteA.class).setup().get();
    }

    @After
    public void restore() throws Exception {
        // The table is cleared again so that notes saved during a test, such as the new note on
        // V1, do not remain afterwards.
        MyDBHelperV2.execSQL("DELETE FROM a_video_note2");
        TestYTBApplication.serve(null);
    }

    /** Opens the editor from the first row's "edit" action, as a tap on the note offers it. */
    private Dialog edit() {
        ListView list = notes.findViewById(R.id.list_view);
        // Rows start after any header views, so the first note sits at the header count, not at 0.
        int first = list.getHeaderViewsCount();
        list.getAdapter().getView(first, null, list).findViewById(R.id.item_layout).performClick();
        // The edit action is found by its visible text under the popup's root view.
        Views.withText(NoteOperationView.getInstance().getEditNoteTV().getRootView(), "编辑").performClick();
        // Advancing the main looper 300 ms lets posted work run, so the editor dialog exists
        // before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return ShadowDialog.getLatestDialog();
    }

    /** The play info the player asks for: the stand-in player's vid and auth, encrypted with keys taken from the video's number as the player reads them. */
    static String playInfo(String videoNo) throws Exception {
        // The key is the MD5 string of the video number. Characters 1 to 16 encrypt playAuth and
        // characters 3 to 18 encrypt the outer payload, each a 16-character key for encryptAES.
        String key = com.calravan.ytb.util.StringUtil.md5String(videoNo);
        JSONObject ali = new JSONObject();
        ali.put("mts", "m");
        ali.put("aliVid", "vid-1");
        ali.put("aliTitle", videoNo);
        ali.put("videoDuration", "600");
        ali.put("playAuth", com.calravan.ytb.util.AESUtil.encryptAES("auth-1", key.substring(1, 17), "0102030405060708"));
        JSONObject info = new JSONObject();
        info.put("videoNo", videoNo);
        // The whole playback JSON, with the already encrypted playAuth inside it, is encrypted
        // again into dateStr.
        info.put("dateStr", com.calravan.ytb.util.AESUtil.encryptAES(ali.toJSONString(), key.substring(3, 19), "0102030405060708"));
        // Returns a key and value fragment, not a full object, so it can be spliced into the types
        // object of a serve string.
        return "\"getVideoPlayInfo\":{\"result\":" + info.toJSONString() + "}";
    }

    /**
     * Keeps the params of the last recorded updateNote2 request, or null when none was sent, which
     * aNoteWithoutContentIsNotSent relies on.
     */
    private static JSONObject sent() {
        return TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "updateNote2".equals(p.getString("type"))).reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void editingANoteSendsItAndKeepsTheServersCopy() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"updateNote2\":{\"result\":{\"id\":\"21\",\"video_id\":\"V9\",\"video_title\":\"课程V9\","
                + "\"note_title\":\"影像诊断\",\"note_content\":\"内容21\",\"mader\":\"U20200101001\",\"made_dist\":\"A\",\"made_time\":\"2026-12-03 10:00:00\"}}}}");
        Dialog editor = edit();
        EditText title = editor.findViewById(R.id.note_title_et);
        assertEquals("影像", title.getText().toString());
        assertEquals("内容21", ((EditText) editor.findViewById(R.id.note_content_et)).getText().toString());
        title.setText("影像诊断");
        editor.findViewById(R.id.save_btn).performClick();
        // The save completes after the reply, so the test waits until the stored title matches the
        // note the server returned.
        Wait.until(() -> "影像诊断".equals(DbMethod.getVideoNoteList("U20200101001", "V9", null).get(0).get("note_title")));
        JSONObject sent = sent();
        assertEquals("21", sent.getString("noteId"));
        assertEquals("影像诊断", sent.getString("noteTitle"));
        // The note's stored play time of 65 must be sent back unchanged along with the new title.
        assertEquals("65", sent.getString("noteVideoTime"));
        assertEquals("影像诊断", DbMethod.getVideoNoteList("U20200101001", "V9", null).get(0).get("note_title"));
    }

    @Test
    public void anEditedNoteShowsInTheNotesList() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"updateNote2\":{\"result\":{\"id\":\"21\",\"video_id\":\"V9\",\"video_title\":\"课程V9\","
                + "\"note_title\":\"影像诊断\",\"note_content\":\"内容21\",\"mader\":\"U20200101001\",\"made_dist\":\"A\",\"made_time\":\"2026-12-03 10:00:00\"}}}}");
        Dialog editor = edit();
        ((EditText) editor.findViewById(R.id.note_title_et)).setText("影像诊断");
        editor.findViewById(R.id.save_btn).performClick();
        ListView list = notes.findViewById(R.id.list_view);
        // The list changes only after the reply, so the test waits on the title of the first real
        // row.
        Wait.until(() -> "影像诊断".equals(((Map) list.getAdapter().getItem(list.getHeaderViewsCount())).get("note_title")));
        assertEquals("影像诊断", ((Map) list.getAdapter().getItem(list.getHeaderViewsCount())).get("note_title"));
    }

    @Test
    public void takingANoteWhileAVideoPlaysSendsItWithThePlayTime() throws Exception {
        TestYTBApplication.serve("{\"types\":{" + playInfo("V1") + ",\"getVideoDetailInfo\":{\"result\":{\"testCount\":0,\"video\":{\"videoNo\":\"V1\",\"videoName\":\"犬心脏超声\",\"videoImage\":\"v.png\",\"salePrice\":0,\"saleIntegral\":0}}},"
                + "\"inserNote2\":{\"result\":{\"id\":\"31\",\"video_id\":\"V1\",\"video_title\":\"犬心脏超声\",\"note_title\":\"二尖瓣\",\"note_content\":\"反流\",\"mader\":\"U20200101001\",\"made_dist\":\"A\",\"made_time\":\"2026-12-04 10:00:00\"}}}}");
        // The WebConfigure extra carries the type and number the activity reads. The number V1
        // matches the canned play info and video detail.
        WebConfigure webConfigure = new WebConfigure();
        webConfigure.setType("15");
        webConfigure.setNo("V1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailA.class).putExtra("webConfigure", webConfigure);
        VideoDetailA video = Robolectric.buildActivity(VideoDetailA.class, intent).setup().get();
        PlayView player = video.findViewById(R.id.my_video_view);
        // The title shows once getVideoDetailInfo has been answered, so the player is set up
        // before playback is timed.
        Wait.until(() -> "犬心脏超声".contentEquals(player.getNavView().getTitleTV().getText()));
        // Advances the looper in 500 ms steps until 2000 ms have played, with at most 50 steps, so
        // the note is taken at a real play position.
        for (int i = 0; i < 50 && player.getPlayCurrentPosition() < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        video.findViewById(R.id.bottom_note_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog editor = ShadowDialog.getLatestDialog();
        assertEquals("犬心脏超声", ((TextView) editor.findViewById(R.id.video_title_tv)).getText().toString());
        ((EditText) editor.findViewById(R.id.note_title_et)).setText("二尖瓣");
        ((EditText) editor.findViewById(R.id.note_content_et)).setText("反流");
        editor.findViewById(R.id.save_btn).performClick();
        Wait.until(() -> !DbMethod.getVideoNoteList("U20200101001", "V1", null).isEmpty());
        JSONObject sent = TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "inserNote2".equals(p.getString("type"))).findFirst().get();
        assertEquals("V1", sent.getString("videoId"));
        assertEquals("二尖瓣", sent.getString("noteTitle"));
        // Only a lower bound of 1 is checked, because how far playback gets while idling can vary.
        assertTrue(Long.parseLong(sent.getString("noteVideoTime")) >= 1);
        assertEquals("反流", DbMethod.getVideoNoteList("U20200101001", "V1", null).get(0).get("note_content"));
    }

    @Test
    public void aNoteWithoutContentIsNotSent() throws Exception {
        TestYTBApplication.serve("{\"types\":{}}");
        Dialog editor = edit();
        ((EditText) editor.findViewById(R.id.note_content_et)).setText("");
        editor.findViewById(R.id.save_btn).performClick();
        // An empty body is rejected before any request: the toast asks for the text, and no
        // updateNote2 params were recorded.
        assertEquals("请输入笔记正文", ShadowToast.getTextOfLatestToast());
        assertNull(sent());
    }
}
