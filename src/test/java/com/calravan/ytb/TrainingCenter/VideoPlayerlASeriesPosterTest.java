/*
 * Tests that the video player's series share button asks the server for share data and then shows
 * a poster popup, or shows a toast with the server's message when the request fails. Each test
 * goes through tapShareSeries, which logs in, installs canned answers, opens the screen for video
 * V1 in list K1, finds the wired share button and clicks it. The test then waits until a
 * getShareSeriesInfo request has been recorded. The poster popup is read from Robolectric's latest
 * popup window, and restore dismisses it and clears the canned answers after every test.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The series poster (util/shareposter) drawn by the video player's "share series" button. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerlASeriesPosterTest {

    /**
     * Canned answers for the series list and the video detail. They are spliced inside the "types"
     * object, so they carry no outer braces, and they need a trailing comma before any further
     * entry.
     */
    private static final String BASE = "\"getVideoSeriesInfo\":{\"result\":{\"class_name\":\"心脏系列\",\"course_list\":[{\"videoNo\":\"V1\",\"videoName\":\"犬心脏超声\"}]}},"
            + "\"getVideoDetailInfo\":{\"result\":{\"video\":{\"videoNo\":\"V1\",\"videoName\":\"犬心脏超声\",\"salePrice\":0,\"saleIntegral\":0}}}";

    /**
     * Null until some popup has been shown in this application.
     */
    private static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @After
    public void restore() throws Exception {
        // Any poster still showing is dismissed, and serve(null) then drops this test's canned
        // answers.
        PopupWindow shown = popup();
        if (shown != null) {
            shown.dismiss();
        }
        TestYTBApplication.serve(null);
    }

    private void tapShareSeries(String answer) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The share answer under test is added next to BASE, so both the screen's load requests
        // and the share request get an answer.
        TestYTBApplication.serve("{\"types\":{" + BASE + ",\"getShareSeriesInfo\":" + answer + "}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerlA.class)
                .putExtra("videoNo", "V1").putExtra("listType", "1").putExtra("listId", "K1");
        VideoPlayerlA screen = Robolectric.buildActivity(VideoPlayerlA.class, intent).setup().get();
        // The button only exists once the series answer has built the list header, so the search
        // is retried until it returns a view.
        Wait.until(() -> seriesShareButton(screen.getWindow().getDecorView()) != null);
        seriesShareButton(screen.getWindow().getDecorView()).performClick();
        // The click only sends the request. Waiting for it to be recorded means the tests' later
        // reads of the request list cannot come up empty.
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getShareSeriesInfo".equals(r.getJSONObject("params").getString("type"))));
    }

    /** The series head's share button (the list header of the chapters tab), the one wired to the screen. */
    private static View seriesShareButton(View v) {
        // Several views may carry this id, so only the one with a click listener counts.
        if (v.getId() == R.id.share_series_btn && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            // Header views are fetched through the adapter by position, because they need not be
            // attached as children of the list. The loop does not run unless the adapter wraps
            // headers.
            for (int i = 0; list.getAdapter() instanceof HeaderViewListAdapter && i < list.getHeaderViewsCount(); i++) {
                View found = seriesShareButton(list.getAdapter().getView(i, null, list));
                if (found != null) {
                    return found;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = seriesShareButton(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theSeriesPosterIsDrawnAndOfferedForSharing() throws Exception {
        tapShareSeries("{\"result\":{\"course_list_name\":\"心脏系列\",\"class_introduce\":\"心脏超声入门\",\"course_names\":\"犬心脏超声,猫心脏超声\","
                + "\"course_count\":2,\"user_count\":30,\"url\":\"http://127.0.0.1/s/K1\"}}");
        // findFirst().get() cannot be empty here, since tapShareSeries already waited for this
        // request.
        JSONObject sent = TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "getShareSeriesInfo".equals(p.getString("type"))).findFirst().get();
        // The request carries the listType and listId that came in the intent extras.
        assertEquals("1", sent.getString("listType"));
        assertEquals("K1", sent.getString("listId"));
        Wait.until(() -> popup() != null
                && popup().isShowing());
        ImageView image = popup().getContentView().findViewById(R.id.share_image_view);
        // Checks that a bitmap was actually drawn into the popup's image view by reading the width
        // the poster was rendered at.
        assertEquals(1125, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aFailedSeriesRequestShowsItsMessage() throws Exception {
        tapShareSeries("{\"code\":\"fail\",\"message\":\"系列不存在\"}");
        // Wait.until does not fail when it times out, so the assertion that follows is what fails
        // the test.
        Wait.until(() -> ShadowToast.showedToast("系列不存在"));
        assertTrue(ShadowToast.showedToast("系列不存在"));
    }
}
