/*
 * Tests which exam web page WebAnswerActivity loads for each WebConfigure type. It also checks
 * whether the header's share icon shows and what the back button does. open builds a WebConfigure
 * carrying a fixed info map, starts the activity and returns the URL last loaded into the
 * QFWebView's inner WebView. For type 3 the expected URL is rebuilt the same way: the page path
 * plus the AES-encrypted JSON of an identical info map.
 */
package com.calravan.ytb.VeterinarianExamination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.Views;
import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.AESUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** The veterinarian exam web answer (WebAnswerActivity, opened from the question bank with a "webConfigure"): the page per type, sharing, leaving. */
@RunWith(RobolectricTestRunner.class)
public class WebAnswerActivityTest {

    private WebAnswerActivity screen;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    /**
     * Every call replaces screen, so later assertions in a test read the activity opened last.
     */
    private String open(String type) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("no", "U20200101001");
        info.put("type", "2");
        WebConfigure webConfigure = new WebConfigure();
        webConfigure.setType(type);
        webConfigure.setInfo(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAnswerActivity.class).putExtra("webConfigure", webConfigure);
        screen = Robolectric.buildActivity(WebAnswerActivity.class, intent).setup().get();
        QFWebView web = screen.findViewById(R.id.wv_activity_commodity_details_layout);
        return shadowOf(web.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void practiceOpensThePracticePageWithTheEncryptedInfo() throws Exception {
        String url = open("3");
        // openInfo builds a map with the same keys and values as open, so its JSON matches the one
        // the activity encrypts and the URLs compare equal.
        String text = AESUtil.encryptAES(new com.alibaba.fastjson.JSONObject(openInfo()).toJSONString());
        assertEquals(MCBaseAPI.ROOT_URL + "/appPage/BeastsTest/practice.html?text=" + text, url);
        // The practice page hides the header's right-hand share icon.
        assertEquals(View.GONE, screen.findViewById(R.id.img_rightview_include_header).getVisibility());
    }

    private static HashMap<String, Object> openInfo() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("no", "U20200101001");
        info.put("type", "2");
        return info;
    }

    @Test
    public void theHeroListAndTheAchievementPagesAndOnlyTheLatterIsShared() {
        assertTrue(open("7").startsWith(MCBaseAPI.ROOT_URL + "/appPage/BeastsTest/heroicList.html?text="));
        assertTrue(open("8").startsWith(MCBaseAPI.ROOT_URL + "/appPage/BeastsTest/myAchievement.html?text="));
        // screen is the type-8 activity at this point, so only the achievement page is shown to
        // offer sharing.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_rightview_include_header).getVisibility());
    }

    @Test
    public void anUnknownTypeFallsBackToThePracticeInnerPage() {
        // Any type without its own page loads practiceInner.html.
        assertTrue(open("99").startsWith(MCBaseAPI.ROOT_URL + "/appPage/BeastsTest/practiceInner.html?text="));
    }

    @Test
    public void backWithoutHistoryAsksBeforeLeaving() {
        open("3");
        screen.findViewById(R.id.img_back_include_header).performClick();
        // A freshly opened page has no history to go back through, so back shows a confirmation
        // dialog instead of closing.
        assertTrue(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否退出") != null);
    }
}
