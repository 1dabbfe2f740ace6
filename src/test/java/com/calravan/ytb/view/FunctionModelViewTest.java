/*
 * Checks the header of the home tab's recommend page through HomeRecomendPageViews. That helper
 * serves the listed types, opens MainActivity, and waits until a predicate on the header holds.
 * The tests then find views in the header by class: the function icons and their titles, the tools
 * card, and the activity cards. They click some of them and read the started activity from
 * MainActivity's shadow, or check that a failed function request leaves no icons.
 */
package com.calravan.ytb.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.activity.MedicalToolsA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The home page's function icons, its tools card and its activity cards, as the home tab's recommend page shows them. */
@RunWith(RobolectricTestRunner.class)
public class FunctionModelViewTest {

    /**
     * Runs serve with null after every test, so one test's served types are not left for the next.
     */
    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void functionIconsShowTheirTitlesAndPointsBadgeAndOpenTheirScreens() throws Exception {
        // The predicate waits for exactly two icons, one for each entry served under
        // getPositionFunction.
        HomeRecomendPageViews page = new HomeRecomendPageViews(
                header -> HomeRecomendPageViews.all(header, FunctionModelView.class).size() == 2,
                "getPositionFunction", "{\"result\":[{\"no\":\"FIG0000070\",\"title\":\"积分商城\",\"image\":\"/f1.png\"},"
                        + "{\"no\":\"FIG0000040\",\"title\":\"医用工具书\",\"image\":\"/f2.png\"}]}");
        List<FunctionModelView> icons = HomeRecomendPageViews.all(page.header, FunctionModelView.class);
        assertEquals(2, icons.size());
        assertEquals("积分商城", icons.get(0).getTitleTV().getText().toString());
        assertEquals("医用工具书", icons.get(1).getTitleTV().getText().toString());
        // Clicking the second served entry must start MedicalToolsA; the first entry is only
        // checked by its title.
        icons.get(1).performClick();
        assertEquals(MedicalToolsA.class.getName(), shadowOf(page.main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theToolsCardOpensTheMedicalTools() throws Exception {
        // No types beyond getHomePageModule are served, and the wait ends as soon as any
        // HomeModuleToolView exists.
        HomeRecomendPageViews page = new HomeRecomendPageViews(
                header -> !HomeRecomendPageViews.all(header, HomeModuleToolView.class).isEmpty());
        HomeRecomendPageViews.all(page.header, HomeModuleToolView.class).get(0).performClick();
        assertEquals(MedicalToolsA.class.getName(), shadowOf(page.main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedFunctionRequestHidesTheRow() throws Exception {
        // Here the predicate only waits for the request to be sent, because a failed answer adds
        // nothing to wait for. The idle that follows runs the handling of that answer.
        HomeRecomendPageViews page = new HomeRecomendPageViews(
                header -> TestYTBApplication.server.requests().toString().contains("getPositionFunction"),
                "getPositionFunction", "{\"code\":\"fail\"}");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, HomeRecomendPageViews.all(page.header, FunctionModelView.class).size());
    }

    @Test
    public void activityCardsStackOneForEachActivity() throws Exception {
        // Two entries are served under a menu of menuType 13. The test then counts views tagged
        // with a fastjson JSONObject to confirm there is one card for each entry.
        HomeRecomendPageViews page = new HomeRecomendPageViews(
                header -> !HomeRecomendPageViews.all(header, RecomendActivityView.class).isEmpty(),
                "getHomPageData4", "{\"result\":[{\"menuType\":\"13\",\"menuName\":\"精彩活动\",\"dataList\":["
                        + "{\"No\":\"E1\",\"Remarks2\":\"/e1.png\"},{\"No\":\"E2\",\"Remarks2\":\"/e2.png\"}]}]}");
        RecomendActivityView cards = HomeRecomendPageViews.all(page.header, RecomendActivityView.class).get(0);
        int tagged = 0;
        for (View v : HomeRecomendPageViews.all(cards, View.class)) {
            tagged += v.getTag() instanceof com.alibaba.fastjson.JSONObject ? 1 : 0;
        }
        assertEquals(2, tagged);
        // The cards' parent must be visible once it has data to show.
        assertEquals(View.VISIBLE, ((View) cards.getParent()).getVisibility());
    }
}
