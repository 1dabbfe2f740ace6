/*
 * Tests the job and hospital search screen, opened with a title extra and with a scripted
 * getcompayngt answer of one position. A typed keyword leads to a request and a one-row list. An
 * empty box sends no request, and pulling the list with an empty box must leave the loading dialog
 * closed.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Searching jobs or hospitals, opened from the talents screen's search button. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private SearchJobActivity open(String title) throws Exception {
        // The served answer holds one row with count 1, which the job-search test waits to see in
        // the list.
        TestYTBApplication.serve("{\"types\":{\"getcompayngt\":{\"count\":1,\"result\":[{\"ID\":\"J1\",\"postoffice\":\"宠物医生\"}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchJobActivity.class).putExtra("title", title);
        return Robolectric.buildActivity(SearchJobActivity.class, intent).setup().get();
    }

    @Test
    public void aJobSearchAsksForPositions() throws Exception {
        SearchJobActivity screen = open("找工作");
        ((EditText) screen.findViewById(R.id.search_et)).setText("医生");
        screen.findViewById(R.id.search_iv).performClick();
        ListAdapter rows = ((HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.lv_activity_sub_list_layout))
                .getAdapter()).getWrappedAdapter();
        // The list fills only after the answer arrives, so the test waits on the wrapped adapter,
        // which leaves out header and footer views.
        Wait.until(() -> rows.getCount() == 1);
        assertEquals(1, rows.getCount());
        // When the screen is opened with the job title, the request carries stycomtype 0.
        assertEquals("0", lastRequest("getcompayngt").getString("stycomtype"));
    }

    @Test
    public void anEmptySearchSendsNothing() throws Exception {
        SearchJobActivity screen = open("找医院");
        screen.findViewById(R.id.search_iv).performClick();
        // A null last request shows that the tap with an empty box sent nothing.
        assertNull(lastRequest("getcompayngt"));
    }

    @Test
    public void pullingWithAnEmptyBoxClosesTheLoadingDialog() throws Exception {
        SearchJobActivity screen = open("找工作");
        XListView list = screen.findViewById(R.id.lv_activity_sub_list_layout);
        org.robolectric.util.ReflectionHelpers.<XListView.IXListViewListener>getField(list, "mListViewListener").onRefresh();
        // The refresh is called straight on the list's stored listener; afterwards the latest
        // dialog must not be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
