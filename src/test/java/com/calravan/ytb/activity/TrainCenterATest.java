/*
 * Tests that the training centre lists served trainings, shows a month label only where the month
 * changes, asks the server for course type 29, and opens the lecturer web page when a training is
 * tapped. Each test logs in first and clears the served reply afterwards.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.TrainingCenter.TrainingTimeItemView;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The training centre (TrainCenterA, opened from the function module FIG0000106 with a title): trainings by month, a tap opens the lecturer page. */
@RunWith(RobolectricTestRunner.class)
public class TrainCenterATest {

    /**
     * T1 and T2 start in January and T3 in February. The month label is therefore expected on rows
     * 0 and 2 and hidden on row 1.
     */
    private static final String TRAININGS = "{\"types\":{\"getRecommendCourse\":{\"result\":["
            + "{\"trainingNo\":\"T1\",\"trainingName\":\"外科实训\",\"trainingStartTime\":\"2026-01-05 09:00:00\",\"trainingEndTime\":\"2026-01-06 18:00:00\",\"lecturer_id\":\"L1\"},"
            + "{\"trainingNo\":\"T2\",\"trainingName\":\"影像实训\",\"trainingStartTime\":\"2026-01-20 09:00:00\",\"trainingEndTime\":\"2026-01-21 18:00:00\",\"lecturer_id\":\"L2\"},"
            + "{\"trainingNo\":\"T3\",\"trainingName\":\"麻醉实训\",\"trainingStartTime\":\"2026-02-03 09:00:00\",\"trainingEndTime\":\"2026-02-04 18:00:00\",\"lecturer_id\":\"L3\"}]}}}";

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void listsTheTrainingsWithTheMonthOnTheFirstOfEachMonth() throws Exception {
        // The reply is served before the screen is built, because building it starts the request.
        TestYTBApplication.serve(TRAININGS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainCenterA.class);
        intent.putExtra("title", "培训中心");
        TrainCenterA a = Robolectric.buildActivity(TrainCenterA.class, intent).setup().get();
        XListView list = a.findViewById(R.id.list_view);
        // Unwraps the XListView's adapter so that counts and positions cover trainings only,
        // without header or footer.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Rows arrive asynchronously after setup, so the test waits for all three.
        Wait.until(() -> rows.getCount() == 3);
        assertEquals("培训中心", a.getTitleTV().getText().toString());
        assertEquals(View.VISIBLE, ((TrainingTimeItemView) rows.getView(0, null, list)).getMonthTV().getVisibility());
        // INVISIBLE, not GONE: the second row keeps the label's space but shows no month.
        assertEquals(View.INVISIBLE, ((TrainingTimeItemView) rows.getView(1, null, list)).getMonthTV().getVisibility());
        assertEquals(View.VISIBLE, ((TrainingTimeItemView) rows.getView(2, null, list)).getMonthTV().getVisibility());
        JSONObject sent = null;
        // Scans every request and keeps the last one of type getRecommendCourse. Requests without
        // params are skipped.
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if (r.getJSONObject("params") != null && "getRecommendCourse".equals(r.getJSONObject("params").getString("type"))) {
                sent = r.getJSONObject("params");
            }
        }
        assertEquals("29", sent.getString("courseType"));

        // The list position and the row id differ by one, which is the offset the list's header
        // adds, so this taps the second training.
        list.performItemClick(null, 2, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewA.class.getName(), next.getComponent().getClassName());
        // Only the lecturer page's path and the start of its query are checked, not the value
        // after text=.
        assertTrue(next.getStringExtra("url").contains("/questionAnswer/index.html#/pages/lecturer/lecturer?pageType=1&text="));
    }
}
