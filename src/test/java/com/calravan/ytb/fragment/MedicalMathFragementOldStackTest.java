/*
 * Opens MedicalToolsA and checks that its calculators tab logs the visit with code A0009 and asks
 * for the banner at position 1. It also checks that a failed banner reply ends in the "数据加载失败"
 * toast. Each test sets its replies before open(), and the @Before hook logs the user in. sent()
 * searches every recorded request rather than only the latest of a type. This matters because the
 * handbooks tab in the same activity sends the same request types.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MedicalToolsA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The calculators tab (MedicalMathFragement in MedicalToolsA) over the old request stack: its banner and log. */
@RunWith(RobolectricTestRunner.class)
public class MedicalMathFragementOldStackTest {

    /**
     * Runs before each test so the activity opens for a logged-in user who has agreed to the
     * policy.
     */
    @Before
    public void user() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restoreStandIn() throws Exception {
        TestYTBApplication.serve(null);
    }

    /** As the home page's tools module (HomeModuleToolView) opens it. */
    private static void open() {
        // The built activity is not kept, since the tests only inspect the requests it sends and
        // the toasts it shows.
        Robolectric.buildActivity(MedicalToolsA.class, new Intent(RuntimeEnvironment.getApplication(), MedicalToolsA.class)).setup();
    }

    /**
     * Returns true if any recorded request has the given type and the given value under key.
     * value.equals(...) is what makes a missing key count as no match.
     */
    private static boolean sent(String type, String key, String value) {
        for (JSONObject r : TestYTBApplication.server.requests()) {
            JSONObject p = r.getJSONObject("params");
            if (type.equals(p.getString("type")) && value.equals(p.getString(key))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bannerOfPosition1IsAskedAndTheVisitLogged() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"insertoperationlog\":{},\"uploadadvertlist\":{\"result\":[]}}}");
        open();
        // (the handbooks tab beside it logs its own visit and asks for its own banner)
        Wait.until(() -> sent("insertoperationlog", "Code", "A0009") && sent("uploadadvertlist", "Position", "1"));
        assertTrue(sent("insertoperationlog", "Code", "A0009"));
        assertTrue(sent("uploadadvertlist", "Position", "1"));
    }

    @Test
    public void failedBannerIsToldToTheUser() throws Exception {
        // A "fail" code on uploadadvertlist is what the toast check below relies on.
        TestYTBApplication.serve("{\"types\":{\"insertoperationlog\":{},\"uploadadvertlist\":{\"code\":\"fail\"}}}");
        open();
        Wait.until(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
    }
}
