/*
 * Opens the common web screen with a "url" extra as a logged-in user and checks that its WebView,
 * wv_details_content_layout, loaded exactly that address.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The common web screen (opened by class name from server data with a "url"). */
@RunWith(RobolectricTestRunner.class)
public class WebCommonActivityTest {

    @Test
    public void theGivenPageIsLoaded() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebCommonActivity.class)
                .putExtra("url", "https://pages.example/notice/3");
        WebCommonActivity screen = Robolectric.buildActivity(WebCommonActivity.class, intent).setup().get();
        // The address is expected back unchanged, with no prefix or query added.
        assertEquals("https://pages.example/notice/3",
                shadowOf((WebView) screen.findViewById(R.id.wv_details_content_layout)).getLastLoadedUrl());
    }
}
