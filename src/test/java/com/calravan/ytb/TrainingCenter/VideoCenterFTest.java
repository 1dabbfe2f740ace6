/*
 * Robolectric tests of VideoCenterF, shown on page 0 of LearningCenterA. Each test serves canned
 * answers, open starts the centre, and page returns the fragment's view once it exists, where
 * Views finds views by text or by type. The first test follows the chain: the class list, latest
 * videos and series load, a class tab repeats the video and series requests with its classId, and
 * the latest-videos title opens AllVideoA for that class. The other tests check that a failed
 * class list still lets the videos load, and that a pull to refresh replaces the ad pager's page.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.LearningCenterA;
import com.calravan.ytb.model.WebConfigure;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The video centre (VideoCenterF, page 0 of LearningCenterA): class tabs, the latest videos and the series, chained. */
@RunWith(RobolectricTestRunner.class)
public class VideoCenterFTest {

    private LearningCenterA screen;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        // Passes null to serve after every test, undoing that test's canned answers.
        TestYTBApplication.serve(null);
    }

    /**
     * Returns null until a VideoCenterF with a view is attached, so callers wait for a non-null
     * result first.
     */
    private View page() {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoCenterF && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Keeps overwriting found, so it returns the last request of the type. Requests without params
     * are skipped.
     */
    private JSONObject lastSent(String type) {
        JSONObject found = null;
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if (r.getJSONObject("params") != null && type.equals(r.getJSONObject("params").getString("type"))) {
                found = r.getJSONObject("params");
            }
        }
        return found;
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningCenterA.class)
                .putExtra("title", "全部培训").putExtra("pageCurrent", 0);
        screen = Robolectric.buildActivity(LearningCenterA.class, intent).setup().get();
    }

    @Test
    public void showsTheClassTabsVideosAndSeriesAndAClassOpensItsVideos() throws Exception {
        TestYTBApplication.serve("{\"types\":{"
                + "\"getRecomendClassList\":{\"result\":[{\"class_id\":\"C1\",\"class_name\":\"犬猫内科\"}]},"
                + "\"getVideoCenterRecomendVideoList\":{\"result\":[{\"videoNo\":\"V1\",\"videoName\":\"猫肾病\"},{\"videoNo\":\"V2\",\"videoName\":\"犬皮肤病\"}]},"
                + "\"getVideoCenterRecomendSeriesList\":{\"result\":[{\"class_id\":\"S1\",\"class_name\":\"内科系列\"}]}}}");
        open();
        // Waits for the series entry; the tab and video texts are checked only after it appears.
        Wait.until(() -> page() != null && Views.withText(page(), "内科系列") != null);
        assertNotNull(Views.withText(page(), "推荐"));
        assertNotNull(Views.withText(page(), "猫肾病"));
        assertNotNull(Views.withText(page(), "犬皮肤病"));
        // Before any class tab is picked, the video request carries an empty classId.
        assertEquals("", lastSent("getVideoCenterRecomendVideoList").getString("classId"));

        Views.withText(page(), "犬猫内科").performClick();
        // The series request's classId turning to C1 shows that the tab tap was sent on. The video
        // request must carry C1 as well.
        Wait.until(() -> "C1".equals(lastSent("getVideoCenterRecomendSeriesList").getString("classId")));
        assertEquals("C1", lastSent("getVideoCenterRecomendVideoList").getString("classId"));

        View title = Views.withText(page(), "最新视频");
        // Climbs from the text view through its parents to the enclosing VerticalSetView, whose
        // title row is the part that is clicked.
        while (!(title instanceof VerticalSetView)) {
            title = (View) title.getParent();
        }
        ((VerticalSetView) title).getTitleLL().performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The opened screen receives the tapped class's id and name as twoClassId and
        // twoClassName.
        assertEquals(AllVideoA.class.getName(), next.getComponent().getClassName());
        assertEquals("C1", next.getStringExtra("twoClassId"));
        assertEquals("犬猫内科", next.getStringExtra("twoClassName"));
    }

    @Test
    public void aFailedClassListSaysWhyAndStillLoadsTheVideos() throws Exception {
        TestYTBApplication.serve("{\"types\":{"
                + "\"getRecomendClassList\":{\"code\":\"fail\",\"message\":\"分类获取失败\"},"
                + "\"getVideoCenterRecomendVideoList\":{\"result\":[{\"videoNo\":\"V1\",\"videoName\":\"猫肾病\"}]},"
                + "\"getVideoCenterRecomendSeriesList\":{\"result\":[]}}}");
        open();
        Wait.until(() -> page() != null && Views.withText(page(), "猫肾病") != null);
        // The class list's failure message is toasted and the 推荐 tab is absent, while the video
        // list still loads.
        assertTrue(ShadowToast.showedToast("分类获取失败"));
        assertEquals(null, Views.withText(page(), "推荐"));
    }

    @Test
    public void aRefreshThatBringsAnotherAdOpensThatAd() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getAdList\":{\"result\":[{\"No\":\"AD1\",\"SmallImg\":\"/ad1.png\"}]}}}");
        open();
        // Waits until the pager holds exactly one page, the one for AD1.
        Wait.until(() -> page() != null && Views.ofType(page(), ViewPager.class).getChildCount() == 1);
        ViewPager ads = Views.ofType(page(), ViewPager.class);
        // The current page view is kept so the wait below can tell when the refresh replaces it.
        View shown = ads.getChildAt(0);
        // Serving again before autoRefresh makes the refresh answer with AD2 instead of AD1.
        TestYTBApplication.serve("{\"types\":{\"getAdList\":{\"result\":[{\"No\":\"AD2\",\"SmallImg\":\"/ad2.png\"}]}}}");
        Views.ofType(page(), SmartRefreshLayout.class).autoRefresh();
        // Both conditions are needed: a new page view and a tap that opens AD2. Each poll calls
        // tapFirstAd, which taps and consumes one started activity.
        Wait.until(() -> ads.getChildAt(0) != shown && "AD2".equals(tapFirstAd(ads)));
        assertEquals("AD2", tapFirstAd(ads));
    }

    /** Taps the first page of the ads and answers the number of the ad that it opens. */
    private String tapFirstAd(ViewPager ads) {
        ads.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the activity
        // started by its own tap.
        return ((WebConfigure) shadowOf(screen).getNextStartedActivity().getSerializableExtra("webConfigure")).getNo();
    }
}
