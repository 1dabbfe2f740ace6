/*
 * Opens LearningCenterA on page 1 so that LiveCenterF is created, then checks its two header
 * sections, its series rows and where clicks lead. The fragment is found through the fragment
 * manager, and its list is polled until the series answer has filled it. Started activities are
 * read from Robolectric's shadow of the screen, so clicks are checked without launching anything.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.LearningCenterA;
import com.calravan.ytb.activity.SeriesCourseListA;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live centre (LiveCenterF, page 1 of LearningCenterA opened with "pageCurrent"): the latest lives and the live series. */
@RunWith(RobolectricTestRunner.class)
public class LiveCenterFTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Returns null until a LiveCenterF exists and has built its view, which lets the wait below
     * poll without failing early.
     */
    private static XListView list(LearningCenterA screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveCenterF && f.getView() != null) {
                return f.getView().findViewById(R.id.list_view);
            }
        }
        return null;
    }

    @Test
    public void showsTheLatestLivesAndTheSeriesAndOpensThem() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // Only the request with courseType 17 gets the two lives; any other getRecommendCourse
        // request gets an empty result. The series answer has count 2 and two rows.
        TestYTBApplication.serve("{\"types\":{"
                + "\"getRecommendCourse\":{\"when\":{\"courseType\":\"17\"},\"result\":[{\"liveId\":\"L1\",\"liveName\":\"猫肾病直播\"},{\"liveId\":\"L2\",\"liveName\":\"犬心脏直播\"}],\"else\":{\"result\":[]}},"
                + "\"getLiveSeriesList\":{\"count\":2,\"result\":[{\"class_id\":\"S1\",\"class_name\":\"内科系列\"},{\"class_id\":\"S2\",\"class_name\":\"外科系列\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningCenterA.class)
                .putExtra("title", "全部培训").putExtra("pageCurrent", 1);
        LearningCenterA screen = Robolectric.buildActivity(LearningCenterA.class, intent).setup().get();
        Wait.until(() -> list(screen) != null && ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter().getCount() == 2);
        XListView list = list(screen);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, rows.getCount());
        // Position 1 of the wrapping adapter is the header view that holds both section titles.
        ViewGroup header = (ViewGroup) ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list);
        assertNotNull(Views.withText(header, "最新直播"));
        assertNotNull(Views.withText(header, "系列直播"));

        // The second series row. The first child of its content_ll takes the click, which starts
        // SeriesCourseListA with classId S2.
        ViewGroup row = (ViewGroup) rows.getView(1, null, list).findViewById(R.id.content_ll);
        row.getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SeriesCourseListA.class.getName(), next.getComponent().getClassName());
        assertEquals("S2", next.getStringExtra("classId"));

        View latest = Views.withText(header, "最新直播");
        // Climb from the title text up to the enclosing VerticalSetView, whose title row opens
        // AllLiveA.
        while (!(latest instanceof VerticalSetView)) {
            latest = (View) latest.getParent();
        }
        ((VerticalSetView) latest).getTitleLL().performClick();
        assertEquals(AllLiveA.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
