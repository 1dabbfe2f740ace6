/*
 * Opens the user's own doctor particulars with no extras, against one served review page of two
 * rows and a total count of 12. It checks how the first row is rendered, that the header count
 * comes from the server's count, and that the request asks for the logged-in user as the doctor.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user's own doctor particulars (personal info in the function grid): the user reviews. */
@RunWith(RobolectricTestRunner.class)
public class DoctorParticularsActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void theReviewsAndTheirCountAreShown() throws Exception {
        // The count is 12 while only two results come back. The header must therefore use the
        // count field, not the number of rows.
        TestYTBApplication.serve("{\"types\":{\"getdoctpinjist\":{\"count\":12,\"result\":[{\"id\":1,\"c_name\":\"张女士\",\"evecontext\":\"耐心细致\",\"satdegree\":\"5\"},{\"id\":2}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        DoctorParticularsActivity screen = Robolectric.buildActivity(DoctorParticularsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_activity_list_search_layout);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 2);
        assertEquals(2, rows.getCount());
        View first = rows.getView(0, null, list);
        assertEquals("张女士", ((TextView) first.findViewById(R.id.item_pcs_name)).getText().toString());
        // A satdegree of "5" is shown as the label 很满意.
        assertEquals("很满意", ((TextView) first.findViewById(R.id.item_pcs_time)).getText().toString());
        assertEquals("用户评价（12人）", ((TextView) screen.findViewById(R.id.yonhushutext)).getText().toString());
        // With no extras given, the doctor whose reviews are requested is the logged-in user.
        assertEquals("U20200101001", lastRequest("getdoctpinjist").getString("doctorNo"));
    }
}
