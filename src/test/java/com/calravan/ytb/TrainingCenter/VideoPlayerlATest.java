/*
 * Tests the video player's top tabs, and which pages they show depending on whether the AI info
 * request returns data. open installs canned answers and starts the screen. It then waits for the
 * getVideoAiInfo2 request and for the tab row to reach the expected child count. tabTitles and
 * page read the row and switch the ViewPager so its views can be found. Every test logs in first,
 * and restore clears the canned answers afterwards.
 */
package com.calravan.ytb.TrainingCenter;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.bottomBtnBarView.LineBtnView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The video player screen (VideoPlayerlA, opened from a video row with videoNo, listType "1", listId): its tabs and the AI summary and PPT views. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerlATest {

    /**
     * Series and detail answers shared by every test, written without outer braces so extra type
     * entries can follow after a comma.
     */
    private static final String BASE = "\"getVideoSeriesInfo\":{\"result\":{\"class_name\":\"心脏系列\",\"course_list\":[{\"videoNo\":\"V1\",\"videoName\":\"犬心脏超声\"}]}},"
            + "\"getVideoDetailInfo\":{\"result\":{\"video\":{\"videoNo\":\"V1\",\"videoName\":\"犬心脏超声\",\"salePrice\":0,\"saleIntegral\":0}}}";

    private VideoPlayerlA screen;
    private LinearLayout tabs;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private void open(String ai, int tabCount) throws Exception {
        // When ai is null no getVideoAiInfo2 answer is installed. The request is still sent, and
        // the screen falls back to two tabs.
        TestYTBApplication.serve("{\"types\":{" + BASE + (ai == null ? "" : ",\"getVideoAiInfo2\":{\"result\":{\"$aes\":" + ai + "}}") + "}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerlA.class)
                .putExtra("videoNo", "V1").putExtra("listType", "1").putExtra("listId", "K1");
        screen = Robolectric.buildActivity(VideoPlayerlA.class, intent).setup().get();
        tabs = screen.findViewById(R.id.top_btn_ll);
        // Waiting for the AI request first makes sure the tab count is checked only after the
        // screen has had the chance to add the AI tabs.
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getVideoAiInfo2".equals(r.getJSONObject("params").getString("type"))));
        Wait.until(() -> tabs.getChildCount() == tabCount);
    }

    private List<String> tabTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((LineBtnView) tabs.getChildAt(i)).getBtnView().getTitleTV().getText().toString());
        }
        return titles;
    }

    /**
     * The title must be one of tabTitles. Otherwise indexOf gives -1 and getChildAt returns null,
     * so the click throws.
     */
    private <T extends View> T page(String title, Class<T> type) {
        ((LineBtnView) tabs.getChildAt(tabTitles().indexOf(title))).performClick();
        ViewPager pager = screen.findViewById(R.id.view_page);
        // Runs the pending main-thread work so the pager has switched pages before its views are
        // searched.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Returns the first view of the type anywhere under the pager, or null if none is
        // attached.
        return Views.ofType(pager, type);
    }


    @Test
    public void withAiDataTheSummaryAndPptTabsShowTheirItems() throws Exception {
        open("{\"outline\":\"本课讲解超声切面\",\"chapterList\":[{\"title\":\"切面一\",\"start\":10},{\"title\":\"切面二\",\"start\":60}],"
                + "\"pptList\":[{\"image\":\"p1.png\",\"start_position\":5},{\"image\":\"p2.png\",\"start_position\":50},{\"image\":\"p3.png\",\"start_position\":90}]}", 4);
        assertEquals(List.of("章节", "AI总结", "AI课件", "讨论区"), tabTitles());
        VideoAiSummaryView summary = page("AI总结", VideoAiSummaryView.class);
        assertNotNull(summary);
        // The item counts are not the raw list sizes. An outline with two chapters gives 4 summary
        // items, and three slides give 4 PPT items.
        assertEquals(4, summary.getAdapter().getItemCount());
        VideoAiPptView ppt = page("AI课件", VideoAiPptView.class);
        assertNotNull(ppt);
        assertEquals(4, ppt.getAdapter().getItemCount());
    }

    @Test
    public void withoutAiDataOnlyTheChaptersAndTheDiscussionShow() throws Exception {
        open(null, 2);
        assertEquals(List.of("章节", "讨论区"), tabTitles());
        // With only the chapters and discussion tabs, the discussion list is still requested as
        // getAskList.
        assertTrue(TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getAskList".equals(r.getJSONObject("params").getString("type"))));
    }

    @Test
    public void aFailedSeriesRequestClosesTheLoadingDialog() throws Exception {
        // Only the series request is answered, and with a failure. The test checks that the
        // failure path hides the dialog.
        TestYTBApplication.serve("{\"types\":{\"getVideoSeriesInfo\":{\"code\":\"fail\",\"message\":\"系列已下架\"}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerlA.class)
                .putExtra("videoNo", "V1").putExtra("listType", "1").putExtra("listId", "K1");
        screen = Robolectric.buildActivity(VideoPlayerlA.class, intent).setup().get();
        // loadingDialog is read directly from the activity, which this test can do because it sits
        // in the same package.
        Wait.until(() -> lastRequest("getVideoSeriesInfo") != null && !screen.loadingDialog.isShowing());
        assertFalse(screen.loadingDialog.isShowing());
    }
}
