/*
 * Starts the reply detail screen with the extras a ReplyInfo jump carries. It checks the two loads
 * the screen makes, the reply itself and its second-level replies, and then the reply dialog
 * opened from the more button. Canned replies are served before login and the build. Both tests
 * wait for getTwoLeveAsk before reading getAskInfo or tapping anything.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowDialog;

/**
 * A reply's details, opened by PageJumpManagement from server data ("ReplyInfo"); the screen is
 * started here with the intent that the jump makes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyInfoATest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void theReplyAndItsRepliesAreLoaded() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getAskInfo\":{"
                + "\"result\":{\"ID\":\"A9\",\"dataType\":\"15\",\"dataNo\":\"V3\",\"content\":\"怎么给猫喂药\"}},"
                + "\"getTwoLeveAsk\":{\"result\":[]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // the intent PageJumpManagement.goActivity makes for {"vcName":"ReplyInfo", "dataType", "dataNo"}
        Intent jump = new Intent(RuntimeEnvironment.getApplication(), ReplyInfoA.class)
                .putExtra("dataType", "15").putExtra("dataNo", "A9");
        // Only setup is needed, because the test reads recorded requests and not views.
        Robolectric.buildActivity(ReplyInfoA.class, jump).setup();
        Wait.until(() -> lastRequest("getTwoLeveAsk") != null);
        // ReplyInfoView hands InterFace.getAskInfo(askId, dataType) its arguments the other way round
        assertEquals("A9", lastRequest("getAskInfo").getString("dataType"));
        assertEquals("15", lastRequest("getAskInfo").getString("askId"));
        // Second-level replies are asked for with the jump's dataType, 15.
        assertEquals("15", lastRequest("getTwoLeveAsk").getString("dataType"));
    }

    /** The more button on a reply answers under its main post (beAskId), as a tap on its text does. */
    @Test
    public void moreOnAReplyToAReplyAnswersInItsThread() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getAskInfo\":{\"result\":{\"askId\":\"A9\",\"beAskId\":\"A1\","
                + "\"doctorNo\":\"D2\",\"dataType\":\"15\",\"dataNo\":\"V3\",\"content\":\"先停药\"}},"
                + "\"getTwoLeveAsk\":{\"result\":[]},\"insertReply\":{\"result\":{\"askId\":\"A10\"}}}}");
        TestUsers.agreePolicy();
        // This test sets statue to 3 before the screen opens, while the first test keeps the login
        // default.
        TestUsers.loggedIn().setStatue("3");
        Intent jump = new Intent(RuntimeEnvironment.getApplication(), ReplyInfoA.class)
                .putExtra("dataType", "15").putExtra("dataNo", "A9");
        ReplyInfoA screen = Robolectric.buildActivity(ReplyInfoA.class, jump).setup().get();
        Wait.until(() -> lastRequest("getTwoLeveAsk") != null);
        // The tap comes only after loading, so the more button acts on the served reply whose
        // beAskId is A1.
        screen.findViewById(R.id.more_iv).performClick();
        // The dialog is waited for rather than read straight after the click.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.edit_text)).setText("好的");
        box.findViewById(R.id.sender_btn).performClick();
        Wait.until(() -> lastRequest("insertReply") != null);
        // A1 is the served beAskId, not the reply's own askId A9, and it goes out under the key
        // beAskid.
        assertEquals("A1", lastRequest("insertReply").getString("beAskid"));
    }
}
