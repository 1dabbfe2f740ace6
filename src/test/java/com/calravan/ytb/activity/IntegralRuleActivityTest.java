/*
 * Opens IntegralRuleActivity while logged in. It checks that the header shows 积分规则 and that the
 * web view loads the rules page. It also checks that the back image finishes this activity and
 * that driving the lifecycle to the end destroys it.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The integral rules page (opened by class name from server data). */
@RunWith(RobolectricTestRunner.class)
public class IntegralRuleActivityTest {

    @Test
    public void theRulesPageIsLoaded() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        IntegralRuleActivity screen = Robolectric.buildActivity(IntegralRuleActivity.class).setup().get();
        assertEquals("积分规则", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        // The loaded address is not passed in the intent, so the activity supplies it on its own.
        assertEquals("http://www.baidu.com", shadowOf((WebView) screen.findViewById(R.id.web_integral_rule_layout)).getLastLoadedUrl());
    }

    @Test
    public void backClosesOnlyThisPage() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The controller is kept, rather than just the activity, so that the test can drive pause,
        // stop and destroy after the back tap.
        ActivityController<IntegralRuleActivity> rules = Robolectric.buildActivity(IntegralRuleActivity.class).setup();
        rules.get().findViewById(R.id.img_back_include_header).performClick();
        assertTrue(rules.get().isFinishing());
        rules.pause().stop().destroy(); // the test process lives on
        assertTrue(rules.get().isDestroyed());
    }
}
