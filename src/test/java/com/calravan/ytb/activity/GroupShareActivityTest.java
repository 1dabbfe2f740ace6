/*
 * Prepares the chat client and the shared GlobalObject, then opens the group share screen with a
 * ShareObject extra. The user joins the first expert group and a group "999" that is not on the
 * expert list. The cached group info names only the expert one, so a single row titled from that
 * cache is expected. Header and footer views are left out of the count.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.model.ShareObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Sharing to a discussion group, opened from the share sheet: only the expert groups the user is in. */
@RunWith(RobolectricTestRunner.class)
public class GroupShareActivityTest {

    @Test
    public void theJoinedExpertGroupsAreListedByName() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The callbacks are empty and nothing waits on them; the joins below follow directly.
        EMClient.getInstance().login("u20200101001", "x", new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // The first id of the expert list in GlobalObject, so the joined group counts as an expert
        // group.
        String expert = (String) GlobalObject.getInstance().getExpertGroups().get(0);
        EMClient.getInstance().groupManager().joinGroup(expert);
        // A joined group outside the expert list, which the screen must leave out of its rows.
        EMClient.getInstance().groupManager().joinGroup("999");
        HashMap<String, Map> cache = new HashMap<>();
        Map<String, Object> info = new HashMap<>();
        info.put("groupName", "外科专家群");
        info.put("groupHead", "g.png");
        cache.put(expert, info);
        // The name and head shown on the row come from this cache, keyed by group id.
        GlobalObject.getInstance().setGroups(cache);

        ShareObject share = new ShareObject();
        share.setTitle("病例");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupShareActivity.class).putExtra("shareObject", share);
        GroupShareActivity screen = Robolectric.buildActivity(GroupShareActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_group_member);
        ListAdapter groups = list.getAdapter();
        int rows = groups.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        assertEquals(1, rows);
        // The first data row sits right after the header views in the adapter's positions.
        TextView name = groups.getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_member_name);
        assertEquals("外科专家群", name.getText().toString());
    }
}
