/*
 * Checks PdfF, the document tab of a live. The first test runs the whole path. A served
 * getLiveDetailInfo answer gives a start time in the past, an end time far ahead and a
 * liveFilePath, so LiveDetailA shows a "文档" tab. Clicking that tab must show the download area and
 * button with the error text hidden. The second test hosts PdfF directly with only a liveFilePath
 * and recreates the activity, and the restored page must still offer the download button. restore
 * clears the served answers after each test.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.view.BottomLineTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A live's document tab (PdfF in LiveDetailA opened with "roomId", shown once the live is near and has a file): a document not yet downloaded offers the download. */
@RunWith(RobolectricTestRunner.class)
public class PdfFTest {

    @After
    public void restore() throws Exception {
        // Called after every test with null, so the answers one test serves are not seen by the
        // next.
        TestYTBApplication.serve(null);
    }

    @Test
    public void anUndownloadedDocumentOffersTheDownload() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getLiveDetailInfo\":{\"result\":{\"info\":{\"liveId\":\"R1\",\"liveName\":\"猫肾病直播\",\"liveImage\":\"l.png\","
                + "\"liveStartTime\":\"2020-01-01 10:00:00\",\"liveEndTime\":\"2099-01-01 12:00:00\",\"liveFilePath\":\"upload/doc/kidney-7.pdf\"}}}}}");
        LiveDetailA screen = Robolectric.buildActivity(LiveDetailA.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveDetailA.class).putExtra("roomId", "R1")).setup().get();
        // The tab only appears after the detail answer is handled, so the test polls for its label
        // before looking it up.
        Wait.until(() -> Views.withText(screen.getWindow().getDecorView(), "文档") != null);
        View tab = Views.withText(screen.getWindow().getDecorView(), "文档");
        // The label found may be an inner view of the tab, so the loop climbs the parents to the
        // BottomLineTextView that takes the click.
        while (!(tab instanceof BottomLineTextView)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // A one-element array lets the lambda below store the found view, since a captured local
        // must be effectively final.
        View[] found = new View[1];
        Wait.until(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof PdfF) {
                    found[0] = f.getView();
                }
            }
            // Polling stops once a PdfF among the hosted fragments has a view, which happens only
            // after the tab click has shown it.
            return found[0] != null;
        });
        View page = found[0];
        assertEquals(View.VISIBLE, page.findViewById(R.id.download_pdf_ll).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.download_btn).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.error_tv).getVisibility());
    }

    @Test
    public void theDocumentSurvivesARotation() {
        JSONObject liveInfo = new JSONObject();
        liveInfo.put("liveFilePath", "upload/doc/kidney-7.pdf");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PdfF(liveInfo)).commitNow();
        // recreate destroys and rebuilds the activity, so the fragment read below is the restored
        // instance, not the one added above.
        host.recreate();
        View page = host.get().getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.download_btn).getVisibility());
    }
}
