/*
 * Opens the integral mall against a stub server whose advert list the test chooses, finds the
 * banner among the list's rows, and checks its pages, its dots and its automatic paging by running
 * the main looper's clock. The banner's first child is read as its ViewPager and its second as the
 * row of dots. With two adverts the banner turns one page every 4 seconds and wraps back to the
 * first. With one advert it gets no dots and does not move. With none, the banner is hidden.
 */
package com.calravan.ytb.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.IntegralMallActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The banner as the integral mall shows it above its commodities: one page a banner, paging on by itself. */
@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private BannerView open(String adverts) throws Exception {
        TestYTBApplication.serve("{\"types\":{\"uploadadvertlist\":{\"result\":" + adverts + "},"
                + "\"getinterlist\":{\"result\":[{\"sum\":\"10\"}]},\"commoditylist\":{\"result\":[]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        IntegralMallActivity screen = Robolectric.buildActivity(IntegralMallActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_activity_integrak_mall_layout);
        // The header appears after the stub answers arrive. Exactly one header is expected, and it
        // is the banner.
        Wait.until(() -> list.getHeaderViewsCount() > 0);
        assertEquals(1, list.getHeaderViewsCount());
        return findBanner(list);
    }

    private static BannerView findBanner(ListView list) {
        // Goes through the list's full adapter, headers included, building each row and returning
        // the first BannerView. It throws AssertionError when no row is one.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v instanceof BannerView) {
                return (BannerView) v;
            }
        }
        throw new AssertionError("no banner");
    }

    private static ViewPager pager(BannerView banner) {
        // The cast throws if the banner's first child is not a ViewPager.
        return (ViewPager) banner.getChildAt(0);
    }

    @Test
    public void bannersPageOnEveryFourSeconds() throws Exception {
        BannerView banner = open("[{\"No\":\"A1\",\"Title\":\"春季课程\",\"SmallImg\":\"/a1.png\"},"
                + "{\"No\":\"A2\",\"Title\":\"积分兑换\",\"SmallImg\":\"/a2.png\"}]");
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, pager(banner).getAdapter().getCount());
        // One dot per advert: two adverts give two dots.
        assertEquals(2, ((android.view.ViewGroup) banner.getChildAt(1)).getChildCount());
        assertEquals(0, pager(banner).getCurrentItem());
        // With two pages, 4 seconds move 0 to 1, and 4 more wrap 1 back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager(banner).getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, pager(banner).getCurrentItem());
    }

    @Test
    public void oneBannerStandsStillWithoutDots() throws Exception {
        BannerView banner = open("[{\"No\":\"A1\",\"Title\":\"春季课程\",\"SmallImg\":\"/a1.png\"}]");
        assertEquals(1, pager(banner).getAdapter().getCount());
        assertEquals(0, ((android.view.ViewGroup) banner.getChildAt(1)).getChildCount());
        // 8 seconds would cover two turns in the two-advert case, yet one page stays at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(0, pager(banner).getCurrentItem());
    }

    @Test
    public void noBannersHideTheHeader() throws Exception {
        BannerView banner = open("[]");
        // The banner is still returned as a row with an empty list, but it is GONE.
        assertEquals(View.GONE, banner.getVisibility());
    }
}
