/*
 * Searches the hospital's pet owners by name and checks both the request and the rows it produces.
 * open logs in with hospital account H100 and starts the screen, and each test serves its own
 * getwatchnamelist reply first. sent picks the last getwatchnamelist request out of everything
 * recorded, so a test can tell whether a search went out at all.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Searching the hospital's pet owners, opened from the pet owner list's search bar. */
@RunWith(RobolectricTestRunner.class)
public class SearchChongZhuActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private SearchChongZhuActivity open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setH_account("H100");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchChongZhuActivity.class).putExtra("name", "分组管理");
        return Robolectric.buildActivity(SearchChongZhuActivity.class, intent).setup().get();
    }

    /**
     * Returns the params of the last getwatchnamelist request, or null if none was made.
     */
    private JSONObject sent() {
        JSONObject sent = null;
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("getwatchnamelist".equals(r.getJSONObject("params").getString("type"))) {
                sent = r.getJSONObject("params");
            }
        }
        return sent;
    }

    @Test
    public void aSearchListsTheMatchingPetOwners() throws Exception {
        // The second owner has an empty c_name, so its row must show c_realname instead.
        TestYTBApplication.serve("{\"types\":{\"getwatchnamelist\":{\"result\":["
                + "{\"c_name\":\"张三\",\"c_invitation_code\":\"A1\"},{\"c_name\":\"\",\"c_realname\":\"张小三\"}]}}}");
        SearchChongZhuActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_seacrh_activity_list_search_layout)).setText("张");
        screen.findViewById(R.id.img_search_activity_list_search_layout).performClick();
        ListView list = screen.findViewById(R.id.lv_activity_list_search_layout);
        // The header count is taken once and reused both for the row count and for the row
        // positions.
        int head = list.getHeaderViewsCount();
        Wait.until(() -> list.getAdapter().getCount() - head - list.getFooterViewsCount() == 2);
        JSONObject sent = sent();
        assertEquals("张", sent.getString("name"));
        assertEquals("H100", sent.getString("h_account"));
        // The first row shows the invitation code with its label, and Views.withText finds that
        // text anywhere in the row.
        assertNotNull(Views.withText(list.getAdapter().getView(head, null, list), "邀请码：A1"));
        assertNotNull(Views.withText(list.getAdapter().getView(head + 1, null, list), "张小三"));
    }

    @Test
    public void blankTextSendsNoSearch() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getwatchnamelist\":{\"result\":[]}}}");
        SearchChongZhuActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_seacrh_activity_list_search_layout)).setText("   ");
        screen.findViewById(R.id.img_search_activity_list_search_layout).performClick();
        // Idling the main looper runs posted work, and the sleep gives any background request time
        // to be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Thread.sleep(300);
        // Three spaces count as blank, so no search request may be recorded.
        assertFalse(sent() != null);
    }
}
