/*
 * Opens MyIntegralActivity against a reducedlist reply of three point records and checks its three
 * record pages: all points, added points and spent points. page(kind) finds the fragment of a
 * given class and returns its list, and num(list,row) builds a row view and reads its points text.
 * As the assertions show, Addtype "0" records show as "+n" and Addtype "1" records as "-n". The
 * spent page is only checked after its tab is tapped and the main looper has idled.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MyIntegralActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** fragment2-test: the points record of MyIntegralActivity: all, added and spent points on three pages. */
@RunWith(RobolectricTestRunner.class)
public class IntegralAllFragmentTest {

    private MyIntegralActivity a;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * All three pages use the same list id, so the fragment's class is what tells them apart.
     */
    private ListView page(Class<? extends Fragment> kind) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView().findViewById(R.id.lv_function_activity_drug_handbook_layout);
            }
        }
        throw new AssertionError("no page " + kind.getSimpleName());
    }

    /**
     * Passing null as convertView makes the adapter inflate a new row each time.
     */
    private static String num(ListView list, int row) {
        View item = list.getAdapter().getView(row, null, list);
        return ((TextView) item.findViewById(R.id.tv_integraladd_num_item_integral_record)).getText().toString();
    }

    @Test
    public void listsAllPointsNewestFirstAndSplitsAddedFromSpent() throws Exception {
        Serve.with("reducedlist", "{\"when\":{\"doctno\":\"U20200101001\"},\"result\":["
                + "{\"ID\":\"1\",\"Name\":\"签到\",\"Addtype\":\"0\",\"Addnum\":5,\"Producedated\":\"2026-12-01 08:00:00\"},"
                + "{\"ID\":\"2\",\"Name\":\"兑换\",\"Addtype\":\"1\",\"Addnum\":10,\"Producedated\":\"2026-12-03 08:00:00\"},"
                + "{\"ID\":\"3\",\"Name\":\"看视频\",\"Addtype\":\"0\",\"Addnum\":2,\"Producedated\":\"2026-12-02 08:00:00\"}]}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        a = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        ListView all = page(IntegralAllFragment.class);
        // The reply arrives asynchronously, so the test polls until all three records are listed.
        Wait.until(() -> all.getAdapter().getCount() == 3);
        assertEquals(3, all.getAdapter().getCount());
        // The rows are ordered by Producedated with the newest first: record 2, then record 3,
        // then record 1.
        assertEquals("-10", num(all, 0));
        assertEquals("+2", num(all, 1));
        assertEquals("+5", num(all, 2));

        // Only the two Addtype "0" records appear on the added page.
        assertEquals(2, page(IntegralAddFragment.class).getAdapter().getCount());
        a.findViewById(R.id.tv_lessen_activity_my_integral_layout).performClick();
        // Idling the main looper lets the page switch caused by the tab tap complete before the
        // spent list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView spent = page(IntegralLessenFragment.class);
        assertEquals(1, spent.getAdapter().getCount());
        assertEquals("-10", num(spent, 0));
    }
}
