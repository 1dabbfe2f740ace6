/*
 * Checks the job detail screen. The first test serves answers for the résumé status request and
 * the delivery request, then opens the screen with position and company ids. It waits for the
 * status request and a further second, taps send, and expects the served toast plus the position
 * and company numbers in the delivery request. The second test opens one position, then calls
 * refreshActivity with another position's map. It reads each hosted page's web view by reflection
 * and expects the new url1 and url2 among the loaded addresses.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.fragment.ParticularsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/** A job's details, opened from the talents list (TalentsFragment) with its ids: sending the résumé. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDetailsActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void resumeIsSentForThePosition() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getrecruitresumebes\":{\"code\":\"success\"},"
                + "\"sedeliveryrecordlist\":{\"message\":\"投递成功\"}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setBackup_int1(9);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailsActivity.class)
                .putExtra("name", "详情").putExtra("postoffice", "兽医").putExtra("hospitcont", "H01")
                .putExtra("companyid", "C01").putExtra("positionid", "P01")
                .putExtra("url1", "").putExtra("url2", "");
        CompanyDetailsActivity screen = Robolectric.buildActivity(CompanyDetailsActivity.class, intent).setup().get();
        // The screen sends its status request on opening; the test waits for that request before
        // the fixed pause that follows.
        Wait.until(() -> lastRequest("getrecruitresumebes") != null);
        Wait.until(() -> false, 1000); // lets the status answer arrive
        screen.findViewById(R.id.tou_di_jian_li).performClick();
        Wait.until(() -> "投递成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("投递成功", ShadowToast.getTextOfLatestToast());
        // The delivery request must carry the position and company ids given as "positionid" and
        // "companyid", under the names positionno and companyno.
        assertEquals("P01", lastRequest("sedeliveryrecordlist").getString("positionno"));
        assertEquals("C01", lastRequest("sedeliveryrecordlist").getString("companyno"));
    }

    @Test
    public void anotherPositionTakenFromTheListLoadsItsOwnPages() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        HashMap<String, String> info = new HashMap<>();
        info.put("id", "P01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailsActivity.class)
                .putExtra("name", "详情").putExtra("positionid", "P01").putExtra("url1", "OLD1").putExtra("url2", "OLD2").putExtra("pinfo", info);
        CompanyDetailsActivity screen = Robolectric.buildActivity(CompanyDetailsActivity.class, intent).setup().get();
        HashMap<String, Object> other = new HashMap<>();
        other.put("name", "详情");
        other.put("positionid", "P02");
        other.put("url1", "NEW1");
        other.put("url2", "NEW2");
        // The info map is copied, so the new position's map does not share the object passed in
        // the first intent.
        other.put("info", new HashMap<>(info));
        screen.refreshActivity(other); // as a row of the similar positions does
        StringBuilder loaded = new StringBuilder();
        for (androidx.fragment.app.Fragment page : screen.getSupportFragmentManager().getFragments()) {
            // webView is a private field of each page, so it is read by reflection to reach the
            // inner WebView and its last loaded address.
            QFWebView web = ReflectionHelpers.getField(page, "webView");
            loaded.append(shadowOf(web.getWebView()).getLastLoadedUrl()).append(' ');
        }
        // Each address is followed by a space, so "text=NEW1 " only matches an address ending in
        // NEW1 and not a longer value such as NEW10; the message shows every loaded address if the
        // check fails.
        assertTrue(loaded.toString(), loaded.toString().contains("text=NEW1 ") && loaded.toString().contains("text=NEW2 "));
    }
}
