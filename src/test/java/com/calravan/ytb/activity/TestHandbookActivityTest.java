/*
 * Tests the test-handbook list screen against the local table t_test_handbook and a scripted
 * server whose sync is asked with dataType 4. Each test starts from an empty table and a served
 * batch of three entries: T1 and T3 at the top and T2 under T1. After a pull stores them, the two
 * top entries are listed, both on a newly opened screen and on the screen that was pulled. Tapping
 * one opens either the sub-list or the detail page.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.MyDBHelperV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TestHandbookActivityTest {

    @Before
    public void handbookTableEmpty() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // MyDBHelperV2 keeps the database path of the first test that used it: give it the
        // bundled database there again if that test's files are gone.
        File db = new File(MyDBHelperV2.getInstance().getDatabasePath());
        MyDBHelperV2.getInstance().closeDatabase();
        // Copies the bundled cyk_v40 database only if nothing is at the kept path, since
        // Files.copy would throw on an existing file.
        if (!db.exists()) {
            db.getParentFile().mkdirs();
            try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.cyk_v40)) {
                Files.copy(in, db.toPath());
            }
        }
        // The first test expects zero rows, which holds only because the table is emptied here.
        MyDBHelperV2.execSQL("DELETE FROM t_test_handbook");
        // T1 and T3 have an empty ParentNo and T2 has T1, so two top entries come out of three
        // stored rows.
        TestYTBApplication.serve("{\"types\":{\"getBatchUpdateList\":{\"result\":["
                + "{\"ID\":\"1\",\"No\":\"T1\",\"testTitle\":\"血常规\",\"ParentNo\":\"\",\"made_dist\":\"A\"},"
                + "{\"ID\":\"2\",\"No\":\"T2\",\"testTitle\":\"白细胞计数\",\"ParentNo\":\"T1\",\"made_dist\":\"A\"},"
                + "{\"ID\":\"3\",\"No\":\"T3\",\"testTitle\":\"尿比重\",\"ParentNo\":\"\",\"made_dist\":\"A\"}]}}}");
    }

    @After
    public void restore() throws Exception {
        // Only the scripted answers are cleared here; the table is emptied again by the next
        // test's setup.
        TestYTBApplication.serve(null);
    }

    /** As PetPagFragement and HeaherView.FunctionView open it. */
    private static TestHandbookActivity open() {
        Intent intent = new Intent().putExtra("title", "检验手册");
        return Robolectric.buildActivity(TestHandbookActivity.class, intent).setup().get();
    }

    private static int rows(TestHandbookActivity a) {
        ListView lv = a.findViewById(R.id.lv_activity_sub_list_layout);
        // The adapter counts header and footer views, so they are taken off here to leave only
        // entries.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static Intent tap(TestHandbookActivity a, int row) {
        ListView lv = a.findViewById(R.id.lv_activity_sub_list_layout);
        // Positions count the header views first, so the row is shifted by their number.
        int position = row + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Pulls the list down, as a person does to update the handbook, and waits for the rows. */
    private static void pullToSync(TestHandbookActivity a) throws Exception {
        XListView lv = a.findViewById(R.id.lv_activity_sub_list_layout);
        org.robolectric.util.ReflectionHelpers.<XListView.IXListViewListener>getField(lv, "mListViewListener").onRefresh();
        // Waits for the three served rows in the table, not for the list, so a caller that needs
        // the list must wait again.
        Wait.until(() -> MyDBHelperV2.count("SELECT COUNT(*) FROM t_test_handbook") == 3);
    }

    @Test
    public void pullingSyncsTheHandbookAndItsTopEntriesAreListed() throws Exception {
        TestHandbookActivity first = open();
        assertEquals(0, rows(first));
        pullToSync(first);
        com.alibaba.fastjson.JSONObject sent = TestYTBApplication.server.requests()
                .get(TestYTBApplication.server.requests().size() - 1).getJSONObject("params");
        assertEquals("getBatchUpdateList", sent.getString("type"));
        assertEquals("4", sent.getString("dataType"));

        TestHandbookActivity a = open();
        assertEquals(2, rows(a));
        ListView list = a.findViewById(R.id.lv_activity_sub_list_layout);
        TextView title = list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.tv_drugName_ch_item_listview);
        // The first data row is T1, whose title is shown in the item's name field.
        assertEquals("血常规", title.getText().toString());
    }

    @Test
    public void pulledEntriesShowOnTheScreenThatWasPulled() throws Exception {
        TestHandbookActivity a = open();
        pullToSync(a);
        // The pulled screen's list updates only after the rows are stored, hence a second wait on
        // the list itself.
        Wait.until(() -> rows(a) == 2);
        assertEquals(2, rows(a));
    }

    @Test
    public void entryWithChildrenOpensItsSubListAndALeafItsPage() throws Exception {
        pullToSync(open());
        TestHandbookActivity a = open();
        // T1 has a child, so it opens SubListActivity with its number and its title.
        Intent withChildren = tap(a, 0);
        assertEquals(SubListActivity.class.getName(), withChildren.getComponent().getClassName());
        assertEquals("T1", withChildren.getStringExtra("No"));
        assertEquals("血常规", withChildren.getStringExtra("title"));
        Intent leaf = tap(a, 1);
        assertEquals(WebDetailActivity.class.getName(), leaf.getComponent().getClassName());
        // T3 has no children, and its detail page gets the number directly as the No extra.
        assertEquals("T3", leaf.getStringExtra("No"));
    }
}
