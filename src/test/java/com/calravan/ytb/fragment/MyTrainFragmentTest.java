/*
 * Hosts a MyTrainFragment in a bare FragmentActivity and checks two things. Right after a refresh
 * is started, the row shown before it must be gone. After the activity is recreated, the list type
 * worked out from the constructor arguments must still be sent.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.HeaderViewListAdapter;

import androidx.fragment.app.FragmentActivity;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** My training (MyTrainFragment): the user's courses, lives or exam courses of one category and sub-tab, 10 rows a page. */
@RunWith(RobolectricTestRunner.class)
public class MyTrainFragmentTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Adds the page with commitNow so its view exists when the helper returns.
     */
    private static ActivityController<FragmentActivity> host(MyTrainFragment page) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    @Test
    public void pullToRefreshTakesTheShownRowsAway() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Serve.with("getUserServiceList", "{\"count\":1,\"result\":[{\"No\":\"V1\",\"name\":\"犬猫皮肤病\",\"teacher\":\"王医生\",\"price\":0,\"img\":\"v.png\"}]}");
        MyTrainFragment page = new MyTrainFragment(0, "0");
        host(page);
        XListView list = page.getView().findViewById(R.id.first_lv);
        // XListView wraps the data adapter in a HeaderViewListAdapter, so the row count is read
        // from the wrapped adapter.
        Wait.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        // Measuring and laying out makes the list create its row views, which Views.withText
        // searches.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Calls the listener a pull gesture would reach, read from the list's private field by
        // reflection.
        ReflectionHelpers.<XListView.IXListViewListener>getField(list, "mListViewListener").onRefresh();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // a row still shown now is gone from the data: tapping it would read a row the list no longer has
        assertNull(Views.withText(list, "犬猫皮肤病"));
    }

    @Test
    public void theListTypeSurvivesARotation() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Serve.with("getUserServiceList", "{\"result\":[]}");
        ActivityController<FragmentActivity> host = host(new MyTrainFragment(2, "9"));
        host.recreate();
        // Two requests are expected: one from the first fragment and one from the fragment rebuilt
        // by recreate. AndroidX rebuilds it through the no-argument constructor, so the "10"
        // worked out from (2, "9") has to survive without those arguments.
        Wait.until(() -> Serve.sent("getUserServiceList") == 2);
        assertEquals("10", Serve.last("getUserServiceList").getString("listType"));
    }
}
