/*
 * Sends replies from the reply screen and checks the request each reply type produces. open logs
 * in with hospital account H100 and starts the screen for topic T5 with the given type. Type 1
 * goes out as insertAsk, and type 32 goes out as inserconversationreply. A photo is fed in by
 * calling onActivityResult directly with a file written to the cache. Each send ends with a result
 * intent whose code extra is yes or no and a toast with the server's message, while blank text is
 * stopped before any request.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Replying to an article, opened from the detail screen's bottom bar with its number and type. */
@RunWith(RobolectricTestRunner.class)
public class ReplyActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Callers serve their canned reply first. The id and bedoctno extras are passed as empty
     * strings rather than left absent.
     */
    private ReplyActivity open(String type) {
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setH_account("H100");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyActivity.class)
                .putExtra("topno", "T5").putExtra("type", type).putExtra("id", "").putExtra("bedoctno", "");
        return Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
    }

    @Test
    public void aReplyWithACroppedPhotoIsSent() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"insertAsk\":{\"message\":\"回复成功\"}}}");
        ReplyActivity screen = open("1");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reply1.jpg");
        try (FileOutputStream os = new FileOutputStream(photo)) {
            // A real 20x20 JPEG is written, so the path handed over points at a readable image.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        screen.findViewById(R.id.add_post_cards_img1).performClick(); // the first slot asks for a photo
        // Request code 2 with an imgpath extra is the result the photo slot waits for. It is
        // delivered directly instead of running a picker.
        screen.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("imgpath", photo.getPath()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_post_cards_img1_delete).getVisibility());
        // Filling slot one shows its delete button and opens the second slot.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_post_cards_rl2).getVisibility());

        ((EditText) screen.findViewById(R.id.add_post_cards_text)).setText("同意楼主的看法");
        screen.findViewById(R.id.add_post_cards_send).performClick();
        Wait.until(screen::isFinishing);
        JSONObject sent = TestYTBApplication.lastRequest("insertAsk");
        assertEquals("1", sent.getString("dataType"));
        assertEquals("T5", sent.getString("no"));
        // The logged-in test user's number is sent here, not the hospital account H100.
        assertEquals("U20200101001", sent.getString("doctorNo"));
        assertEquals("同意楼主的看法", sent.getString("content"));
        // The test only checks that the file name appears somewhere in the request.
        assertTrue(sent.toJSONString().contains("reply1.jpg"));
        // Result code 1111 with code yes tells the caller that a reply was sent.
        assertEquals(1111, shadowOf(screen).getResultCode());
        assertEquals("yes", shadowOf(screen).getResultIntent().getStringExtra("code"));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyReplyIsNotSent() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"insertAsk\":{}}}");
        ReplyActivity screen = open("1");
        ((EditText) screen.findViewById(R.id.add_post_cards_text)).setText("  ");
        screen.findViewById(R.id.add_post_cards_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // Any delayed main-thread work gets 300 ms to run before the check that nothing was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(TestYTBApplication.lastRequest("insertAsk"));
    }

    @Test
    public void aConversationReplyGoesToItsOwnCallAndAFailureSaysNo() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"inserconversationreply\":{\"code\":\"fail\",\"message\":\"回复失败\"}}}");
        ReplyActivity screen = open("32");
        ((EditText) screen.findViewById(R.id.add_post_cards_text)).setText("已复查");
        screen.findViewById(R.id.add_post_cards_send).performClick();
        // The screen closes on failure too. The caller learns of the failure through code no, and
        // the user through the server's message.
        Wait.until(screen::isFinishing);
        JSONObject sent = TestYTBApplication.lastRequest("inserconversationreply");
        assertEquals("T5", sent.getString("topno"));
        assertEquals("1", sent.getString("replytype"));
        assertEquals("H100", sent.getString("h_account"));
        assertEquals("no", shadowOf(screen).getResultIntent().getStringExtra("code"));
        assertEquals("回复失败", ShadowToast.getTextOfLatestToast());
    }
}
