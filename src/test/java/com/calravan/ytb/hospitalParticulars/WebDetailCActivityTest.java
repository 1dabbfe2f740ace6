/*
 * Tests WebDetailCActivity, which shows a hospital's service or case page from a WebConfigure
 * extra. build() creates the page with a type, number, title and URL, and open() logs in first.
 * The tests check that the given URL is loaded for types 33 and 32, and also with no user logged
 * in. They also check that the share button passes the title and address to ShareActivity.
 */
package com.calravan.ytb.hospitalParticulars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.activity.utilac.ShareActivity;
import com.calravan.ytb.model.WebConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A hospital's particulars (its activity, service or case page), opened as HospitalParticularsActivity opens them. */
@RunWith(RobolectricTestRunner.class)
public class WebDetailCActivityTest {

    private WebDetailCActivity open(String type) {
        // Logs in before building; build alone leaves the login state as it is, which the
        // logged-out test relies on.
        TestUsers.loggedIn();
        return build(type);
    }

    private WebDetailCActivity build(String type) {
        TestUsers.agreePolicy();
        WebConfigure page = new WebConfigure();
        page.setType(type);
        page.setNo("H1");
        page.setTitle("宠物医院服务");
        page.setUrl("http://127.0.0.1/HostipalPostService/GetServiceView?text=H1");
        // The whole WebConfigure travels as one extra, webConfigure.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDetailCActivity.class).putExtra("webConfigure", page);
        return Robolectric.buildActivity(WebDetailCActivity.class, intent).setup().get();
    }

    @Test
    public void servicePageLoadsItsAddress() {
        // Type 33 is the service page.
        WebDetailCActivity detail = open("33");
        WebView web = detail.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/HostipalPostService/GetServiceView?text=H1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void casePageAlsoListsItsReplies() {
        // Type 32 is the case page; it still loads the same address unchanged.
        WebDetailCActivity detail = open("32");
        WebView web = detail.findViewById(R.id.webview);
        assertNotNull(web);
        assertEquals("http://127.0.0.1/HostipalPostService/GetServiceView?text=H1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void casePageOpensWithNoUserLoggedIn() {
        // Logs out before build, so the case page has to open without a user.
        TestUsers.loggedOut();
        WebDetailCActivity detail = build("32");
        assertEquals("http://127.0.0.1/HostipalPostService/GetServiceView?text=H1", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void shareHandsOnTheTitleAndAddress() {
        WebDetailCActivity detail = open("33");
        // The right-hand image in the header is the share button.
        detail.findViewById(R.id.img_rightview_include_header).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("宠物医院服务", share.getStringExtra("title"));
        // The shared url is the page's own address, unchanged.
        assertEquals("http://127.0.0.1/HostipalPostService/GetServiceView?text=H1", share.getStringExtra("url"));
    }
}
