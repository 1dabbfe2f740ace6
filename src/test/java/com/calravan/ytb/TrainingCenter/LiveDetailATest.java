/*
 * Builds LiveDetailA for room R1 with a chosen getLiveDetailInfo answer, then reads the state line
 * and the buttons once that answer is shown. live builds a detail whose times and extra fields
 * vary per test. A state line starting with "直播时间" marks the point where the answer has been
 * applied.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A live's detail (LiveDetailA, opened with "roomId"): the state line and the buy and booking buttons. */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailATest {

    private LiveDetailA screen;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private void open(String detail) throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getLiveDetailInfo\":" + detail + "}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailA.class).putExtra("roomId", "R1");
        screen = Robolectric.buildActivity(LiveDetailA.class, intent).setup().get();
    }

    /**
     * more is pasted raw as the last members of info, so it must be valid JSON members with no
     * trailing comma.
     */
    private static String live(String start, String end, String more) {
        return "{\"result\":{\"info\":{\"liveId\":\"R1\",\"liveName\":\"猫肾病直播\",\"liveImage\":\"l.png\",\"liveStartTime\":\"" + start
                + "\",\"liveEndTime\":\"" + end + "\"," + more + "}}}";
    }

    /**
     * The live_time_tv text, which the tests poll until it starts with "直播时间".
     */
    private String state() {
        return ((TextView) screen.findViewById(R.id.live_time_tv)).getText().toString();
    }

    @Test
    public void aComingPaidLiveOffersBuyingAndBooking() throws Exception {
        // Times in 2099 keep the live in the future. A sale price of 20 makes it paid, so the buy
        // button shows beside "预约观看".
        open(live("2099-01-01 19:00:00", "2099-01-01 21:00:00", "\"salePrice\":20,\"saleVipPrice\":20"));
        Wait.until(() -> state().startsWith("直播时间"));
        assertEquals("直播时间:2099-01-01 19:00:00", state());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buy_live_tv).getVisibility());
        assertEquals("预约观看", ((com.calravan.ytb.QFView.QFLoadBtn) screen.findViewById(R.id.appointment_tv)).getText());
    }

    @Test
    public void aBookedLiveSaysBooked() throws Exception {
        // Price 0 with is_reservation_data 1: the buy button is gone and the booking button reads
        // "已预约".
        open(live("2099-01-01 19:00:00", "2099-01-01 21:00:00", "\"salePrice\":0,\"is_reservation_data\":1"));
        Wait.until(() -> state().startsWith("直播时间"));
        assertEquals("已预约", ((com.calravan.ytb.QFView.QFLoadBtn) screen.findViewById(R.id.appointment_tv)).getText());
        assertEquals(View.GONE, screen.findViewById(R.id.buy_live_tv).getVisibility());
    }

    @Test
    public void aWithdrawnLiveSaysSoInADialog() throws Exception {
        // A failed answer's message is expected in the latest dialog's window, not on the screen
        // itself.
        open("{\"code\":\"fail\",\"message\":\"商品已下架\"}");
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "商品已下架"));
    }
}
