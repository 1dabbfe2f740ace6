/*
 * Checks that passing the same message list to MessageAdapterww.setData twice keeps one message in
 * the adapter and leaves the caller's list unchanged.
 */
package com.calravan.ytb.courseOrder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The message list adapter (MessageAdapterww): what setData keeps. */
@RunWith(RobolectricTestRunner.class)
public class MessageAdapterwwTest {

    @Test
    public void theSameListHandedInAgainKeepsItsMessages() {
        MessageAdapterww adapter = new MessageAdapterww(Robolectric.buildActivity(Activity.class).setup().get());
        List<EMMessage> messages = new ArrayList<>();
        // One outgoing text message is enough to see whether it is lost or doubled.
        messages.add(EMMessage.createTxtSendMessage("你好", "p20200101009"));
        adapter.setData(messages);
        // The same list object is handed in again.
        adapter.setData(messages);
        assertEquals(1, adapter.getCount());
        assertEquals(1, messages.size());
    }
}
