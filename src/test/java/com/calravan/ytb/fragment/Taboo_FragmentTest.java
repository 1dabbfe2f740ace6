/*
 * Checks that the drug handbook's third tab loads the incompatibility web page for the logged-in
 * user, and that the page is still loaded after the host activity is recreated. Both tests agree
 * to the policy and log a user in. They start CopyofDrugHandbookActivity with the title extra,
 * click the third switch button and drain the main looper. They then read the WebView's last
 * loaded URL through its Robolectric shadow.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.activity.CopyofDrugHandbookActivity;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.AESUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** fragment2-test: the incompatibility (taboo) page, the third tab of the drug handbook: the user's own incompatibility page. */
@RunWith(RobolectricTestRunner.class)
public class Taboo_FragmentTest {

    @Test
    public void theThirdTabShowsTheUsersIncompatibilityPage() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent().putExtra("title", "药品手册");   // as HeaherView.FunctionView opens it
        CopyofDrugHandbookActivity a = Robolectric.buildActivity(CopyofDrugHandbookActivity.class, intent).setup().get();
        a.findViewById(R.id.switch_rl3).performClick();   // the third button, 配伍禁忌
        // The click alone does not finish the tab change; idling the main looper lets pending work
        // run so Taboo_Fragment and its WebView exist before the fragment list is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof Taboo_Fragment) {
                page = f.getView().findViewById(R.id.webview);
            }
        }
        String url = shadowOf(page).getLastLoadedUrl();
        String prefix = MCBaseAPI.ROOT_URL + "/appPage/detail/Incompatibility.html?text=";
        assertTrue(url, url.startsWith(prefix));
        // The text query parameter carries AES-encrypted JSON. Decrypting everything after the
        // prefix must give an object whose UserNo is the logged-in user's number.
        com.alibaba.fastjson.JSONObject text = com.alibaba.fastjson.JSON.parseObject(AESUtil.decryptAES(url.substring(prefix.length())));
        assertEquals("U20200101001", text.getString("UserNo"));
    }

    @Test
    public void theIncompatibilityPageSurvivesARotation() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        org.robolectric.android.controller.ActivityController<CopyofDrugHandbookActivity> host = Robolectric.buildActivity(
                CopyofDrugHandbookActivity.class, new Intent().putExtra("title", "药品手册")).setup();
        host.get().findViewById(R.id.switch_rl3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        host.recreate();
        // After recreate the page is looked up by the tag a pager adapter gives the item at index
        // 2 (the third tab) of two_vp, so the restored fragment is the one checked.
        Fragment page = host.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.two_vp + ":2");
        String url = shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(MCBaseAPI.ROOT_URL + "/appPage/detail/Incompatibility.html?text="));
    }
}
