/*
 * Loads the full served API data from stubs/server/data/api.json and replaces its home module and
 * news answers. It then starts MainActivity so the home page builds one page per module. The test
 * checks that the module with id 103 becomes a NewsF page. It then switches to that page and waits
 * for its list to show the two served news items.
 */
package com.calravan.ytb.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.fragment.HomePageF;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/** The news page (NewsF) as the home tab shows it for a module of id 103. */
@RunWith(RobolectricTestRunner.class)
public class NewsFTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void homeNewsModuleListsTheNews() throws Exception {
        // Feature.OrderedField keeps the keys in file order when the data is written back with
        // toJSONString.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/api.json")),
                StandardCharsets.UTF_8), Feature.OrderedField);
        // Two modules are served, so the pager must have two pages, and the second one, id 103, is
        // the news page.
        data.getJSONObject("types").put("getHomePageModule", JSON.parseObject("{\"result\":["
                + "{\"module_id\":101,\"module_type\":1,\"module_name\":\"推荐\"},"
                + "{\"module_id\":103,\"module_type\":1,\"module_name\":\"资讯\"}]}"));
        data.getJSONObject("types").put("getNews", JSON.parseObject("{\"count\":2,\"result\":["
                + "{\"data_no\":\"N1\",\"data_name\":\"犬瘟热新进展\",\"look_count\":\"10\",\"relpy_count\":\"2\"},"
                + "{\"data_no\":\"N2\",\"data_name\":\"猫传腹新药\",\"look_count\":\"5\",\"relpy_count\":\"0\"}]}"));
        TestYTBApplication.serve(data.toJSONString());
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first fragment the main activity holds is taken as the home page.
        HomePageF home = (HomePageF) main.getSupportFragmentManager().getFragments().get(0);
        // The wait checks both that the view exists and that the pager has an adapter, since the
        // adapter may be missing until the modules arrive.
        Wait.until(() -> home.getView() != null && ((ViewPager) home.getView().findViewById(R.id.view_page)).getAdapter() != null);
        ViewPager pager = home.getView().findViewById(R.id.view_page);
        MyFragmentPagerAdapter adapter = (MyFragmentPagerAdapter) pager.getAdapter();
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.getItem(1) instanceof NewsF);
        // Selecting page 1 lets the pager create the news page's view.
        pager.setCurrentItem(1);
        NewsF news = (NewsF) adapter.getItem(1);
        Wait.until(() -> news.getView() != null);
        ListView list = news.getView().findViewById(R.id.list_view);
        Wait.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The second data row, one past the headers, must be the second served item.
        assertEquals("猫传腹新药", ((Map) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).get("data_name"));
    }
}
