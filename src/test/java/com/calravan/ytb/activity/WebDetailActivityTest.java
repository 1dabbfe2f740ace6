/*
 * Tests the detail screen, opened with a WebConfigure of type, number and address, against a
 * scripted server. Without an address, the screen asks getDataInfo and, on success, attaches a
 * WebView that loads the detail URL. A failed answer leaves no WebView. A notice answer with
 * Activitytype 4 closes the screen and starts WebViewA on the linked address. With an address, the
 * screen loads it directly and asks nothing. Further tests cover the replies, the share button
 * while logged out, and the buy button of a video.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.view.DetailBottomToolView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The detail page, as the lists open it with a web configuration: an article is asked for and then
 * shown, a notice that is an outside link goes to the web screen, a case teaching page with its own
 * address loads without asking.
 */
@RunWith(RobolectricTestRunner.class)
public class WebDetailActivityTest {

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Searches depth-first from the given view. A WebView is returned as is, and a ViewGroup's
     * children are searched in order with the first hit returned. Null means the subtree holds
     * none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A null url is passed for screens that must ask the server for their content.
     */
    private static WebDetailActivity open(String type, String no, String url) {
        WebConfigure configure = new WebConfigure();
        configure.setType(type);
        configure.setNo(no);
        configure.setUrl(url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDetailActivity.class).putExtra("webConfigure", configure);
        return Robolectric.buildActivity(WebDetailActivity.class, intent).setup().get();
    }

    private static WebView page(WebDetailActivity screen) {
        return webView(screen.getWindow().getDecorView());
    }

    @Test
    public void anArticleIsAskedForThenShown() throws Exception {
        // The when block names the dataType and dataNo that this open call sends.
        TestYTBApplication.serve("{\"types\":{\"getDataInfo\":{\"when\":{\"dataType\":\"10\",\"dataNo\":\"A1\"},\"result\":{\"title\":\"犬瘟热\"}}}}");
        WebDetailActivity screen = open("10", "A1", null);
        // The WebView appears only after the answer is handled, so the test waits for it.
        Wait.until(() -> page(screen) != null);
        assertEquals("10", TestYTBApplication.lastRequest("getDataInfo").getString("dataType"));
        // The loaded address is the one GlobalObject builds from type 10 and number A1, and it
        // points at the article page.
        assertEquals(GlobalObject.getDetailUrl("10", "A1"), shadowOf(page(screen)).getLastLoadedUrl());
        assertTrue(shadowOf(page(screen)).getLastLoadedUrl().contains("/appPage/ArticleInfo.html?text="));
    }

    @Test
    public void aFailedAskShowsNoPage() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getDataInfo\":{\"code\":\"fail\",\"message\":\"不存在\"}}}");
        WebDetailActivity screen = open("10", "A2", null);
        // Waits until the request for A2 has been sent, then a little longer so that a late page
        // would have time to appear.
        Wait.until(() -> TestYTBApplication.lastRequest("getDataInfo") != null && "A2".equals(TestYTBApplication.lastRequest("getDataInfo").getString("dataNo")));
        Wait.until(() -> false, 300);
        assertNull(page(screen));
    }

    @Test
    public void aNoticeThatIsALinkOpensTheWebScreen() throws Exception {
        // Activitytype 4 marks the answer as a link, and Remark1 carries the address passed on to
        // WebViewA.
        TestYTBApplication.serve("{\"types\":{\"getDataInfo\":{\"result\":{\"Activitytype\":\"4\",\"Remark1\":\"http://example.org/act\"}}}}");
        WebDetailActivity screen = open("13", "N1", null);
        Wait.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewA.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.org/act", ((WebConfigure) web.getSerializableExtra("webConfigure")).getUrl());
    }

    @Test
    public void aTeachingPageWithItsAddressLoadsWithoutAsking() throws Exception {
        TestYTBApplication.serve("{\"types\":{}}");
        WebDetailActivity screen = open("43", "T1", "http://example.org/teach?text=x");
        assertEquals("http://example.org/teach?text=x", shadowOf(page(screen)).getLastLoadedUrl());
        // No getDataInfo request is recorded, because the given address is loaded at once.
        assertNull(TestYTBApplication.lastRequest("getDataInfo"));
    }

    @Test
    public void repliesAnsweredWithoutAResultLeaveTheScreenOpen() throws Exception {
        // The getAsk3 answer has a count of 0 and no result list.
        TestYTBApplication.serve("{\"types\":{\"getAsk3\":{\"count\":0}}}");
        WebDetailActivity screen = open("43", "T1", "http://example.org/teach?text=x");
        XListView list = screen.findViewById(R.id.list_view);
        // Calling onLoadMore on the replies list's listener sends getAsk3.
        org.robolectric.util.ReflectionHelpers.<XListView.IXListViewListener>getField(list, "mListViewListener").onLoadMore();
        Wait.until(() -> TestYTBApplication.lastRequest("getAsk3") != null);
        Wait.until(() -> false, 300);
        // The empty answer must leave the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aBottomButtonTappedWithNoUserLoggedInAsksToLogIn() throws Exception {
        TestUsers.loggedOut();
        TestYTBApplication.serve("{\"types\":{\"getDataInfo\":{\"result\":{\"title\":\"犬瘟热\"}}}}");
        WebDetailActivity screen = open("3", "A3", null);
        View share = screen.findViewById(R.id.tools_btn_view).findViewById(R.id.share);
        // The share button shows only once the article answer has arrived.
        Wait.until(() -> share.getVisibility() == View.VISIBLE);
        share.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Besides the toast asking to log in, no screen is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theBuyButtonOfAVideoLeavesNoSpinner() throws Exception {
        // The user's statue is set to 1 before opening a video of type 15 whose answer has a
        // shopNo, which brings up the buy button.
        TestUsers.loggedIn().setStatue("1");
        TestYTBApplication.serve("{\"types\":{\"getDataInfo\":{\"result\":{\"title\":\"犬瘟热\",\"shopNo\":\"S1\"}}}}");
        WebDetailActivity screen = open("15", "V1", null);
        DetailBottomToolView tools = screen.findViewById(R.id.tools_btn_view);
        Wait.until(() -> tools.findViewById(R.id.goumaixilie).getVisibility() == View.VISIBLE);
        tools.findViewById(R.id.goumaixilie).performClick();
        // After the buy button is tapped, the latest dialog must not still be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
