/*
 * Fills and sends an interview invitation from InvitationActivity, scripting only the
 * sedeliveryrecordlist answer. The open helper logs in with account H001 and company C01 and
 * builds the screen. pickTime picks a date and time through the dialog, and sent reads back the
 * request that was made. The tests cover a full send, the order of the required-field checks, and
 * a refused send that leaves the screen open.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The interview invitation (InvitationActivity). Nothing in the app starts it by name, so it is
 * opened as PageJumpManagement would, with the extras it reads: name, positionname, resumeno, id.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationActivityTest {

    /**
     * The screen built by open, and used by pickTime and the test bodies, so open must run first
     * in every test.
     */
    private InvitationActivity screen;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * The answer given is placed as the sedeliveryrecordlist response. H001 and C01 are the values
     * later expected in h_account and companyno.
     */
    private void open(String answer) throws Exception {
        TestYTBApplication.serve("{\"types\":{\"sedeliveryrecordlist\":" + answer + "}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setH_account("H001");
        YTBApplication.getInstance().setCompany("C01");
        Intent intent = new Intent(YTBApplication.getInstance(), InvitationActivity.class)
                .putExtra("name", "面试邀请").putExtra("positionname", "助理医师")
                .putExtra("resumeno", "R01").putExtra("id", "P01");
        screen = Robolectric.buildActivity(InvitationActivity.class, intent).setup().get();
    }

    /**
     * Tapping linearLayout7 opens the picker dialog. The month given to updateDate is zero-based,
     * so 2 becomes month 3 on screen.
     */
    private void pickTime() {
        screen.findViewById(R.id.linearLayout7).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2027, 2, 5);
        TimePicker clock = dialog.findViewById(R.id.timepicker);
        clock.setHour(9);
        clock.setMinute(5);
        // The right-hand button of the two-button dialog confirms the pick and writes the time
        // text.
        dialog.findViewById(R.id.dialog_two_btn_right).performClick();
    }

    /**
     * Returns the params of the first sedeliveryrecordlist request, or null when none was sent.
     * The tests use null to prove that no request went out.
     */
    private JSONObject sent() {
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("sedeliveryrecordlist".equals(r.getJSONObject("params").getString("type"))) {
                return r.getJSONObject("params");
            }
        }
        return null;
    }

    @Test
    public void sendsTheInvitationWithTimeAndAddressAndCloses() throws Exception {
        open("{\"message\":\"邀请已发送\"}");
        assertEquals("面试邀请", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        pickTime();
        // The chosen time is formatted without zero padding: month 2 shows as 3, and hour 9 with
        // minute 5 shows as 9:5.
        assertEquals("2027-3-5 9:5", ((TextView) screen.findViewById(R.id.time_text)).getText().toString());
        ((EditText) screen.findViewById(R.id.add_post_cards_text)).setText("北京市朝阳区1号");
        screen.findViewById(R.id.event_tv).performClick();
        // Sending is asynchronous, and the screen finishes only after a successful answer, so the
        // test waits for it.
        Wait.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
        JSONObject sent = sent();
        // A deliverytype of 2 is what this screen sends for an invitation.
        assertEquals("2", sent.getString("deliverytype"));
        // The docno is not set in this test. It comes from the user that TestUsers.loggedIn sets
        // up.
        assertEquals("U20200101001", sent.getString("docno"));
        assertEquals("R01", sent.getString("resumeno"));
        assertEquals("C01", sent.getString("companyno"));
        assertEquals("P01", sent.getString("positionno"));
        assertEquals("助理医师", sent.getString("positionname"));
        assertEquals("H001", sent.getString("h_account"));
        assertEquals("北京市朝阳区1号", sent.getString("address"));
        assertEquals("2027-3-5 9:5", sent.getString("time"));
    }

    @Test
    public void timeAndAddressAreRequired() throws Exception {
        open("{\"message\":\"邀请已发送\"}");
        // With neither field filled, the time is checked first, so its message is shown.
        screen.findViewById(R.id.event_tv).performClick();
        assertEquals("面试时间不能为空...", ShadowToast.getTextOfLatestToast());
        pickTime();
        // Once the time is set, the address is the next required field to be reported.
        screen.findViewById(R.id.event_tv).performClick();
        assertEquals("面试地址不能为空...", ShadowToast.getTextOfLatestToast());
        // Neither failed check reached the server.
        assertEquals(null, sent());
    }

    @Test
    public void aRefusedInvitationShowsTheMessageAndStays() throws Exception {
        // A fail code with a message should show that message and leave the screen open.
        open("{\"code\":\"fail\",\"message\":\"职位已关闭\"}");
        pickTime();
        ((EditText) screen.findViewById(R.id.add_post_cards_text)).setText("上海");
        screen.findViewById(R.id.event_tv).performClick();
        Wait.until(() -> "职位已关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("职位已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
