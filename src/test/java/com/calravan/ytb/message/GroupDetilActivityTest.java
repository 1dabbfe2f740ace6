/*
 * Opens GroupDetilActivity for group 4711 as chat user APP1001 and checks what the served group
 * info and member replies produce. When the owner account matches the user, the leave button and
 * iv_group_3 are hidden, and the member title takes its number from the reply's count. When the
 * member request fails, the screen shows its own toast while the group name still loads, and a
 * user who is not the owner sees the leave button.
 */
package com.calravan.ytb.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Group details: the group's name, its members and the owner's message setting, from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetilActivityTest {

    @Before
    public void user() {
        TestUsers.agreePolicy();
        // The id is set in upper case while the served owner is app1001 in lower case, and the
        // owner test expects them to count as the same user.
        TestUsers.loggedIn().setIMID("APP1001");
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private GroupDetilActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetilActivity.class);
        intent.putExtra("groupId", "4711");
        return Robolectric.buildActivity(GroupDetilActivity.class, intent).setup().get();
    }

    private String text(GroupDetilActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void ownerSeesTheGroupItsMembersAndMessageSetting() throws Exception {
        TestYTBApplication.serve("{\"types\":{"
                + "\"getGroupInfo\":{\"when\":{\"groupId\":\"4711\"},\"result\":{\"groupName\":\"Vet group\",\"groupHead\":\"\",\"ownerAccount\":\"app1001\"}},"
                + "\"getGroupUser\":{\"count\":7,\"result\":[{\"imid\":\"APP1001\"},{\"imid\":\"APP1002\"}]}}}");
        GroupDetilActivity group = open();
        Wait.until(() -> "Vet group".equals(text(group, R.id.tv_infor_header)));
        Wait.until(() -> text(group, R.id.iv_group_number_title).contains("7"));
        // The title shows 7 from count, although the result lists only two members.
        assertEquals("群成员 （7)", text(group, R.id.iv_group_number_title));
        assertEquals(View.GONE, group.findViewById(R.id.bt_out_group).getVisibility());
        assertEquals(View.GONE, group.findViewById(R.id.iv_group_3).getVisibility());
        // The message setting arrives separately, so the test waits for it on its own.
        Wait.until(() -> "接收并提醒群消息".equals(text(group, R.id.tv_group_set)));
    }

    @Test
    public void failedMemberRequestIsToldAndAMemberMayLeave() throws Exception {
        TestYTBApplication.serve("{\"types\":{"
                + "\"getGroupInfo\":{\"result\":{\"groupName\":\"Vet group\",\"groupHead\":\"\",\"ownerAccount\":\"app9\"}},"
                + "\"getGroupUser\":{\"code\":\"fail\",\"message\":\"no\"}}}");
        GroupDetilActivity group = open();
        // The toast shows the screen's own text, not the server's message no.
        Wait.until(() -> "获取群成员失败".equals(ShadowToast.getTextOfLatestToast()));
        Wait.until(() -> "Vet group".equals(text(group, R.id.tv_infor_header)));
        // A member who is not the owner is offered the leave button.
        assertEquals(View.VISIBLE, group.findViewById(R.id.bt_out_group).getVisibility());
    }
}
