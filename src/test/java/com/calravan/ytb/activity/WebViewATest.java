/*
 * Builds WebViewA from an intent and reads the address its WebView loaded last. The tests cover
 * the three ways the screen picks that address: a plain "url" extra, the url of a "webConfigure"
 * extra, and, when the configuration has no url, the detail page that GlobalObject.getDetailUrl
 * builds from its type and number.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.model.WebConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web screen (also where the old WebA callers now go): a page given by its address, as the
 * security centre opens the cancellation page, or by a web configuration, as an exam's order does.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewATest {

    @Before
    public void agree() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    /**
     * Depth-first search for the first WebView in the view tree, or null when there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String loaded(Intent intent) {
        // Builds and sets up the screen in one call, so the load started during setup is already
        // recorded when the shadow is read.
        WebViewA screen = Robolectric.buildActivity(WebViewA.class, intent).setup().get();
        return shadowOf(webView(screen.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static Intent web() {
        return new Intent(RuntimeEnvironment.getApplication(), WebViewA.class);
    }

    @Test
    public void anAddressIsLoaded() {
        // The address is loaded unchanged, query included.
        assertEquals("https://pages.example/appPage/setUp/cancellation.html?requestTime=1",
                loaded(web().putExtra("url", "https://pages.example/appPage/setUp/cancellation.html?requestTime=1")));
    }

    @Test
    public void aConfigurationsAddressIsLoaded() {
        WebConfigure configure = new WebConfigure();
        configure.setUrl("https://pay.example/order/9");
        assertEquals("https://pay.example/order/9", loaded(web().putExtra("webConfigure", configure)));
    }

    @Test
    public void aConfigurationWithoutAddressGetsTheDetailPage() {
        WebConfigure configure = new WebConfigure();
        configure.setType("7");
        configure.setNo("L5");
        // With type "7", number "L5" and no url, the expected address comes from the same helper,
        // so this checks which page is chosen, not how its address is formatted.
        assertEquals(GlobalObject.getDetailUrl("7", "L5"), loaded(web().putExtra("webConfigure", configure)));
    }
}
