/*
 * Starts the hospital picker with a phone number and a canned list of one hospital, waits for that
 * row, and checks that the list request carried the phone. It then taps the row and checks that
 * the picker returns the hospital's account and name and closes. Policy and login are set through
 * TestUsers before the activity is built. restore runs after each test so the replies served here
 * do not stay in force for later tests.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing the hospital to link, opened from linking a hospital with the checked phone number. */
@RunWith(RobolectricTestRunner.class)
public class RelatedHospitalActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void theHospitalsOfThePhoneAreListedAndOneIsChosen() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"gethospitlistauthority\":{\"count\":1,"
                + "\"result\":[{\"name\":\"瑞派宠物医院\",\"H_account\":\"h001\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelatedHospitalActivity.class)
                .putExtra("name", "选择医院").putExtra("phno", "13900000002");
        RelatedHospitalActivity screen = Robolectric.buildActivity(RelatedHospitalActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.psa_lv);
        // Only data rows are counted. With one hospital served, the adapter holds headers + 1 +
        // footers, so the difference reaches 1 once the reply is bound.
        Wait.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        JSONObject sent = null;
        // The last matching request wins. If none was sent, sent stays null and the phone check
        // below cannot pass.
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("gethospitlistauthority".equals(r.getJSONObject("params").getString("type"))) {
                sent = r.getJSONObject("params");
            }
        }
        assertEquals("13900000002", sent.getString("phno"));
        // Position headerCount is the first data row. The row view is built fresh from the adapter
        // rather than read off the screen.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("瑞派宠物医院", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.findViewById(R.id.yiyuan).performClick();
        // The picker hands back its choice through the result intent, which is read before
        // checking that the screen is finishing.
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("h001", result.getStringExtra("H_account"));
        assertEquals("瑞派宠物医院", result.getStringExtra("hospitalname"));
        assertTrue(screen.isFinishing());
    }
}
