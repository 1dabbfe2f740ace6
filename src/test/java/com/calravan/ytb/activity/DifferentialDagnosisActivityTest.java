/*
 * Tests the differential-diagnosis list screen against the local table t_differential_dagnosis and
 * a scripted server. Each test starts with the table emptied and a served batch of three entries.
 * D1 and D3 have an empty ParentNo, and D2 sits under D1. Pulling the list down stores them, and a
 * screen opened afterwards lists only the two top entries. The helpers count data rows without
 * header and footer views, tap a row past the headers and return the launched intent, and start
 * the refresh through the list's listener.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.model.WebConfigure;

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
public class DifferentialDagnosisActivityTest {

    @Before
    public void diagnosisTableEmpty() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // MyDBHelperV2 keeps the database path of the first test that used it: give it the
        // bundled database there again if that test's files are gone.
        File db = new File(MyDBHelperV2.getInstance().getDatabasePath());
        MyDBHelperV2.getInstance().closeDatabase();
        // The bundled cyk_v40 database is copied in only when no file is at the kept path.
        // Files.copy without a replace option throws if the target exists, so an existing database
        // is not overwritten here.
        if (!db.exists()) {
            // The parent directories may have gone with the earlier test's files, and the copy
            // needs them.
            db.getParentFile().mkdirs();
            try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.cyk_v40)) {
                Files.copy(in, db.toPath());
            }
        }
        // Emptying the table is what lets the first test expect zero rows before any sync.
        MyDBHelperV2.execSQL("DELETE FROM t_differential_dagnosis");
        // Two of the three served rows have an empty ParentNo, so they are the top entries. The
        // count of three is what pullToSync waits for.
        TestYTBApplication.serve("{\"types\":{\"getBatchUpdateList\":{\"result\":["
                + "{\"ID\":\"1\",\"No\":\"D1\",\"testTitle\":\"呕吐\",\"ParentNo\":\"\",\"made_dist\":\"A\"},"
                + "{\"ID\":\"2\",\"No\":\"D2\",\"testTitle\":\"急性呕吐\",\"ParentNo\":\"D1\",\"made_dist\":\"A\"},"
                + "{\"ID\":\"3\",\"No\":\"D3\",\"testTitle\":\"多饮多尿\",\"ParentNo\":\"\",\"made_dist\":\"A\"}]}}}");
    }

    @After
    public void restore() throws Exception {
        MyDBHelperV2.execSQL("DELETE FROM t_differential_dagnosis");
        TestYTBApplication.serve(null);
    }

    /** As HeaherView.FunctionView and FunctionModelView open it (PetPagFragement gives no title). */
    private static DifferentialDagnosisActivity open() {
        Intent intent = new Intent().putExtra("title", "鉴别诊断");
        return Robolectric.buildActivity(DifferentialDagnosisActivity.class, intent).setup().get();
    }

    private static int rows(DifferentialDagnosisActivity a) {
        ListView lv = a.findViewById(R.id.lv_activity_sub_list_layout);
        // The adapter's count includes header and footer views, so they are subtracted: a count of
        // 4 with one header and one footer gives 2 data rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static Intent tap(DifferentialDagnosisActivity a, int row) {
        ListView lv = a.findViewById(R.id.lv_activity_sub_list_layout);
        // Item positions include header views, so with one header, row 0 is clicked at position 1.
        int position = row + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Pulls the list down, as a person does to update the handbook, and waits for the rows. */
    private static void pullToSync(DifferentialDagnosisActivity a) throws Exception {
        XListView lv = a.findViewById(R.id.lv_activity_sub_list_layout);
        // The refresh is started by calling onRefresh on the listener kept in the private field
        // mListViewListener, rather than by a drag gesture.
        org.robolectric.util.ReflectionHelpers.<XListView.IXListViewListener>getField(lv, "mListViewListener").onRefresh();
        // Returns only once all three served rows are in the table, so the sync has finished
        // writing.
        Wait.until(() -> MyDBHelperV2.count("SELECT COUNT(*) FROM t_differential_dagnosis") == 3);
    }

    @Test
    public void pullingSyncsTheDiagnosesAndTheTopEntriesAreListed() throws Exception {
        DifferentialDagnosisActivity first = open();
        assertEquals(0, rows(first));
        pullToSync(first);
        com.alibaba.fastjson.JSONObject sent = TestYTBApplication.server.requests()
                .get(TestYTBApplication.server.requests().size() - 1).getJSONObject("params");
        assertEquals("getBatchUpdateList", sent.getString("type"));
        // This list's sync sends dataType 5, where the handbook screen's sync sends 4.
        assertEquals("5", sent.getString("dataType"));

        DifferentialDagnosisActivity a = open();
        // Only D1 and D3 are listed, because D2 sits under D1.
        assertEquals(2, rows(a));
        ListView list = a.findViewById(R.id.lv_activity_sub_list_layout);
        TextView title = list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.tv_drugName_ch_item_listview);
        assertEquals("呕吐", title.getText().toString());
    }

    @Test
    public void entryWithChildrenOpensItsSubListAndALeafItsPage() throws Exception {
        pullToSync(open());
        DifferentialDagnosisActivity a = open();
        // D1 has the child D2, so it opens SubListActivity with its number and with this screen's
        // name as className.
        Intent withChildren = tap(a, 0);
        assertEquals(SubListActivity.class.getName(), withChildren.getComponent().getClassName());
        assertEquals("D1", withChildren.getStringExtra("No"));
        assertEquals("DifferentialDagnosisActivity", withChildren.getStringExtra("className"));
        // D3 has no children, so it opens the detail page with a WebConfigure of type 5 and number
        // D3.
        Intent leaf = tap(a, 1);
        assertEquals(WebDetailActivity.class.getName(), leaf.getComponent().getClassName());
        WebConfigure page = (WebConfigure) leaf.getSerializableExtra("webConfigure");
        assertEquals("5", page.getType());
        assertEquals("D3", page.getNo());
    }

    @Test
    public void searchOpensTheSearchListWithTheKeyword() {
        DifferentialDagnosisActivity a = open();
        a.findViewById(R.id.search_iv).performClick();
        // With the box empty, a tap starts nothing; only the tap after a keyword is typed opens
        // the search list.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        ((EditText) a.findViewById(R.id.search_et)).setText("呕吐");
        a.findViewById(R.id.search_iv).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(CopyOfListSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("呕吐", search.getStringExtra("keyWord"));
        assertEquals("DifferentialDagnosisActivity", search.getStringExtra("className"));
    }
}
