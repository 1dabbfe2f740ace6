/*
 * Opens the light-inquiry page for order G1 as the logged-in user and checks which address it
 * loads and whether the action buttons show. The served getDataInfo reply names the order's doctor
 * (doctno) and state (instatus). The loaded address is the server's "imgUrl" base plus a path
 * chosen from these, with the user's number as UserNo.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A light inquiry's work order page, opened from the order list: which page by its state and owner. */
@RunWith(RobolectricTestRunner.class)
public class WebIightInquiryActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Depth-first search for the first WebView in the window, or null if none.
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

    private WebIightInquiryActivity open(String doctor, String state) throws Exception {
        // The reply answers only a request for dataNo G1 and carries the doctor and state given to
        // open().
        TestYTBApplication.serve("{\"types\":{\"getDataInfo\":{\"when\":{\"dataNo\":\"G1\"},"
                + "\"result\":{\"No\":\"G1\",\"doctno\":\"" + doctor + "\",\"instatus\":\"" + state + "\"}}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The same state goes in both instatus and gongdanzhuangtai, and the doctor goes in
        // datano.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebIightInquiryActivity.class)
                .putExtra("detailType", "7").putExtra("instatus", state).putExtra("gongdanzhuangtai", state)
                .putExtra("datano", doctor).putExtra("dongdanno", "G1");
        WebIightInquiryActivity screen = Robolectric.buildActivity(WebIightInquiryActivity.class, intent).setup().get();
        // The address is set only after the reply is handled, so the wait is for a non-null loaded
        // url.
        Wait.until(() -> shadowOf(webView(screen.getWindow().getDecorView())).getLastLoadedUrl() != null);
        return screen;
    }

    private static String page(WebIightInquiryActivity screen) {
        return shadowOf(webView(screen.getWindow().getDecorView())).getLastLoadedUrl();
    }

    @Test
    public void myFinishedOrderShowsItsPetPage() throws Exception {
        // With the logged-in user's own number as doctor and state "2", the screen loads the
        // GetWorkoOutPetInfoAPP page and hides anniulayout.
        WebIightInquiryActivity screen = open("U20200101001", "2");
        assertEquals(TestYTBApplication.server.intfaceUrls().get("imgUrl")
                + "/Consultation/GetWorkoOutPetInfoAPP?No=G1&UserNo=U20200101001", page(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.anniulayout).getVisibility());
    }

    @Test
    public void anotherDoctorsOpenOrderOffersTheGrab() throws Exception {
        // With another doctor and state "0", the screen loads the GetWorkoInfoAPP page and shows
        // anniulayout.
        WebIightInquiryActivity screen = open("D2", "0");
        assertEquals(TestYTBApplication.server.intfaceUrls().get("imgUrl")
                + "/Consultation/GetWorkoInfoAPP?No=G1&UserNo=U20200101001", page(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.anniulayout).getVisibility());
    }
}
