/*
 * Checks the picture-share card built from a ShareObject. A helper fills the share's title, type,
 * content number and URL, stubs getShortUrl with a fixed short link and builds the activity. One
 * case expects the title on the card and a short-link request for a video page. The other expects
 * the screen to close when the given URL is not the app's own link.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.ShareObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picture share, opened from the share view's "图片分享": the card with its QR code. */
@RunWith(RobolectricTestRunner.class)
public class SharePictureATest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Every test goes through open, so consent, login and the getShortUrl stub are always in place
     * before the activity is built.
     */
    private SharePictureA open(String type, String url) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getShortUrl\":{\"result\":\"http://127.0.0.1/s/abc\"}}}");
        ShareObject share = new ShareObject();
        share.setTitle("犬猫麻醉监护");
        share.setShareType(type);
        share.setShareContentNo("V3");
        share.setUrl(url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePictureA.class).putExtra("shareObject", share);
        return Robolectric.buildActivity(SharePictureA.class, intent).setup().get();
    }

    @Test
    public void aVideoCardGetsItsShortLink() throws Exception {
        // Share type "15" with a null URL is the video case. The card must show the title and
        // request a short link for the video page.
        SharePictureA screen = open("15", null);
        assertEquals("犬猫麻醉监护", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        // The short-link request is sent in the background, so the test waits until the stub has
        // recorded one.
        Wait.until(() -> TestYTBApplication.lastRequest("getShortUrl") != null);
        // Only the path part of the URL parameter is checked, with contains, because the host in
        // front of it is not part of this test.
        assertTrue(TestYTBApplication.lastRequest("getShortUrl").getString("url").contains("/weChat/index.html#/pages/video/video?text="));
    }

    @Test
    public void aCardWithoutTheAppsLinkCloses() throws Exception {
        // Share type "9" with a URL that is not the app's link must finish the activity straight
        // after setup.
        SharePictureA screen = open("9", "http://other.example/p/1");
        assertTrue(screen.isFinishing());
    }
}
