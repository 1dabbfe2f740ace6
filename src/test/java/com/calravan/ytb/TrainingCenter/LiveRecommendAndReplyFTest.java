/*
 * Opens LiveDetailA for R1 and works with its LiveRecommendAndReplyF tab: the questions from
 * getAsk3, the invitation shown when there are none, and the report, share and collect buttons.
 * open serves the detail, the given questions answer and a collection answer, then waits for the
 * fragment's view. It reports the web page as fully loaded by hand, then waits for the getAsk3
 * request plus a short settle. Recorded requests and started activities are then read back to
 * check what each button sent.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.util.AESUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A live's first tab (LiveRecommendAndReplyF in LiveDetailA opened with "roomId"): its questions, reporting and collecting the live. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecommendAndReplyFTest {

    private LiveDetailA screen;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Returns the fragment's root view; the tests look up their widgets inside it.
     */
    private View open(String asks) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getLiveDetailInfo\":{\"result\":{\"info\":{\"liveId\":\"R1\",\"liveName\":\"猫肾病直播\",\"liveImage\":\"l.png\","
                + "\"liveStartTime\":\"2099-01-01 10:00:00\",\"liveEndTime\":\"2099-01-01 12:00:00\"}}},"
                + "\"getAsk3\":" + asks + ",\"collection\":{\"result\":{\"No\":\"C1\"}}}}");
        screen = Robolectric.buildActivity(LiveDetailA.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveDetailA.class).putExtra("roomId", "R1")).setup().get();
        // A one-element array because the lambda cannot assign a local; the last matching fragment
        // that has a view wins.
        Fragment[] page = new Fragment[1];
        Wait.until(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof LiveRecommendAndReplyF && f.getView() != null) {
                    page[0] = f;
                }
            }
            return page[0] != null;
        });
        // the live's page has loaded (the web engine's report, which Robolectric's WebView does not make)
        WebView web = ReflectionHelpers.<QFWebView>getField(page[0], "webView").getWebView();
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // Wait for the questions request, then let 300 pass so its answer is applied before open
        // returns.
        Wait.until(() -> TestYTBApplication.server.requests().stream().anyMatch(r -> r.getJSONObject("params") != null
                && "getAsk3".equals(r.getJSONObject("params").getString("type"))));
        Wait.until(() -> false, 300);
        return page[0].getView();
    }

    /**
     * Returns the params of the latest request of this type, or null. Requests without params are
     * skipped so that getString never runs on a null object.
     */
    private static JSONObject last(String type) {
        JSONObject found = null;
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if (r.getJSONObject("params") != null && type.equals(r.getJSONObject("params").getString("type"))) {
                found = r.getJSONObject("params");
            }
        }
        return found;
    }

    @Test
    public void listsTheLivesQuestions() throws Exception {
        // The when clause matches only dataType 17 with dataNo R1, so two rows appear only if the
        // fragment asks with exactly those values.
        View page = open("{\"when\":{\"dataType\":\"17\",\"dataNo\":\"R1\"},\"count\":2,\"result\":[{\"ID\":\"A1\",\"content\":\"剂量多少\"},{\"ID\":\"A2\",\"content\":\"疗程多久\"}]}");
        ListView list = page.findViewById(R.id.list_view);
        // Rows are counted without headers and footers.
        Wait.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void withoutQuestionsItInvitesTheFirst() throws Exception {
        // With zero questions the invitation is a header view, so every header is rendered and
        // searched for its text.
        View page = open("{\"count\":0,\"result\":[]}");
        ListView list = page.findViewById(R.id.list_view);
        View first = null;
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View h = list.getAdapter().getView(i, null, list);
            if (Views.withText(h, "没有评论，快来抢沙发") != null) {
                first = h;
            }
        }
        assertNotNull(first);
    }

    @Test
    public void reportsSharesAndCollectsTheLive() throws Exception {
        View page = open("{\"count\":0,\"result\":[]}");
        page.findViewById(R.id.report_tv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.calravan.ytb.activity.ReportA", next.getComponent().getClassName());
        // The report screen receives the live as dataType 17 and dataNo R1.
        assertEquals("17", next.getStringExtra("dataType"));
        assertEquals("R1", next.getStringExtra("dataNo"));
        page.findViewById(R.id.share_iv).performClick();
        // The share link is the live page address followed by an AES-encrypted JSON text. The part
        // after that prefix decrypts back to the same dataNo and dataType.
        String link = ((ShareObject) shadowOf(screen).getNextStartedActivity().getSerializableExtra("shareObject")).getUrl();
        String livePage = MCBaseAPI.ROOT_URL + "/weChat/index.html#/pages/liveDetail/liveDetail?text=";
        assertTrue(link.startsWith(livePage));
        JSONObject shared = JSON.parseObject(AESUtil.decryptAES(link.substring(livePage.length())));
        assertEquals("R1", shared.getString("dataNo"));
        assertEquals("17", shared.getString("dataType"));
        // Collecting sends a collection request that names the live and its title.
        page.findViewById(R.id.collection).performClick();
        Wait.until(() -> last("collection") != null);
        assertEquals("R1", last("collection").getString("dataNo"));
        assertEquals("猫肾病直播", last("collection").getString("dataTitle"));
    }
}
