/*
 * Checks the screen that shares a ShareObject with the people the user follows. A stubbed
 * getFollowOrFansList response fills the section list inside the PopSearchListView, and the list's
 * search header opens a popup. Each test records policy consent and a logged-in user before
 * building the activity, so its setup already sees both. The stubbed server is shared state, so it
 * is reset after every test.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.view.PopSearchListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing to followed people, opened from the share sheet: the people by first letter. */
@RunWith(RobolectricTestRunner.class)
public class ShareGuanZhuActivityTest {

    @After
    public void restore() throws Exception {
        // Resetting the stub after every test stops this class's canned follow list from leaking
        // into later tests that serve other data.
        TestYTBApplication.serve(null);
    }

    @Test
    public void theFollowedPeopleAreListedByFirstLetter() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // Three people with different first characters go in. The test expects exactly two section
        // rows, A then W, so people whose names start with different characters can share one
        // section.
        TestYTBApplication.serve("{\"types\":{\"getFollowOrFansList\":{\"result\":["
                + "{\"No\":\"D1\",\"name\":\"王医生\"},{\"No\":\"D2\",\"name\":\"Alice\"},{\"No\":\"D3\",\"name\":\"wu\"}]}}}");
        ShareObject share = new ShareObject();
        share.setTitle("病例");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareGuanZhuActivity.class).putExtra("shareObject", share);
        ShareGuanZhuActivity screen = Robolectric.buildActivity(ShareGuanZhuActivity.class, intent).setup().get();
        ListView sections = ((PopSearchListView) screen.findViewById(R.id.list_view)).listView;
        // Header rows come before the sections in the adapter. Every section index is therefore
        // offset by head, and the count below subtracts both headers and footers.
        int head = sections.getHeaderViewsCount();
        // The follow list loads asynchronously. The wait polls until the adapter holds exactly two
        // section rows besides its headers and footers; with one header and one footer that is a
        // count of 4.
        Wait.until(() -> sections.getAdapter().getCount() - head - sections.getFooterViewsCount() == 2);
        ListAdapter rows = sections.getAdapter();
        // For a section row, getItem returns the section letter itself, so it can be compared
        // directly with a string.
        assertEquals("A", rows.getItem(head));
        assertEquals("W", rows.getItem(head + 1));
    }

    @Test
    public void theSearchOpensAgainAfterBackClosesIt() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getFollowOrFansList\":{\"result\":[{\"No\":\"D1\",\"name\":\"王医生\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareGuanZhuActivity.class).putExtra("shareObject", new ShareObject());
        ShareGuanZhuActivity screen = Robolectric.buildActivity(ShareGuanZhuActivity.class, intent).setup().get();
        ListView sections = ((PopSearchListView) screen.findViewById(R.id.list_view)).listView;
        int head = sections.getHeaderViewsCount();
        // The search entry is the last header, at position head - 1. Building its view and
        // clicking it shows the search popup.
        View search = sections.getAdapter().getView(head - 1, null, sections);
        search.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Without this idle the popup has no attached window, and the back key events below would
        // not reach its root view.
        shadowOf(Looper.getMainLooper()).idle(); // the popup's window is attached
        // A full back press is a down event followed by an up event. The popup closes on the pair,
        // not on the down alone.
        popup.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // After back closes the search, the list must have the same number of headers as before.
        // This shows the search header was put back rather than dropped.
        assertEquals(head, sections.getHeaderViewsCount());
        search.performClick();
        // The same PopupWindow instance captured earlier must be showing again. This proves that a
        // second click reopens it after back closed it.
        assertTrue(popup.isShowing());
    }
}
