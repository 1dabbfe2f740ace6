/*
 * Opens GroupMemberListActivity for group 4711 as owner APP1001 and checks the list built from the
 * served members. On the owner's own row, the removal action must refuse with a toast. A failed
 * member request must show a toast and leave the list empty.
 */
package com.calravan.ytb.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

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

/** The group's member list, opened from the group details as the owner. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberListActivityTest {

    @Before
    public void user() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setIMID("APP1001");
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private GroupMemberListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberListActivity.class);
        intent.putExtra("groupId", "4711");
        // isQuanZhu true opens the list as the group owner, the way the group details screen does.
        intent.putExtra("isQuanZhu", true);
        return Robolectric.buildActivity(GroupMemberListActivity.class, intent).setup().get();
    }

    private static ListAdapter rows(GroupMemberListActivity a) {
        ListView list = a.findViewById(R.id.lv_group_member);
        // The header wrapper is unwrapped so only member rows are counted.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void listsTheMembersAndTheOwnerCannotRemoveHimself() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getGroupUser\":{\"when\":{\"groupId\":\"4711\"},"
                + "\"result\":[{\"imid\":\"APP1001\"},{\"imid\":\"APP1002\"},{\"imid\":\"APP1003\"}]}}}");
        GroupMemberListActivity members = open();
        Wait.until(() -> rows(members).getCount() == 3);
        // Row 0 is APP1001, the logged-in owner. The view is built without a parent.
        View own = rows(members).getView(0, null, null);
        // menu_2 on the owner's own row must be refused with a toast instead of removing the
        // owner.
        own.findViewById(R.id.menu_2).performClick();
        assertEquals("群主不能删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRequestIsTold() throws Exception {
        // The failing reply has no message, so the toast has to be the screen's own fixed text.
        TestYTBApplication.serve("{\"types\":{\"getGroupUser\":{\"code\":\"fail\"}}}");
        GroupMemberListActivity members = open();
        Wait.until(() -> "获取群成员失败".equals(ShadowToast.getTextOfLatestToast()));
        // No rows are left after the failure.
        assertEquals(0, rows(members).getCount());
    }
}
