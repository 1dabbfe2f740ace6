/*
 * Opens the all-owners screen for hospital account H1 and waits for two groups to load. It then
 * checks the group headers, the blacklist and whitelist actions on an owner's row, and the header
 * and search navigation. getgrupmcopalist answers with two groups only when h_account is H1, and
 * with an empty list otherwise; setnamelist answers with an empty string. count() tallies the
 * server's requests of a type, which lets a test see that the groups were reloaded after an
 * action. row() builds a group's first child row straight from the adapter.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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

/**
 * All pet owners by group (no caller but PageJumpManagement; it reads no extras): the hospital's
 * groups, the blacklist and whitelist actions of an owner's row, and the group-management page.
 */
@RunWith(RobolectricTestRunner.class)
public class PetOwnerAllActivityTest {

    private PetOwnerAllActivity screen;
    private ExpandableListAdapter groups;

    @Before
    public void open() throws Exception {
        // The when clause ties the two-group result to h_account H1, which is why the user's
        // account is set to H1 below.
        TestYTBApplication.serve("{\"types\":{\"getgrupmcopalist\":{\"when\":{\"h_account\":\"H1\"},\"result\":["
                + "{\"b_no\":\"G01\",\"b_name\":\"VIP\",\"tc_user_followhospit\":["
                + "{\"c_name\":\"张三\",\"c_invitation_code\":\"C1\",\"c_company_id\":\"H9\"},{\"c_name\":\"李四\",\"c_invitation_code\":\"C2\",\"c_company_id\":\"H9\"}]},"
                + "{\"b_no\":\"G02\",\"b_name\":\"黑名单\",\"tc_user_followhospit\":[{\"c_name\":\"王五\",\"c_invitation_code\":\"C3\",\"c_company_id\":\"H9\"}]}],"
                + "\"else\":{\"result\":[]}},"
                + "\"setnamelist\":{\"result\":\"\"}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setH_account("H1");
        screen = Robolectric.buildActivity(PetOwnerAllActivity.class).setup().get();
        groups = ((ExpandableListView) screen.findViewById(R.id.pet_owner_all_elv)).getExpandableListAdapter();
        // The groups arrive after the reply, so setup waits for both before any test runs.
        Wait.until(() -> groups.getGroupCount() == 2);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private static int count(String type) {
        int n = 0;
        for (JSONObject r : TestYTBApplication.server.requests()) {
            // Each recorded request keeps its type under params.type.
            if (type.equals(r.getJSONObject("params").getString("type"))) {
                n++;
            }
        }
        return n;
    }

    private View row(int group) {
        // A throwaway FrameLayout serves as the parent. Child 0 of group 0 has invitation code C1,
        // and child 0 of group 1 has C3.
        return groups.getChildView(group, 0, false, null, new FrameLayout(screen));
    }

    @Test
    public void theGroupsShowTheirOwnerCounts() {
        assertEquals(2, groups.getGroupCount());
        View title = groups.getGroupView(0, false, null, new FrameLayout(screen));
        // The header is the group name plus its owner count in parentheses: VIP with two owners
        // reads "VIP (2)".
        assertEquals("VIP (2)", ((TextView) title.findViewById(R.id.father_name)).getText().toString());
        assertEquals(2, groups.getChildrenCount(0));
    }

    @Test
    public void anOwnerIsBlacklistedAndTheGroupsReload() throws Exception {
        View row = row(0);
        TextView menu2 = row.findViewById(R.id.menu_2);
        // For an owner in the first group, menu_2 offers "add to blacklist".
        assertEquals("加入黑名单", menu2.getText().toString());
        // The load count is taken before the click, so the wait below can detect a reload.
        int loads = count("getgrupmcopalist");
        menu2.performClick();
        Wait.until(() -> count("getgrupmcopalist") > loads);
        JSONObject sent = TestYTBApplication.lastRequest("setnamelist");
        // The request carries the group's b_no G01, blacklisttype "0" for the blacklist, the
        // owner's c_company_id H9 as h_no and the invitation code C1 as c_no.
        assertEquals("G01", sent.getString("b_no"));
        assertEquals("0", sent.getString("blacklisttype"));
        assertEquals("H9", sent.getString("h_no"));
        assertEquals("C1", sent.getString("c_no"));
        assertTrue(count("getgrupmcopalist") > loads);
    }

    @Test
    public void aBlacklistedOwnerIsOfferedTheWhitelist() throws Exception {
        View row = row(1);
        // For the second group's owner, menu_1 is hidden and menu_2 offers "add to whitelist"
        // instead.
        assertEquals(View.GONE, row.findViewById(R.id.menu_1).getVisibility());
        TextView menu2 = row.findViewById(R.id.menu_2);
        assertEquals("加入白名单", menu2.getText().toString());
        menu2.performClick();
        // The wait requires the request to be for owner C3, so it ends only once this row's action
        // has been sent.
        Wait.until(() -> TestYTBApplication.lastRequest("setnamelist") != null && "C3".equals(TestYTBApplication.lastRequest("setnamelist").getString("c_no")));
        // blacklisttype "1" marks the whitelist action.
        assertEquals("1", TestYTBApplication.lastRequest("setnamelist").getString("blacklisttype"));
    }

    @Test
    public void groupManagementOpensItsPage() {
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("分组管理", page.getStringExtra("name"));
        // Only the page path and the start of its text parameter are checked, not that parameter's
        // value.
        assertTrue(page.getStringExtra("url").contains("/GroupManagement/Index?text="));
    }

    @Test
    public void theSearchBarOpensTheOwnerSearch() {
        screen.findViewById(R.id.sousuolayout).performClick();
        // The search bar leads to the owner search screen.
        assertEquals(SearchChongZhuActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
