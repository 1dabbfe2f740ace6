/*
 * Covers the share sheet for a job, opened with stype "28" and sno "P7". Its grid offers four
 * targets, which the tests find by label with tap. Sharing to followed people starts
 * ShareGuanZhuActivity with a ShareObject built from the extras, closes the sheet and records the
 * share with a shareRecord request. Sharing to WeChat closes the sheet as well. The screen and its
 * grid are built before each test.
 */
package com.calravan.ytb.activity.utilac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.ShareGuanZhuActivity;
import com.calravan.ytb.model.ItemModel;
import com.calravan.ytb.model.ShareObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share sheet, opened from a job's details (type 28): the targets, each share recorded. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private ShareActivity screen;
    /**
     * The grid of share targets; its adapter items are ItemModel entries whose text is the label
     * shown.
     */
    private GridView grid;

    @Before
    public void open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("useno", "U20200101001").putExtra("title", "安心宠物医院【招聘】")
                .putExtra("des", "兽医师").putExtra("imgUrl", "/head/h1.png")
                .putExtra("stype", "28").putExtra("sno", "P7");
        screen = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        grid = screen.findViewById(R.id.share_gv);
    }

    /**
     * Returns the params of the last recorded shareRecord request, or null when none was sent.
     */
    private static JSONObject shareRecord() {
        JSONObject found = null;
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("shareRecord".equals(r.getJSONObject("params").getString("type"))) {
                found = r.getJSONObject("params");
            }
        }
        return found;
    }

    /**
     * Finds the target by the ItemModel text so the tests do not depend on grid order; an unknown
     * label throws an AssertionError, which fails the test.
     */
    private void tap(String text) {
        ListAdapter items = grid.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (text.equals(((ItemModel) items.getItem(i)).getText())) {
                // Position and id are both the adapter index because the grid has no header.
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no share target " + text);
    }

    @Test
    public void sharingToFollowedPeopleOpensTheirList() throws Exception {
        assertEquals(4, grid.getAdapter().getCount());
        tap("关注的人");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareGuanZhuActivity.class.getName(), next.getComponent().getClassName());
        // The ShareObject carries the "title" extra unchanged.
        assertEquals("安心宠物医院【招聘】", ((ShareObject) next.getSerializableExtra("shareObject")).getTitle());
        assertTrue(screen.isFinishing());
        // The share is recorded asynchronously, after the sheet has finished; the wait also checks
        // that the record belongs to this share, with data_no taken from sno.
        Wait.until(() -> shareRecord() != null && "P7".equals(shareRecord().getString("data_no")));
        // data_type carries the stype extra.
        assertEquals("28", shareRecord().getString("data_type"));
    }

    @Test
    public void sharingToWeChatClosesTheSheet() {
        tap("微信");
        // The sheet finishes as soon as WeChat is tapped.
        assertTrue(screen.isFinishing());
    }
}
