/*
 * Tests MainActivity's fifth bottom tab, whose WebViewF shows a page inside a QFWebView. The test
 * commits the tab switch and finds the fragment. It waits a fixed time for loading, then checks
 * the last URL loaded by the inner WebView and that the nav header is hidden.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web tab as MainActivity's fifth bottom button opens it: its page, without the nav header. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFTest {

    @Test
    public void webTabLoadsItsPageWithoutHeader() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.view5).performClick();
        // Runs the pending transaction so that WebViewF is already among the fragments.
        main.getSupportFragmentManager().executePendingTransactions();
        WebViewF web = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebViewF) {
                web = (WebViewF) f;
            }
        }
        // The condition is never true, so this simply waits out the limit of 200 to give the page
        // time to load.
        Wait.until(() -> false, 200);
        // QFWebView wraps the platform WebView, and the shadow is read from the inner view.
        android.webkit.WebView view = ((com.calravan.ytb.QFView.QFWebView) web.getView().findViewById(R.id.qf_web_view)).getWebView();
        assertEquals("https://appinterface.example/s6", shadowOf(view).getLastLoadedUrl());
        assertEquals(android.view.View.GONE, web.getNavRootHeader().getVisibility());
    }
}
