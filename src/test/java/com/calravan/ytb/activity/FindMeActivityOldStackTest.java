/*
 * Exercises FindMeActivity's invitation by text message against a served sendMsg reply. Setup
 * gives the logged-in user ID "7" and opens the screen with that ID under "no"; send() fills the
 * phone field and presses the send button. A phone number yields a toast, a sendMsg request, and
 * the screen finishing. The request carries the number as Phone and a Content ending in a path
 * built from the ID and the user's number. An empty number is refused, and the switch link swaps
 * to the second layout.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Inviting a pet owner (FindMeActivity) by text message over the old request stack: sendMsg. */
@RunWith(RobolectricTestRunner.class)
public class FindMeActivityOldStackTest {

    private FindMeActivity screen;

    @Before
    public void open() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"sendMsg\":{}}}");
        TestUsers.agreePolicy();
        UserInfo user = TestUsers.loggedIn();
        // This ID reappears as ID=7 inside the texted content, as the first test checks.
        user.setID("7");
        // As Fragement03's header button opens it: the user's ID under "no".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindMeActivity.class).putExtra("no", user.getID());
        screen = Robolectric.buildActivity(FindMeActivity.class, intent).setup().get();
    }

    @After
    public void restoreStandIn() throws Exception {
        TestYTBApplication.serve(null);
    }

    private void send(String phone) {
        ((EditText) screen.findViewById(R.id.find_me_edt)).setText(phone);
        screen.findViewById(R.id.find_me_btn).performClick();
    }

    @Test
    public void invitationIsTextedToThePhone() throws Exception {
        send("13800000001");
        // The toast is checked before any waiting, so it is shown as soon as the button is
        // pressed, ahead of the request's reply.
        assertEquals("短信已发送", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> TestYTBApplication.lastRequest("sendMsg") != null);
        JSONObject sent = TestYTBApplication.lastRequest("sendMsg");
        assertEquals("13800000001", sent.getString("Phone"));
        // Only the ending is compared: it carries ID=7 from the "no" extra and UserNo from the
        // logged-in user.
        assertTrue(sent.getString("Content").endsWith("/Consultation/Pettext?ID=7&UserNo=U20200101001"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyPhoneIsRefusedUnsent() {
        send("");
        // Idling the main looper lets any posted toast appear before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(TestYTBApplication.lastRequest("sendMsg"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void switchesBetweenTextAndQrCode() {
        // Pressing the switch link relabels the link itself and hides find_me_layout in favour of
        // find_me_layout1.
        screen.findViewById(R.id.find_me_tv_send_msg).performClick();
        assertEquals("二维码添加", ((TextView) screen.findViewById(R.id.find_me_tv_send_msg)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.find_me_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.find_me_layout1).getVisibility());
    }
}
