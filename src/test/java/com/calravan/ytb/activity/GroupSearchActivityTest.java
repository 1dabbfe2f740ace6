/*
 * Drives the chat-group search. search() opens the screen as a logged-in user, types the words and
 * clicks the search icon. The reply comes from the answers given to TestYTBApplication.serve,
 * keyed by request type. One test checks the getRecommendGroup request it sent and the row it
 * shows; the other checks the toast for a failed reply.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Searching chat groups to join (no screen of the app opens it by name: PageJumpManagement, no extras). */
@RunWith(RobolectricTestRunner.class)
public class GroupSearchActivityTest {

    @After
    public void restore() throws Exception {
        // Serving null after each test keeps these answers from reaching later tests.
        TestYTBApplication.serve(null);
    }

    private GroupSearchActivity search(String words) {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        GroupSearchActivity screen = Robolectric.buildActivity(GroupSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupSearchActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.et_seacrh_activity_search_layout)).setText(words);
        // The click only starts the request; the reply arrives later, so callers wait for its
        // effect.
        screen.findViewById(R.id.img_search_activity_search_layout).performClick();
        return screen;
    }

    @Test
    public void theMatchingGroupsShow() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getRecommendGroup\":{\"result\":[{\"groupId\":\"301\",\"groupName\":\"猫病交流群\",\"groupHead\":\"g.png\"}]}}}");
        GroupSearchActivity screen = search("猫");
        ListView list = screen.findViewById(R.id.gsc_lv);
        // The answer is applied asynchronously, so the test polls until the one returned group is
        // in the adapter.
        Wait.until(() -> list.getAdapter().getCount() == 1);
        JSONObject sent = null;
        // Several requests may have been recorded; the loop keeps the params of the last
        // getRecommendGroup one.
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("getRecommendGroup".equals(r.getJSONObject("params").getString("type"))) {
                sent = r.getJSONObject("params");
            }
        }
        assertEquals("猫", sent.getString("keyword"));
        // doctorNo carries the number of the user that TestUsers.loggedIn signed in.
        assertEquals("U20200101001", sent.getString("doctorNo"));
        // Builds the first row fresh, with no recycled view, and looks for the group name in it.
        assertNotNull(Views.withText(list.getAdapter().getView(0, null, list), "猫病交流群"));
    }

    @Test
    public void aFailedSearchShowsItsMessage() throws Exception {
        // A reply with code "fail" makes the screen show its message as a toast instead of filling
        // the list.
        TestYTBApplication.serve("{\"types\":{\"getRecommendGroup\":{\"code\":\"fail\",\"message\":\"没有找到\"}}}");
        search("狗");
        Wait.until(() -> "没有找到".equals(ShadowToast.getTextOfLatestToast()));
    }
}
