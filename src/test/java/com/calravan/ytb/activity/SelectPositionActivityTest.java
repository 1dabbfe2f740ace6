/*
 * Tests the screen that lists the positions published under the logged-in user's h_account and
 * hands one back. Before the screen starts with a title extra, the user's h_account is set, the
 * local database opened and a one-position answer for getreofficelist loaded. The test waits for
 * the single row and checks the request sent and the row's texts. It then clicks the row and reads
 * the position back from the result.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking one of the hospital's published positions (opened by class name, with an optional "title"). */
@RunWith(RobolectricTestRunner.class)
public class SelectPositionActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void theHospitalsPositionsShowAndAPickedOneGoesBack() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setH_account("H100");
        YTBApplication.getInstance().getDbHelper().openDatabase(); // the local database with the city list, as the start opens it
        TestYTBApplication.serve("{\"types\":{\"getreofficelist\":{\"result\":[{\"no\":\"P1\",\"postoffice\":\"助理兽医\","
                + "\"company_name\":\"安心宠物医院\",\"salary_expectation\":\"6000\",\"update_time\":\"2024-03-01\","
                + "\"working_life\":\"1年\",\"cityno\":\"330100\",\"education\":\"本科\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPositionActivity.class).putExtra("title", "选择职位");
        SelectPositionActivity screen = Robolectric.buildActivity(SelectPositionActivity.class, intent).setup().get();
        // The title extra becomes the header text.
        assertEquals("选择职位", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        ListView list = screen.findViewById(R.id.lv_group_member);
        int head = list.getHeaderViewsCount();
        // Header and footer views are part of the adapter count, so they are subtracted to count
        // only the data rows.
        Wait.until(() -> list.getAdapter().getCount() - head - list.getFooterViewsCount() == 1);
        JSONObject sent = null;
        // Every recorded request is scanned and the last getreofficelist one is kept; if none was
        // made, sent stays null and the next line throws a NullPointerException.
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("getreofficelist".equals(r.getJSONObject("params").getString("type"))) {
                sent = r.getJSONObject("params");
            }
        }
        assertEquals("H100", sent.getString("h_account"));
        // The first data row sits at the position just after the header views.
        View row = list.getAdapter().getView(head, null, list);
        assertNotNull(Views.withText(row, "助理兽医"));
        assertNotNull(Views.withText(row, "安心宠物医院"));
        assertNotNull(Views.withText(row, "本科"));
        // The city name comes from the local city list for the answer's cityno, not from the
        // answer itself.
        assertNotNull(Views.withText(row, "杭州市"));

        list.performItemClick(row, head, list.getAdapter().getItemId(head));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The picked position is returned as a JSON string in the position extra, parsed back here
        // to read its number.
        assertEquals("P1", JSON.parseObject(shadowOf(screen).getResultIntent().getStringExtra("position")).getString("no"));
    }
}
