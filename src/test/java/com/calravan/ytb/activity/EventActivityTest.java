/*
 * Builds EventActivity the way the recruitment list does, with type 2, a Recruitmentt and its url,
 * and checks what that mode shows and shares. The page loads into the web view, while the reply
 * bar and the detail button stay hidden. The share button starts nothing until the web chrome
 * client reports full progress. After that it starts ShareActivity with the recruitment's title
 * and image, the user's number, and the page url with "APP" removed.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.utilac.ShareActivity;
import com.calravan.ytb.model.Recruitmentt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A recruitment's page (EventActivity, type 2) as the recruitment list opens it: the page in a web
 * view, no reply box, and a share button that works once the page has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {

    /**
     * Agrees to the policy and logs in before building, so the share intent can carry the user's
     * number.
     */
    private EventActivity open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Recruitmentt recruitmentt = new Recruitmentt();
        recruitmentt.setNo("R2");
        recruitmentt.setTitle("招聘兽医");
        recruitmentt.setSmallmap("img/r2.jpg");
        recruitmentt.setRetype("1");
        recruitmentt.setUrl("https://jobs.example/APPr2");
        // Type 2 selects the recruitment mode, and the url extra is what the web view is expected
        // to load.
        Intent intent = new Intent(YTBApplication.getInstance(), EventActivity.class)
                .putExtra("type", 2).putExtra("recruitmentt", recruitmentt).putExtra("url", "https://jobs.example/APPr2");
        return Robolectric.buildActivity(EventActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheRecruitmentPageWithoutAReplyBox() {
        EventActivity screen = open();
        WebView page = screen.findViewById(R.id.view_event_webview);
        assertEquals("https://jobs.example/APPr2", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, screen.findViewById(R.id.event_ll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.event_btn_detail).getVisibility());
    }

    @Test
    public void sharesThePageOnlyOnceItHasLoaded() {
        EventActivity screen = open();
        View share = screen.findViewById(R.id.tv_rightview_include_header);
        share.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        WebView page = screen.findViewById(R.id.view_event_webview);
        // Calling the chrome client's onProgressChanged with 100 stands for a finished load, which
        // is what the share button waits for.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        share.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("招聘兽医", intent.getStringExtra("title"));
        // The shared url is the loaded one with "APP" taken out of its last segment, so APPr2
        // becomes r2.
        assertEquals("https://jobs.example/r2", intent.getStringExtra("url"));
        assertEquals("img/r2.jpg", intent.getStringExtra("imgUrl"));
        assertEquals("U20200101001", intent.getStringExtra("useno"));
    }
}
