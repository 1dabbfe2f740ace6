/*
 * Drives the group report screen through Robolectric against served JSON. Each test opens
 * GroupReportA for group 4711 with a user who has accepted the policy and is logged in. One test
 * fills in and sends a report, the other sends an empty one. The success test finds the
 * reportGroup request among everything the test server recorded and checks its parameters. The
 * @After step resets the server so one test's served answers never reach the next.
 */
package com.calravan.ytb.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import com.alibaba.fastjson.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reporting a group, opened from the group details. */
@RunWith(RobolectricTestRunner.class)
public class GroupReportATest {

    @Before
    public void user() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setIMID("APP1001");
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private GroupReportA open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupReportA.class);
        intent.putExtra("groupId", "4711");
        return Robolectric.buildActivity(GroupReportA.class, intent).setup().get();
    }

    @Test
    public void sendsTheReportAndClosesOnSuccess() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"reportGroup\":{\"message\":\"举报成功\"}}}");
        GroupReportA report = open();
        ((EditText) report.findViewById(R.id.content_et)).setText("spam");
        report.findViewById(R.id.sender_btn).performClick();
        // The toast text is the message inside the served reportGroup answer, so seeing it shows
        // the reply came back. Wait.until polls for it because the answer does not arrive within
        // the click.
        Wait.until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = null;
        // Every recorded request is scanned and the last one of type reportGroup is kept. If none
        // was sent, sent stays null and the assertions below end in a NullPointerException rather
        // than a comparison message.
        for (JSONObject r : TestYTBApplication.server.requests()) {
            JSONObject p = r.getJSONObject("params");
            if ("reportGroup".equals(p.getString("type"))) {
                sent = p;
            }
        }
        assertEquals("4711", sent.getString("groupId"));
        assertEquals("spam", sent.getString("content"));
        // The userNo must be the logged-in test user's number, so the report carries who sent it
        // as well as what was typed.
        assertEquals("U20200101001", sent.getString("userNo"));
        assertTrue(report.isFinishing());
    }

    @Test
    public void emptyReportIsRefused() throws Exception {
        GroupReportA report = open();
        // No text was typed, so the click must be refused at once. The toast is read without
        // waiting, which requires the check to happen before any request is made.
        report.findViewById(R.id.sender_btn).performClick();
        assertEquals("请填写相关内容", ShadowToast.getTextOfLatestToast());
    }
}
