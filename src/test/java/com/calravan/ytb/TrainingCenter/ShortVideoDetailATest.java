/*
 * Robolectric tests of ShortVideoDetailA that decide whether the buy bar and the membership offer
 * appear. Each test sets the user state through TestUsers. open then serves a canned
 * getShorVideoInfo answer with the given price fields, starts the screen with a WebConfigure of
 * type 81 and number S1, and waits for bottom_ll to show. The paid cases also wait for the
 * isBuyServiceItem request before reading buy_ll and buy_vip, so the purchase answer has a chance
 * to be applied first.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.WebConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A short video's detail (ShortVideoDetailA, opened from the play list with a "webConfigure" of type 81): who may play it. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoDetailATest {

    private ShortVideoDetailA screen;

    @Before
    public void login() {
        TestUsers.agreePolicy();
    }

    @After
    public void restore() throws Exception {
        // Passes null to serve after every test, the counterpart of the serve call made in open.
        TestYTBApplication.serve(null);
    }

    /**
     * prices is spliced inside the video object after videoName, so it must be bare members with
     * no leading comma. more lands after the getShorVideoInfo entry inside types, so a non-empty
     * value must start with a comma, as in the bought test.
     */
    private void open(String prices, String more) throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getShorVideoInfo\":{\"result\":{\"video\":{\"videoNo\":\"S1\",\"saleId\":\"SA1\",\"videoName\":\"一分钟采血\"," + prices + "}}}" + more + "}}");
        WebConfigure webConfigure = new WebConfigure();
        webConfigure.setType("81");
        webConfigure.setNo("S1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortVideoDetailA.class).putExtra("webConfigure", webConfigure);
        screen = Robolectric.buildActivity(ShortVideoDetailA.class, intent).setup().get();
        // bottom_ll turning visible is the sign that the detail answer has been applied.
        Wait.until(() -> screen.findViewById(R.id.bottom_ll).getVisibility() == View.VISIBLE);
    }

    private void waitForBuyCheck() throws Exception {
        // Waits until an isBuyServiceItem request appears among those the server has recorded.
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "isBuyServiceItem".equals(r.getJSONObject("params").getString("type"))));
        // The condition is never true, so this call lasts its full 300 limit and gives the
        // purchase answer time to land before the asserts.
        Wait.until(() -> false, 300);
    }

    @Test
    public void aFreeShortVideoPlaysWithoutTheBuyBar() throws Exception {
        TestUsers.loggedIn();
        // The free case skips waitForBuyCheck and reads buy_ll as soon as the detail shows.
        open("\"salePrice\":0,\"saleIntegral\":0", "");
        assertEquals(View.GONE, screen.findViewById(R.id.buy_ll).getVisibility());
    }

    @Test
    public void aPaidShortVideoNotBoughtOffersBuyingAndMembership() throws Exception {
        TestUsers.loggedIn();
        open("\"salePrice\":5,\"saleIntegral\":0,\"saleVipPrice\":0", "");
        waitForBuyCheck();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buy_ll).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buy_vip).getVisibility());
    }

    @Test
    public void aMemberOnlyPaysWhenThereIsAMemberPrice() throws Exception {
        // A vip time far in the future makes the logged-in user a member. With saleVipPrice 2 the
        // bar still shows, but buy_vip is hidden.
        TestUsers.loggedIn().setVipTime("2099-01-01 00:00:00");
        open("\"salePrice\":5,\"saleIntegral\":0,\"saleVipPrice\":2", "");
        waitForBuyCheck();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buy_ll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.buy_vip).getVisibility());
    }

    @Test
    public void aBoughtShortVideoPlays() throws Exception {
        TestUsers.loggedIn();
        // The canned isBuyServiceItem answer carries an orderNo, and with it buy_ll is gone even
        // though salePrice is 5.
        open("\"salePrice\":5,\"saleIntegral\":0", ",\"isBuyServiceItem\":{\"result\":{\"orderNo\":\"O1\"}}");
        waitForBuyCheck();
        assertEquals(View.GONE, screen.findViewById(R.id.buy_ll).getVisibility());
    }
}
