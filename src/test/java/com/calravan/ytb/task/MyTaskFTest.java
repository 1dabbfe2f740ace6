/*
 * Checks that the task page of the home tab fetches the user's tasks and shows them. The test
 * copies the stub server's data file and overrides a few request types, so the home tab has
 * exactly two modules, 101 and 104, and a single daily task. It then starts MainActivity, clicks
 * the 任务 tab and waits until the MyTaskF page shows that task. restore resets the stub server
 * after each test, and sent counts requests of one type so the test can prove the task list was
 * really asked for.
 */
package com.calravan.ytb.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.fragment.HomePageF;
import com.calravan.ytb.view.BottomLineTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** My tasks as a page of the home tab (module 104 hosts MyTaskF): the tasks load when the page opens. */
@RunWith(RobolectricTestRunner.class)
public class MyTaskFTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Counts recorded requests whose params carry the given type. Requests with no params object
     * are skipped, so getString is never called on null.
     */
    private static long sent(String type) {
        return TestYTBApplication.server.requests().stream()
                .filter(r -> r.getJSONObject("params") != null && type.equals(r.getJSONObject("params").getString("type"))).count();
    }

    @Test
    public void taskPageOfTheHomeTabShowsTheTasks() throws Exception {
        // Feature.OrderedField keeps the keys of the stub data in file order, so toJSONString
        // below writes them back in that same order.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/api.json")),
                StandardCharsets.UTF_8), Feature.OrderedField);
        JSONObject types = data.getJSONObject("types");
        // Two modules in this order put the 任务 page at index 1 of the pager adapter, which
        // getItem(1) further down relies on.
        types.put("getHomePageModule", JSON.parseObject("{\"result\":[{\"module_id\":101,\"module_type\":1,\"module_name\":\"推荐\"},"
                + "{\"module_id\":104,\"module_type\":1,\"module_name\":\"任务\"}]}"));
        types.put("getModuleAd", JSON.parseObject("{\"result\":[]}"));
        types.put("getHomPageData4", JSON.parseObject("{\"result\":[]}"));
        // Only the daily list holds a task and the activity list is empty, which is why the daily
        // section must be visible and the activity section gone.
        types.put("getUserTaskList", JSON.parseObject("{\"result\":{\"activityTaskList\":[],\"dailyTaskList\":[{\"task_name\":\"每日阅读\","
                + "\"task_state\":1,\"prize_type\":3,\"prize_name\":\"积分\",\"task_type\":\"1\",\"task_id\":\"d1\",\"quantity_conditions\":1,"
                + "\"task_start_time\":\"2020-01-01 00:00:00\",\"btn_title\":\"去完成\"}]}}"));
        types.put("getIntegralGoodsList", JSON.parseObject("{\"result\":[]}"));
        TestYTBApplication.serve(data.toJSONString());
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first fragment of MainActivity is taken to be the home tab.
        HomePageF home = (HomePageF) main.getSupportFragmentManager().getFragments().get(0);
        ViewPager pager = home.getView().findViewById(R.id.view_page);
        Wait.until(() -> pager.getAdapter() != null);
        View tab = Views.withText(home.getView(), "任务");
        // Views.withText returns the view holding the text, which may be nested; the loop climbs
        // to the enclosing BottomLineTextView, the tab that takes the click.
        while (!(tab instanceof BottomLineTextView)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        MyTaskF page = (MyTaskF) ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(1);
        // Waits for both the page's view and the task row, because the task list arrives
        // asynchronously after the page is created.
        Wait.until(() -> page.getView() != null && Views.withText(page.getView(), "每日阅读") != null);
        assertNotNull(Views.withText(page.getView(), "每日阅读"));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.daily_task_set_view).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.activity_task_set_view).getVisibility());
        // Proves the rows came from a getUserTaskList request and not only from the layout.
        assertEquals(true, sent("getUserTaskList") > 0);
    }
}
