/*
 * Tests NoteVetEditView, the note editor on a course replay in EDetailA, and its direct showView
 * entry for editing a note. noteOnThePlayingCourse serves play info and course details for E1,
 * with start and end times computed from the current time. It waits for the player to show the
 * course name and play about two seconds, then opens the editor from the note button. Each test
 * fills the fields, saves, and checks the recorded request params, the stored notes or the
 * callback.
 */
package com.calravan.ytb.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.TrainingCenter.EDetailA;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.db.DbMethod;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.video.PlayView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Taking a note (NoteVetEditView) on a course's replay, as the course detail (EDetailA) opens it from its note button. */
@RunWith(RobolectricTestRunner.class)
public class NoteVetEditViewTest {

    @After
    public void restore() throws Exception {
        MyDBHelperV2.execSQL("DELETE FROM a_video_note2");
        TestYTBApplication.serve(null);
    }

    /**
     * Formats the current time plus the offset as date text, so the course times stay relative to
     * when the test runs.
     */
    private static String at(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    /** The course E1 (ended an hour ago, free) playing for a few seconds, then its note button. */
    private Dialog noteOnThePlayingCourse(String more) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        YTBApplication.getInstance().initSDK();
        MyDBHelperV2.execSQL("DELETE FROM a_video_note2");
        // Reuses NoteEditViewTest.playInfo so the encrypted play info for E1 is built the same way
        // as for videos.
        TestYTBApplication.serve("{\"types\":{" + NoteEditViewTest.playInfo("E1") + ",\"getExaminationgetSeriesInfo\":{\"result\":{\"class_id\":\"C1\",\"class_name\":\"执兽全程班\",\"course_list\":[]}},"
                + "\"getExaminationDetailInfo\":{\"result\":{\"info\":{\"courseNo\":\"E1\",\"courseName\":\"执兽考前冲刺\",\"courseImage\":\"e.png\",\"salePrice\":0,\"saleIntegral\":0,"
                + "\"charRoomId\":\"room1\",\"startTime\":\"" + at(-5 * 3600_000L) + "\",\"endTime\":\"" + at(-3600_000L) + "\"}}}" + more + "}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EDetailA.class).putExtra("dataNo", "E1");
        EDetailA course = Robolectric.buildActivity(EDetailA.class, intent).setup().get();
        PlayView player = course.findViewById(R.id.my_video_view);
        Wait.until(() -> "执兽考前冲刺".contentEquals(player.getNavView().getTitleTV().getText()));
        // Same bounded wait as for videos: at most 50 half-second steps until 2000 ms have played.
        for (int i = 0; i < 50 && player.getPlayCurrentPosition() < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        course.findViewById(R.id.bottom_note_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog editor = ShadowDialog.getLatestDialog();
        assertEquals("执兽考前冲刺", ((TextView) editor.findViewById(R.id.video_title_tv)).getText().toString());
        return editor;
    }

    @Test
    public void aNoteOnTheCourseIsSentAndKept() throws Exception {
        Dialog editor = noteOnThePlayingCourse(",\"inserNote2\":{\"result\":{\"id\":\"41\",\"video_id\":\"E1\",\"video_title\":\"执兽考前冲刺\","
                + "\"note_title\":\"要点\",\"note_content\":\"牢记\",\"mader\":\"U20200101001\",\"made_dist\":\"A\",\"made_time\":\"2026-12-04 10:00:00\"}}");
        ((EditText) editor.findViewById(R.id.note_title_et)).setText("要点");
        ((EditText) editor.findViewById(R.id.note_content_et)).setText("牢记");
        editor.findViewById(R.id.save_btn).performClick();
        Wait.until(() -> !DbMethod.getVideoNoteList("U20200101001", "E1", null).isEmpty());
        JSONObject sent = TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "inserNote2".equals(p.getString("type"))).findFirst().get();
        assertEquals("E1", sent.getString("videoId"));
        // A note taken on the course must be sent with videoType 83.
        assertEquals("83", sent.getString("videoType"));
        assertEquals("要点", sent.getString("noteTitle"));
        assertTrue(Long.parseLong(sent.getString("noteVideoTime")) >= 1);
        assertEquals("牢记", DbMethod.getVideoNoteList("U20200101001", "E1", null).get(0).get("note_content"));
    }

    @Test
    public void savingAnEditedNoteTellsTheCaller() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"updateNote2\":{\"result\":{\"id\":\"21\",\"video_id\":\"E1\",\"note_title\":\"要点二\",\"note_content\":\"牢记\",\"mader\":\"U20200101001\"}}}}");
        // showView is given no activity, so a NoteA is built first and is on screen when the
        // dialog opens.
        Robolectric.buildActivity(NoteA.class).setup();
        Map<String, Object> note = new HashMap<>();
        note.put("id", "21");
        note.put("note_title", "要点");
        note.put("note_content", "牢记");
        // A one-slot array for the listener to fill; the listener receives a type and the note
        // info from the save.
        Map<String, Object>[] told = new Map[1];
        NoteVetEditView.showView(note, (type, info) -> told[0] = info);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.note_title_et)).setText("要点二");
        editor.findViewById(R.id.save_btn).performClick();
        // Waits for the listener, which must receive the saved note with its title changed to 要点二.
        Wait.until(() -> told[0] != null);
        assertEquals("要点二", told[0].get("note_title"));
    }

    @Test
    public void aNoteWithoutATitleIsNotSent() throws Exception {
        // An empty more argument serves no inserNote2 reply, and the test fills in only the
        // content and leaves the title empty.
        Dialog editor = noteOnThePlayingCourse("");
        ((EditText) editor.findViewById(R.id.note_content_et)).setText("牢记");
        editor.findViewById(R.id.save_btn).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        // The missing title stops the save before any request, so no recorded request has type
        // inserNote2.
        assertTrue(TestYTBApplication.server.requests().stream().noneMatch(r -> "inserNote2".equals(r.getJSONObject("params").getString("type"))));
    }
}
