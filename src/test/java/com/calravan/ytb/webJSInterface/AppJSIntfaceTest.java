/*
 * Starts WebViewA on a page address before each test and reaches the object registered on its
 * WebView as appJsIntface. The tests call that bridge as a page would. They read the signed-in
 * user, which comes back as Base64 around AES text, or null when logged out. They send an
 * encrypted goActivity request and follow the started intent into a second web screen. They also
 * upload a file, where the key comes from getDataKey and the answer returns through evaluated
 * JavaScript.
 */
package com.calravan.ytb.webJSInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.util.AESUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web screen (WebViewA, as a post's share link opens it) and the page's bridge into the app. */
@RunWith(RobolectricTestRunner.class)
public class AppJSIntfaceTest {

    /**
     * The address the screen is opened with; the WebView's last loaded URL must equal it.
     */
    private static final String PAGE = "http://127.0.0.1/appPage/post/index.html";
    private WebViewA screen;
    private WebView web;

    /**
     * Agrees to the policy but does not sign in; each test chooses logged in or logged out itself.
     */
    @Before
    public void open() {
        TestUsers.agreePolicy();
        Application app = (Application) RuntimeEnvironment.getApplication();
        screen = Robolectric.buildActivity(WebViewA.class, new Intent(app, WebViewA.class).putExtra("url", PAGE)).setup().get();
        web = ((QFWebView) screen.findViewById(R.id.qf_web_view)).getWebView();
    }

    /**
     * Runs serve with null after every test, so the upload answer does not carry over to other
     * tests.
     */
    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private AppJSIntface bridge() {
        // Looks the bridge up by the name the screen registered it under.
        return (AppJSIntface) shadowOf(web).getJavascriptInterface("appJsIntface");
    }

    @Test
    public void pageIsLoadedWithTheBridge() {
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals(AppJSIntface.class, bridge().getClass());
    }

    @Test
    public void pageGetsTheLoginUserEncrypted() throws Exception {
        TestUsers.loggedIn();
        // Decoding runs in the reverse order of encoding: Base64 first, then AES with a fixed key
        // and IV, then JSON, whose no field names the user.
        String sent = new String(Base64.decode(bridge().getUserInfo(), Base64.DEFAULT));
        String json = AESUtil.decryptAES(sent, "YOUR_AES_KEY_001", "0102030405060708");
        assertEquals("U20200101001", JSON.parseObject(json).getString("no"));
    }

    @Test
    public void pageGetsNoUserWhenLoggedOut() {
        TestUsers.loggedOut();
        assertNull(bridge().getUserInfo());
    }

    /** The page names the screen in AES text under the program's key (PageJumpManagement.goActivity). */
    @Test
    public void pageDataOpensTheWebScreenOnItsLink() throws Exception {
        TestUsers.loggedIn();
        String link = "http://127.0.0.1/appPage/live/index.html";
        bridge().goActivity(AESUtil.encryptAES("{\"vcName\":\"WebView\",\"connect\":\"" + link + "\"}"));
        // Idles the main looper so that any posted jump has run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Builds a real WebViewA from the started intent, which shows that the link reaches the
        // new screen's WebView.
        WebViewA opened = Robolectric.buildActivity(WebViewA.class, next).setup().get();
        assertEquals(link, shadowOf(((QFWebView) opened.findViewById(R.id.qf_web_view)).getWebView()).getLastLoadedUrl());
    }

    /** The page gets the uploaded file's answer as text in its key, as the other callbacks send it. */
    @Test
    public void pageGetsTheUploadAnswer() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"inputFiles\":{\"result\":\"/upload/case1.jpg\"}}}");
        // getDataKey also returns Base64 text, and the decoded text is the AES key used in both
        // directions.
        String key = new String(Base64.decode(bridge().getDataKey(), Base64.DEFAULT));
        bridge().uploadFiles(AESUtil.encryptAES("{\"fileType\":\"1\"}", key, AESUtil.ivParameter));
        // The upload answer arrives later, so the test waits for JavaScript that names
        // uploadFiles. It then checks the exact call: appListener_uploadFiles with the served
        // result, encrypted with the same key and IV.
        Wait.until(() -> shadowOf(web).getLastEvaluatedJavascript().contains("uploadFiles"));
        assertEquals("javascript:appListener_uploadFiles('" + AESUtil.encryptAES("/upload/case1.jpg", key, AESUtil.ivParameter) + "')",
                shadowOf(web).getLastEvaluatedJavascript());
    }
}
