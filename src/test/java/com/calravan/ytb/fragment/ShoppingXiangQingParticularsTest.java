/*
 * Robolectric test for ShoppingXiangQingActivity: the introduction tab lists the commodity's
 * particular pictures, and the comment tab replaces them. It serves a complete types map of its
 * own, for the commodity detail and an empty comment list, rather than going through Serve. After
 * the pictures load it switches tabs, checking the row count and whether rows carry the tupian
 * picture view.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.ShoppingCenter.ShoppingXiangQingActivity;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Commodity particulars: CommodityParticularsFragment has no host, the commodity page
 * (ShoppingXiangQingActivity) shows the particulars' pictures in its introduction tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingXiangQingParticularsTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theIntroductionListsTheParticularsPicturesAndTheCommentTabSwitchesAway() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The detail carries two t_singlecode_files entries, so the introduction is expected to
        // show two picture rows.
        TestYTBApplication.serve("{\"types\":{\"getsingondatiled\":{\"result\":{\"No\":\"S1\",\"name\":\"犬用驱虫药\",\"memberPrice\":\"8\",\"marketingPrice\":\"10\","
                + "\"t_singlecode_files\":[{\"Imagepath_big\":\"p/1.jpg\"},{\"Imagepath_big\":\"p/2.jpg\"}]}},"
                + "\"getAsk3\":{\"result\":[]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingXiangQingActivity.class).putExtra("shangpiNo", "S1");
        ShoppingXiangQingActivity page = Robolectric.buildActivity(ShoppingXiangQingActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.lv_activity_list_search_layout);
        // The detail loads asynchronously, so the test waits for both picture rows before
        // asserting.
        Wait.until(() -> rows(list) == 2);
        assertEquals(2, rows(list));
        View picture = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // Each picture row is identified by its tupian view; the comment hint row below has none.
        assertNotNull(picture.findViewById(R.id.tupian));

        page.findViewById(R.id.pinjiangtext).performClick();   // comments: none, one hint row
        // Switching to comments takes effect at once, with no wait, and the empty getAsk3 result
        // leaves a single hint row.
        assertEquals(1, rows(list));
        assertNull(list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tupian));
        page.findViewById(R.id.jieshaotext).performClick();
        // Going back to the introduction shows the two picture rows again without another request
        // being awaited.
        assertEquals(2, rows(list));
    }
}
