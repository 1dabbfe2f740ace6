/*
 * Checks the all-exams list against getExaminationList2 data: the rows with their price text, the
 * detail screen a row opens, the filter that a series in the intent adds, and an empty list when
 * the server is down. Each test serves its data, or stops the server, before open builds the
 * screen. This order matters because the screen asks for the list while it is being built.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.view.OpenTitleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list of all exams (AllExaminationA, opened from the exam tab's title): rows, filters, paging. */
@RunWith(RobolectricTestRunner.class)
public class AllExaminationATest {

    /**
     * Two exams with a count of 12. E1 has all four prices at 0; E2 has a salePrice of 9.9 and a
     * saleIntegral of 50.
     */
    private static final String EXAMS = "{\"types\":{\"getExaminationList2\":{\"count\":12,\"result\":["
            + "{\"courseNo\":\"E1\",\"courseName\":\"执兽基础\",\"teachers\":\"王医生\",\"startTime\":\"2024-03-05 09:00:00\",\"salePrice\":0,\"saleVipPrice\":0,\"saleIntegral\":0,\"saleVipIntegral\":0},"
            + "{\"courseNo\":\"E2\",\"courseName\":\"执兽冲刺\",\"teachers\":\"李医生\",\"startTime\":\"2024-03-06 09:00:00\",\"salePrice\":9.9,\"saleVipPrice\":0,\"saleIntegral\":50,\"saleVipIntegral\":0}]}}}";

    private AllExaminationA screen;
    private XListView list;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Waits for the exact row count the test expects. For 0 the wait ends at once.
     */
    private void open(Intent intent, int rows) throws Exception {
        screen = Robolectric.buildActivity(AllExaminationA.class, intent).setup().get();
        list = screen.findViewById(R.id.list_view);
        Wait.until(() -> rows().getCount() == rows);
    }

    private Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), AllExaminationA.class);
    }

    private ListAdapter rows() {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Each row holds its item view as the first child of content_ll. The assertions read titles
     * and prices from that cast view.
     */
    private ExaminationItemView row(int position) {
        View row = rows().getView(position, null, list);
        return (ExaminationItemView) ((ViewGroup) row.findViewById(R.id.content_ll)).getChildAt(0);
    }

    private JSONObject lastListRequest() {
        JSONObject last = null;
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("getExaminationList2".equals(r.getJSONObject("params").getString("type"))) {
                last = r.getJSONObject("params");
            }
        }
        return last;
    }

    @Test
    public void showsTheExamsWithTheirPricesAndOpensOne() throws Exception {
        TestYTBApplication.serve(EXAMS);
        open(intent(), 2);
        assertEquals("执兽冲刺", row(1).titleTV.getText().toString());
        // E1 has every price at 0, which shows as "免费". E2's salePrice of 9.9 and saleIntegral of
        // 50 make "金额 ¥9.9+50积分".
        assertEquals("免费", row(0).priceTV.getText().toString());
        assertEquals("金额 ¥9.9+50积分", row(1).priceTV.getText().toString());
        assertEquals("0", lastListRequest().getString("index"));
        row(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EDetailA.class.getName(), next.getComponent().getClassName());
        assertEquals("E2", next.getStringExtra("dataNo"));
    }

    @Test
    public void aSeriesPassedInTheIntentFiltersTheList() throws Exception {
        TestYTBApplication.serve(EXAMS);
        open(intent().putExtra("classId", "C7").putExtra("className", "内科系列"), 2);
        // The intent's classId goes out unchanged as the request's classId, and className becomes
        // the title.
        assertEquals("C7", lastListRequest().getString("classId"));
        assertEquals("内科系列", ((OpenTitleView) screen.findViewById(R.id.screen_1)).getTitelTV().getText().toString());
    }

    @Test
    public void aFailedRequestLeavesTheListEmpty() throws Exception {
        // Stopping the server makes the screen's request fail. restore starts it again on the same
        // port.
        TestYTBApplication.stopServer();
        open(intent(), 0);
        // The condition never holds, so this only lets 300 pass, giving a late answer time to
        // arrive before the count is read.
        Wait.until(() -> false, 300);
        assertEquals(0, rows().getCount());
    }
}
