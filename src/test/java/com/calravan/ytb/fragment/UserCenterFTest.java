/*
 * Tests the user-centre tab of MainActivity against stubbed statistics, VIP and function-list
 * answers. open() logs in, builds the activity, clicks the fourth bottom button and returns the
 * UserCenterF view. The tests check the user's name and counts, the two function panels and the
 * badge link. They also check that the setting entry opens SettingActivity.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.activity.SettingActivity;
import com.calravan.ytb.activity.WebViewA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user-centre tab as MainActivity's fourth bottom button opens it. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFTest {

    /**
     * Kept so that tests can read the activities started from the user centre.
     */
    private MainActivity main;

    private View open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.view4).performClick();
        // Commits the tab switch at once, so UserCenterF is in the fragment list when the loop
        // searches for it.
        main.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterF) {
                return f.getView();
            }
        }
        // Fails the test rather than returning null when the tab produced no UserCenterF.
        throw new AssertionError("no user centre");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void showsUserCountsAndFunctionPanels() throws Exception {
        // badge_count is an empty string and study_video_count is a number of seconds; the second
        // function group has an empty function list.
        Serve.with("getUserStatisticalData", "{\"result\":{\"certificate_count\":\"3\",\"badge_count\":\"\",\"study_video_count\":7199}}",
                "getUserVipInfo", "{\"code\":\"fail\"}",
                "getUserCenterFunction4", "{\"result\":[{\"name\":\"学习中心\",\"function\":[{\"name\":\"我的课程\"},{\"name\":\"我的笔记\"}]},"
                        + "{\"name\":\"资产与工具\",\"function\":[]}]}");
        View root = open();
        // The name comes from the logged-in test user and the certificate count comes from the
        // statistics answer; both must be shown before the checks run.
        Wait.until(() -> "李医生".equals(text(root, R.id.user_name)) && "3".equals(text(root, R.id.certificate_count_tv))
                && Serve.sent("getUserCenterFunction4") > 0);
        // The panels fill in after the function request returns, so the test waits separately for
        // the first panel's title.
        Wait.until(() -> "学习中心".equals(((com.calravan.ytb.setView.RelativeSetView) root.findViewById(R.id.function_rl1)).getTitleTV().getText().toString()));
        assertEquals("李医生", text(root, R.id.user_name));
        assertEquals("3", text(root, R.id.certificate_count_tv));
        assertEquals("0", text(root, R.id.badge_count_tv));   // empty count shows 0
        // 7199 s divided by 3600 is 1.99, and only the whole hour is kept, so 1 is shown.
        assertEquals("1", text(root, R.id.study_len_tv));     // 7199 s is 1 whole hour
        assertEquals(View.VISIBLE, root.findViewById(R.id.function_rl1).getVisibility());
        // Each function group fills one panel; the second group has no functions, so its panel is
        // hidden.
        assertEquals(View.GONE, root.findViewById(R.id.function_rl2).getVisibility());   // no functions
    }

    @Test
    public void failedFunctionListHidesBothPanels() throws Exception {
        // No statistics answer is set, and the function list fails.
        Serve.with("getUserVipInfo", "{\"code\":\"fail\"}", "getUserCenterFunction4", "{\"code\":\"fail\"}");
        View root = open();
        // Waits on the second panel becoming hidden, because both panels should end up gone after
        // the failed function list.
        Wait.until(() -> Serve.sent("getUserCenterFunction4") > 0 && root.findViewById(R.id.function_rl2).getVisibility() == View.GONE);
        assertEquals(View.GONE, root.findViewById(R.id.function_rl1).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.function_rl2).getVisibility());
    }

    @Test
    public void badgeOpensItsPageOnlyWhenTheStatisticsGaveOne() throws Exception {
        // The test expects {{base}} to become the server's rootUrl in the URL that is opened.
        Serve.with("getUserStatisticalData", "{\"result\":{\"certificate_count\":\"1\",\"badge_url\":\"{{base}}/badge\"}}");
        View root = open();
        // Clicking before the statistics arrive must start nothing, because there is no badge
        // address yet.
        root.findViewById(R.id.badge_count_ll).performClick();   // before the statistics arrive: nothing opens
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        Wait.until(() -> "1".equals(text(root, R.id.certificate_count_tv)));
        root.findViewById(R.id.badge_count_ll).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewA.class.getName(), web.getComponent().getClassName());
        // The expected address is built from the same rootUrl, followed by /badge.
        assertEquals(TestYTBApplication.server.intfaceUrls().get("rootUrl") + "/badge", web.getStringExtra("url"));
    }

    @Test
    public void settingOpensSettings() throws Exception {
        // Called with no answers, because this test only needs the screen open.
        Serve.with();
        View root = open();
        root.findViewById(R.id.setting_ll).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
