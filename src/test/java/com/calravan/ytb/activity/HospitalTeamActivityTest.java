/*
 * Drives HospitalTeamActivity under Robolectric against the app's scripted JSON server. One test
 * serves a one-member getactiubacklist answer. It checks the fields the request sent and the name
 * on the rendered row. It then checks that tapping the row returns the member both as the activity
 * result and as a broadcast. The other test serves a failure and expects its message as a toast.
 * The member's name is not in the server answer; it comes from a DoctorInfo that the test
 * registers in the shared GlobalObject map under the same number.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.DoctorInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The hospital's team members, opened from the chat input's "团队成员" button to pick one for the conversation. */
@RunWith(RobolectricTestRunner.class)
public class HospitalTeamActivityTest {

    @After
    public void restore() throws Exception {
        // Clears the served answers so that the next test starts without this test's script.
        TestYTBApplication.serve(null);
        // GlobalObject is a singleton, so the D77 doctor put in by the first test would otherwise
        // stay visible to every later test.
        GlobalObject.getInstance().getDoctorInfos().remove("D77");
    }

    /**
     * Policy and login are set before the activity is built. The H100 account set here is the
     * value the test later expects in the request's h_account field.
     */
    private HospitalTeamActivity open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setH_account("H100");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalTeamActivity.class).putExtra("title", "团队成员");
        return Robolectric.buildActivity(HospitalTeamActivity.class, intent).setup().get();
    }

    @Test
    public void theMembersShowAndAPickedMemberGoesBack() throws Exception {
        DoctorInfo doctor = new DoctorInfo();
        doctor.setNo("D77");
        doctor.setName("李医生");
        doctor.setHeadPortrait("d77.png");
        // The server row below names only the doctor number D77, and the row shows 李医生 only
        // because this entry maps that number to a name.
        GlobalObject.getInstance().getDoctorInfos().put("D77", doctor);
        TestYTBApplication.serve("{\"types\":{\"getactiubacklist\":{\"result\":[{\"b_doctor_information\":\"D77\"}]}}}");
        HospitalTeamActivity screen = open();
        ListView list = screen.findViewById(R.id.lv_group_member);
        // The adapter count includes header and footer views. Subtracting both leaves only the
        // data rows, so a count of 1 means exactly the one served member.
        int head = list.getHeaderViewsCount();
        Wait.until(() -> list.getAdapter().getCount() - head - list.getFooterViewsCount() == 1);
        JSONObject sent = null;
        // Walks every recorded request and keeps the last one whose type is getactiubacklist. If
        // none was sent, sent stays null and the next line fails.
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("getactiubacklist".equals(r.getJSONObject("params").getString("type"))) {
                sent = r.getJSONObject("params");
            }
        }
        assertEquals("H100", sent.getString("h_account"));
        assertEquals("2", sent.getString("getype"));
        // Index head is the first data row, just past any header views.
        View row = list.getAdapter().getView(head, null, list);
        TextView name = row.findViewById(R.id.tv_member_name);
        // The name is waited for rather than asserted at once, because it may be bound after the
        // row is first built.
        Wait.until(() -> "李医生".contentEquals(name.getText()));

        // Tapping the member must finish the screen with RESULT_OK and return the picked row as
        // JSON under hospitalTeam.
        list.performItemClick(row, head, 0);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("D77", JSON.parseObject(shadowOf(screen).getResultIntent().getStringExtra("hospitalTeam")).getString("b_doctor_information"));
        // reduce keeps the last broadcast with this action, so an earlier one cannot satisfy the
        // check. get() throws if no such broadcast was sent.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.huyi.cyk.activity.hospitalTeam".equals(i.getAction())).reduce((a, b) -> b).get();
        assertTrue(broadcast.getStringExtra("hospitalTeam").contains("D77"));
    }

    @Test
    public void aFailedAnswerShowsItsMessage() throws Exception {
        // A code of fail with a message should surface that message as a toast instead of filling
        // the list.
        TestYTBApplication.serve("{\"types\":{\"getactiubacklist\":{\"code\":\"fail\",\"message\":\"无权查看\"}}}");
        open();
        Wait.until(() -> "无权查看".equals(ShadowToast.getTextOfLatestToast()));
    }
}
