/*
 * Checks the trainings list, which opens by class name with a title and a bigtype: the rows, the
 * filters in its header and opening a row. open serves DATA, builds the screen and keeps the
 * wrapped adapter. Each test then taps a filter and a choice by its text and waits until the last
 * getmodelsinginfocalisttimefree request carries the chosen value.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** All trainings of a big type (AllTrainActivity; no screen names it, so it opens by class name with the extras it reads: title, bigtype): the list, its filters and opening an item. */
@RunWith(RobolectricTestRunner.class)
public class AllTrainActivityTest {

    /**
     * Three request types. getconsinclass gives one class, N1; getcalssserlist gives one series,
     * S1, under it; the list type gives two items, V1 priced 0 and V2 priced 9.9.
     */
    private static final String DATA = "{\"types\":{"
            + "\"getconsinclass\":{\"result\":[{\"name\":\"内科\",\"No\":\"N1\"}]},"
            + "\"getcalssserlist\":{\"result\":[{\"name\":\"消化系列\",\"No\":\"S1\"}]},"
            + "\"getmodelsinginfocalisttimefree\":{\"count\":2,\"result\":["
            + "{\"No\":\"V1\",\"name\":\"犬瘟热诊治\",\"img\":\"a.png\",\"price\":\"0\"},{\"No\":\"V2\",\"name\":\"猫瘟诊治\",\"img\":\"b.png\",\"price\":\"9.9\"}]}}}";

    private AllTrainActivity a;
    private XListView list;
    private ListAdapter rows;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private void open(String bigtype) throws Exception {
        TestYTBApplication.serve(DATA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllTrainActivity.class);
        intent.putExtra("title", "全部培训");
        intent.putExtra("bigtype", bigtype);
        a = Robolectric.buildActivity(AllTrainActivity.class, intent).setup().get();
        list = a.findViewById(R.id.message_list_listview);
        // This adapter is kept once, and the tests read it again after later requests. They
        // therefore rely on the list keeping this same adapter.
        rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 2);
    }

    /**
     * The same last-match walk as TestYTBApplication.lastRequest, except that requests without
     * params are skipped.
     */
    private static JSONObject last(String type) {
        JSONObject found = null;
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if (r.getJSONObject("params") != null && type.equals(r.getJSONObject("params").getString("type"))) {
                found = r.getJSONObject("params");
            }
        }
        return found;
    }

    /**
     * Finds the view showing that text anywhere under the window's decor view. This lets a choice
     * that appears after a filter tap be picked by its label.
     */
    private void tapText(String text) {
        Views.withText(a.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void listsTheLivesAndOpensOne() throws Exception {
        open("1");
        assertNotNull(Views.withText(a.getWindow().getDecorView(), "全部培训"));
        assertNotNull(Views.withText(rows.getView(0, null, list), "犬瘟热诊治"));
        assertEquals("1", last("getmodelsinginfocalisttimefree").getString("bigtype"));
        // With bigtype 1 the time-order filter is hidden. videosCanBeOrderedByTheHottest checks
        // that it shows for bigtype 0.
        assertEquals(View.GONE, a.findViewById(R.id.timepaixulayout).getVisibility());
        // Position 1 is used rather than 0 because position 0 of the XListView is its header, so
        // the first item is V1.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveDetailA.class.getName(), next.getComponent().getClassName());
        assertEquals("V1", next.getStringExtra("No"));
    }

    @Test
    public void aStatusFilterSendsItsIndex() throws Exception {
        open("1");
        a.findViewById(R.id.zhuangtailayout).performClick();
        tapText("进行中");
        // The status filter sends the chosen entry's index as nextstar, and "进行中" gives 1.
        Wait.until(() -> "1".equals(last("getmodelsinginfocalisttimefree").getString("nextstar")));
        assertEquals("1", last("getmodelsinginfocalisttimefree").getString("nextstar"));
    }

    @Test
    public void videosCanBeOrderedByTheHottest() throws Exception {
        open("0");
        assertEquals(View.VISIBLE, a.findViewById(R.id.timepaixulayout).getVisibility());
        a.findViewById(R.id.timepaixulayout).performClick();
        tapText("最热");
        // Choosing "最热" should send timefretype 1.
        Wait.until(() -> "1".equals(last("getmodelsinginfocalisttimefree").getString("timefretype")));
        assertEquals("1", last("getmodelsinginfocalisttimefree").getString("timefretype"));
    }

    @Test
    public void aClassLoadsItsSeriesAndCourses() throws Exception {
        open("1");
        a.findViewById(R.id.xilielayout).performClick();
        // Tapping the series filter before any class is chosen shows this toast instead of
        // choices.
        assertEquals("请先选择分类！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.fenleilayout).performClick();
        tapText("内科");
        // Choosing class N1 should fetch its series with classno N1 and reload the list with
        // classone N1. The wait covers both requests.
        Wait.until(() -> last("getcalssserlist") != null && "N1".equals(last("getmodelsinginfocalisttimefree").getString("classone")));
        assertEquals("N1", last("getcalssserlist").getString("classno"));
        assertEquals("N1", last("getmodelsinginfocalisttimefree").getString("classone"));
    }

    @Test
    public void aClassWithoutSeriesStillLoadsItsCourses() throws Exception {
        open("1");
        // Re-serving here keeps the port, so the class pick below meets a getcalssserlist answer
        // that has no result.
        TestYTBApplication.serve(DATA.replace("\"getcalssserlist\":{\"result\":[{\"name\":\"消化系列\",\"No\":\"S1\"}]}", "\"getcalssserlist\":{}"));
        a.findViewById(R.id.fenleilayout).performClick();
        tapText("内科");
        // The list request must still go out with classone N1 even though no series came back.
        Wait.until(() -> last("getmodelsinginfocalisttimefree") != null && "N1".equals(last("getmodelsinginfocalisttimefree").getString("classone")));
        assertEquals("N1", last("getmodelsinginfocalisttimefree").getString("classone"));
    }
}
