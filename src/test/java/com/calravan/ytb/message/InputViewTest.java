/*
 * Exercises the chat input bar inside ChatActivity for a one-to-one chat between a fresh user
 * pair. Setup logs in the app's user, grants the audio permission and opens the chat with the
 * other user. The tests send a picture through the picker's broadcast, hold the voice button
 * briefly and then longer, and press a hardware Enter key. Each result is judged by the messages
 * in the SDK's conversation.
 */
package com.calravan.ytb.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.Wait;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sending pictures and voice from the chat's input bar (InputView in ChatActivity). */
@RunWith(RobolectricTestRunner.class)
public class InputViewTest {
    private String me;
    private String other;
    private ChatActivity chat;
    private EMConversation conversation;

    @Before
    public void openTheChat() {
        long n = System.nanoTime();
        me = "app_a" + n;
        other = "app_b" + n;
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setIMID(me);
        EMClient.getInstance().login(me, "", MessageListActivityTest.OK);
        // RECORD_AUDIO is granted before the activity starts, so holding the voice button reaches
        // the recorder rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("conversationId", other);
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The conversation is fetched once after setup and kept for all assertions. Its last
        // message stays null until something is sent.
        conversation = EMClient.getInstance().chatManager().getConversation(other);
    }

    /**
     * Presses the voice button, waits millis of real time, runs pending main-looper work, then
     * releases. The DOWN and UP events share the downTime t, and the UP's event time is t +
     * millis, as in a real hold.
     */
    private void talk(long millis) throws InterruptedException {
        View button = chat.findViewById(R.id.additional_btn_voice);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(millis); // the recorder times the take by the wall clock
        // Idling the main looper lets work posted while the button was held run before the
        // release.
        shadowOf(Looper.getMainLooper()).idle();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void aPickedPictureIsSent() throws Exception {
        File picture = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 200x200 PNG is written so the image message is built from a file that
            // decodes.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        // The action string must match the picker broadcast the chat listens for, and the paths
        // extra carries the chosen files.
        Intent picked = new Intent("com.huyi.cyk.activity.pictur.selector");
        picked.putStringArrayListExtra("paths", paths);
        chat.sendBroadcast(picked);
        Wait.until(() -> conversation.getLastMessage() != null);
        assertEquals(EMMessage.Type.IMAGE, conversation.getLastMessage().getType());
    }

    @Test
    public void aHeldVoiceIsSentAndAShortOneIsNot() throws Exception {
        // A hold of zero length must be rejected with the too-short toast and must leave the
        // conversation empty.
        talk(0);
        assertEquals("录间时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(null, conversation.getLastMessage());
        // A hold of 1100 ms of real time must produce a voice message, unlike the zero hold above.
        talk(1100);
        assertEquals(EMMessage.Type.VOICE, conversation.getLastMessage().getType());
    }

    @Test
    public void aHardwareEnterSendsTheTextOnce() {
        InputView input = chat.findViewById(R.id.input_view);
        input.getEditText().setText("你好");
        // Both DOWN and UP of Enter are dispatched, as a hardware keyboard would. A count of one
        // shows the text is sent once, not once per key event.
        input.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, conversation.getAllMessages().size());
    }
}
