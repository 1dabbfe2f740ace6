/*
 * Tests the purchase screen in the two modes that its extras choose. With a class number, it lists
 * that class's courses through getmodelsinginfocalisttimefree and shows the buy control. With only
 * a title and bigtype "0", it lists all videos through getshoptoplist. Each test serves its own
 * replies, and the rows are read through the adapter wrapped behind the list's header.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;

/** Purchasing a training's courses, opened from a veterinarian course page that is not bought. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTrainingActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void theParentClassesCoursesAreListedForBuying() throws Exception {
        // The user's points sum is served along with the courses; the two courses differ in
        // numtype and in their normal and member prices.
        TestYTBApplication.serve("{\"types\":{\"getUserIntegralSum\":{\"result\":{\"sum\":\"100\"}},"
                + "\"getmodelsinginfocalisttimefree\":{\"when\":{\"classotow\":\"PC1\"},\"count\":2,\"result\":["
                + "{\"No\":\"K1\",\"name\":\"第一课\",\"numtype\":\"1\",\"internum\":\"10\",\"internumvip\":\"5\"},"
                + "{\"No\":\"K2\",\"name\":\"第二课\",\"numtype\":\"2\",\"internum\":\"20\",\"internumvip\":\"15\"}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The empty discount extras are still passed, so the screen reads empty strings rather
        // than absent extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseTrainingActivity.class)
                .putExtra("title", "全部课程").putExtra("classno", "PC1").putExtra("bigtype", "9")
                .putExtra("lottype", "1").putExtra("full_cut", "").putExtra("discount_rate", "").putExtra("backup6", "");
        PurchaseTrainingActivity screen = Robolectric.buildActivity(PurchaseTrainingActivity.class, intent).setup().get();
        ListAdapter rows = ((HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.message_list_listview))
                .getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 2);
        assertEquals(2, rows.getCount());
        // The bigtype extra is expected to be forwarded as the request's bigtype.
        assertEquals("9", lastRequest("getmodelsinginfocalisttimefree").getString("bigtype"));
        // goumaione is expected to be visible once the courses are listed.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.goumaione).getVisibility());
    }

    @Test
    public void anEmptyAllVideosListingShowsNoRows() throws Exception {
        // A count of 0 with no result array is the empty case.
        TestYTBApplication.serve("{\"types\":{\"getshoptoplist\":{\"count\":0}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseTrainingActivity.class)
                .putExtra("title", "全部视频").putExtra("bigtype", "0");
        PurchaseTrainingActivity screen = Robolectric.buildActivity(PurchaseTrainingActivity.class, intent).setup().get();
        // The wait needs the loading dialog closed as well as the request recorded, so an empty
        // reply must still end the loading state before the zero-row check.
        Wait.until(() -> lastRequest("getshoptoplist") != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.message_list_listview))
                .getAdapter()).getWrappedAdapter().getCount());
    }
}
