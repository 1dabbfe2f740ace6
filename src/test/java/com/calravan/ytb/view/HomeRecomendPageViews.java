/*
 * Test helper that builds the recommend page of the home tab and exposes its list header. The
 * constructor serves a getHomePageModule entry with one module, plus the caller's pairs of type
 * and entry, and signs in a user. It then starts MainActivity, finds the home fragment's pager,
 * waits for its adapter, and idles the looper for the page's refresh. Finally it takes the list's
 * first view as the header and waits for the ready predicate. all and collect walk a view tree
 * depth first and gather every view of a given class.
 */
package com.calravan.ytb.view;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.fragment.HomePageF;
import com.calravan.ytb.fragment.HomeRecomendPage;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Opens the home tab's recommend page as MainActivity shows it, serving the given types (pairs of type and entry). */
final class HomeRecomendPageViews {

    /**
     * The started activity, kept so tests can read the activities it starts.
     */
    MainActivity main;
    /**
     * The view at position 0 of the list adapter, built with no convert view.
     */
    View header;

    HomeRecomendPageViews(Predicate<View> ready, String... typesAndEntries) throws Exception {
        StringBuilder types = new StringBuilder("{\"types\":{\"getHomePageModule\":{\"result\":[{\"module_id\":101,\"module_type\":1,\"module_name\":\"推荐\"}]}");
        // Arguments come in pairs, each type followed by its JSON entry. An odd count would index
        // past the end of the array.
        for (int i = 0; i < typesAndEntries.length; i += 2) {
            types.append(",\"").append(typesAndEntries[i]).append("\":").append(typesAndEntries[i + 1]);
        }
        // The appended text closes both the types object and the outer object.
        TestYTBApplication.serve(types.append("}}").toString());
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setStatue("1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Relies on the home fragment being the first fragment the manager holds.
        HomePageF home = (HomePageF) main.getSupportFragmentManager().getFragments().get(0);
        ViewPager pager = home.getView().findViewById(R.id.view_page);
        Wait.until(() -> pager.getAdapter() != null);
        // Item 0 is the recommend page, which is the one module served above.
        HomeRecomendPage page = (HomeRecomendPage) ((com.calravan.ytb.base.adapter.MyFragmentPagerAdapter) pager.getAdapter()).getItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the page's auto refresh
        Wait.until(() -> page.getView() != null);
        ListView list = page.getView().findViewById(R.id.list_view);
        header = list.getAdapter().getView(0, null, list);
        Wait.until(() -> ready.test(header));
    }

    /**
     * Returns matches in pre-order: a root of the type comes first, and its children follow in
     * index order. An empty list means no view matched.
     */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }
}
