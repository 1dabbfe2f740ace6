/*
 * Checks that the commodity particulars fragment, given the commodity code "S1" in its arguments
 * under "singlecode", asks the fake server for that commodity's pictures once it is added to a
 * bare FragmentActivity.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The commodity particulars page (CommodityParticularsFragment): the pictures of the commodity it is given. */
@RunWith(RobolectricTestRunner.class)
public class CommodityParticularsFragmentTest {

    @After
    public void restore() throws Exception {
        // Drops the served answers so they do not reach the next test.
        TestYTBApplication.serve(null);
    }

    @Test
    public void asksForThePicturesOfTheGivenCommodity() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Serve.with("getimgsingle", "{\"result\":[{\"Imagepath_big\":\"p/1.jpg\"}]}");
        CommodityParticularsFragment page = new CommodityParticularsFragment();
        Bundle args = new Bundle();
        args.putString("singlecode", "S1");
        page.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Waits for the first getimgsingle request, then reads the commodity code the fragment put
        // in it.
        Wait.until(() -> Serve.sent("getimgsingle") > 0);
        assertEquals("S1", Serve.last("getimgsingle").getString("singlecode"));
    }
}
