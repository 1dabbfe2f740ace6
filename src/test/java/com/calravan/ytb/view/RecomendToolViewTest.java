/*
 * Checks the home page's tools block when the vip-card count request fails. The served function
 * list puts one card tool into tool1, and haveVipCard answers with a fail code. The view is
 * measured at 1080 wide with an unspecified height and laid out, as on a screen, before initData
 * loads the list. Once the grid of RelativeSetView has a child, that FunctionModelView's badge
 * must be GONE, not showing a count.
 */
package com.calravan.ytb.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.setView.RelativeSetView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page's medical tools block: the tool1 grid of function items and their badges. */
@RunWith(RobolectricTestRunner.class)
public class RecomendToolViewTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void aVipCardToolWhoseCountFailsShowsNoBadge() throws Exception {
        // The single tool's no is FIG1000061. The failing haveVipCard reply is the count request
        // this test exercises.
        TestYTBApplication.serve("{\"types\":{\"getHomePageFunction2\":{\"result\":{\"tool1\":{\"function\":"
                + "[{\"no\":\"FIG1000061\",\"title\":\"会员卡\",\"image\":\"card.png\"}]}}},"
                + "\"haveVipCard\":{\"code\":\"fail\",\"message\":\"服务繁忙\"}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecomendToolView tools = new RecomendToolView(activity);
        activity.setContentView(tools);
        tools.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        tools.layout(0, 0, 1080, tools.getMeasuredHeight());
        tools.initData();
        RelativeLayout grid = ((RelativeSetView) tools.findViewById(R.id.btns_set)).getItemsLL();
        Wait.until(() -> grid.getChildCount() > 0);
        assertEquals(View.GONE, ((FunctionModelView) grid.getChildAt(0)).badgeValueTV.getVisibility());
    }
}
