/*
 * Robolectric tests of TrainCenterF, the training timeline. The timeline is reached by starting
 * LearningCenterA with pageCurrent 4, finding TrainCenterF in the fragment manager, then taking
 * its list_view. COURSES is served before each test, though one test serves its own answer before
 * opening and another stops the server. row reads the TrainingTimeItemView inside content_ll of a
 * freshly built row, and the tests check its title, month tag, price lines and month icon.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.LearningCenterA;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The training timeline (the learning centre's tab 4, TrainCenterF): its courses, month tags and prices. */
@RunWith(RobolectricTestRunner.class)
public class TrainCenterFTest {

    /**
     * Three courses chosen for month tags and prices. T1 and T2 fall in March 2024, T3 in April
     * 2024. T1 is free on every field, T2 has cash and points but is free for members, and T3
     * costs points only and has a member price.
     */
    private static final String COURSES = "{\"types\":{\"getRecommendCourse\":{\"result\":["
            + "{\"trainingNo\":\"T1\",\"trainingName\":\"犬猫麻醉\",\"teachers\":\"王医生\",\"trainingStartTime\":\"2024-03-05 09:00:00\",\"trainingEndTime\":\"2024-03-05 17:00:00\",\"salePrice\":0,\"saleVipPrice\":0,\"saleIntegral\":0,\"saleVipIntegral\":0},"
            + "{\"trainingNo\":\"T2\",\"trainingName\":\"影像诊断\",\"teachers\":\"李医生\",\"trainingStartTime\":\"2024-03-20 09:00:00\",\"trainingEndTime\":\"2024-03-20 17:00:00\",\"salePrice\":99.5,\"saleVipPrice\":0,\"saleIntegral\":20,\"saleVipIntegral\":0},"
            + "{\"trainingNo\":\"T3\",\"trainingName\":\"外科缝合\",\"teachers\":\"张医生\",\"trainingStartTime\":\"2024-04-02 09:00:00\",\"trainingEndTime\":\"2024-04-02 17:00:00\",\"salePrice\":0,\"saleVipPrice\":50,\"saleIntegral\":10,\"saleVipIntegral\":5}]}}}";

    private XListView list;

    @Before
    public void serve() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve(COURSES);
    }

    private void open(int count) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningCenterA.class).putExtra("pageCurrent", 4);
        LearningCenterA centre = Robolectric.buildActivity(LearningCenterA.class, intent).setup().get();
        TrainCenterF timeline = null;
        // Keeps the last TrainCenterF found among the centre's fragments. Its view must already
        // exist for findViewById in the next step.
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (f instanceof TrainCenterF) {
                timeline = (TrainCenterF) f;
            }
        }
        list = timeline.getView().findViewById(R.id.list_view);
        // Waits on the data adapter only, so header and footer views are not counted.
        Wait.until(() -> courses().getCount() == count);
    }

    @After
    public void restore() throws Exception {
        // Passes null to serve after every test, undoing COURSES or the test's own answer.
        TestYTBApplication.serve(null);
    }

    private ListAdapter courses() {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private TrainingTimeItemView row(int position) {
        View row = courses().getView(position, null, list);
        return (TrainingTimeItemView) ((ViewGroup) row.findViewById(R.id.content_ll)).getChildAt(0);
    }

    @Test
    public void loadsAllTrainingCoursesInOneRequest() throws Exception {
        open(3);
        assertEquals(3, courses().getCount());
        assertEquals("影像诊断", row(1).titleTV.getText().toString());
        List<com.alibaba.fastjson.JSONObject> sent = TestYTBApplication.server.requests();
        com.alibaba.fastjson.JSONObject params = null;
        // Keeps the last getRecommendCourse request whose courseType is "29". Requests of that
        // type with any other courseType are ignored.
        for (com.alibaba.fastjson.JSONObject r : sent) {
            if ("getRecommendCourse".equals(r.getJSONObject("params").getString("type"))
                    && "29".equals(r.getJSONObject("params").getString("courseType"))) {
                params = r.getJSONObject("params");
            }
        }
        assertEquals("29", params.getString("courseType"));
        // All courses are requested at once with count "9999", so the three rows arrive without
        // paging.
        assertEquals("9999", params.getString("count"));
    }

    @Test
    public void onlyTheFirstCourseOfEachMonthShowsTheMonthTag() throws Exception {
        open(3);
        assertEquals(View.VISIBLE, row(0).getMonthTV().getVisibility());
        // T1's March tag is visible. T2, also March, keeps its space as INVISIBLE. T3 starts April
        // and shows the tag again.
        assertEquals("三月", row(0).getMonthTV().getText().toString());
        assertEquals(View.INVISIBLE, row(1).getMonthTV().getVisibility());
        assertEquals(View.VISIBLE, row(2).getMonthTV().getVisibility());
    }

    @Test
    public void priceLinesFollowTheSaleFields() throws Exception {
        open(3);
        // T1, with every sale field 0, reads 免费 and hides the member line.
        assertEquals("免费", row(0).priceTV.getText().toString());
        assertEquals(View.GONE, row(0).priceVipTV.getVisibility());
        // For T2, salePrice 99.5 and saleIntegral 20 join as "金额 ¥99.5+20积分". Its saleVipPrice and
        // saleVipIntegral of 0 give 会员免费.
        assertEquals("金额 ¥99.5+20积分", row(1).priceTV.getText().toString());
        assertEquals("会员免费", row(1).priceVipTV.getText().toString());
        // For T3, salePrice 0 drops the cash part and leaves "10积分". The member line joins
        // saleVipPrice 50 and saleVipIntegral 5.
        assertEquals("10积分", row(2).priceTV.getText().toString());
        assertEquals("会员价 ¥50+5积分", row(2).priceVipTV.getText().toString());
    }

    @Test
    public void aCourseEndingTodayIsInProgressAndAPastOneIsOver() throws Exception {
        // Today's date in the answer's yyyy-MM-dd form. Locale.US keeps the digits ASCII.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Replaces COURSES for this test only. T1 ended in March 2024, and T2 ends at 17:00 today.
        TestYTBApplication.serve("{\"types\":{\"getRecommendCourse\":{\"result\":["
                + "{\"trainingNo\":\"T1\",\"trainingName\":\"犬猫麻醉\",\"trainingStartTime\":\"2024-03-05 09:00:00\",\"trainingEndTime\":\"2024-03-05 17:00:00\"},"
                + "{\"trainingNo\":\"T2\",\"trainingName\":\"影像诊断\",\"trainingStartTime\":\"2024-03-20 09:00:00\",\"trainingEndTime\":\"" + today + " 17:00:00\"}]}}}");
        open(2);
        // Each icon is compared by the resource it was created from: hui for the course that is
        // over, hong for the one ending today.
        assertEquals(R.drawable.hui, shadowOf(row(0).monthIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.hong, shadowOf(row(1).monthIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFailedRequestLeavesTheTimelineEmpty() throws Exception {
        // The server is stopped before the screen opens, and the timeline is expected to end with
        // no rows.
        TestYTBApplication.stopServer();
        open(0);
        // The condition is never true, so this lasts its full 500 limit before the count is
        // checked again.
        Wait.until(() -> false, 500);
        assertEquals(0, courses().getCount());
    }
}
