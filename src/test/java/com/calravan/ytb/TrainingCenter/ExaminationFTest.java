/*
 * Opens LearningCenterA on page 5 and checks ExaminationF's two VerticalSetView blocks, which
 * set() finds by their title text. The exam-list reply is tied to a when clause of state 0, index
 * 0 and count 3, so it answers only the request for the newest three. The series reply holds one
 * series. Clicking the exam block's title row must start AllExaminationA.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.LearningCenterA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The exam centre (ExaminationF, page 5 of LearningCenterA opened with "pageCurrent"): the three newest exams and the exam series, "all" opens the exam list. */
@RunWith(RobolectricTestRunner.class)
public class ExaminationFTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Climbs from the view showing the title through its parents until it reaches a
     * VerticalSetView. Returns null when the title is absent or has no such ancestor.
     */
    private static VerticalSetView set(View root, String title) {
        View v = Views.withText(root, title);
        while (v != null && !(v instanceof VerticalSetView)) {
            v = (View) v.getParent();
        }
        return (VerticalSetView) v;
    }

    @Test
    public void showsTheNewestExamsAndSeries() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{"
                + "\"getExaminationList2\":{\"when\":{\"state\":\"0\",\"index\":\"0\",\"count\":\"3\"},\"result\":["
                + "{\"courseName\":\"内科考级\",\"startTime\":\"2026-01-01 00:00:00\"},{\"courseName\":\"外科考级\",\"startTime\":\"2026-02-01 00:00:00\"}]},"
                + "\"getExaminationSeriesList2\":{\"result\":[{\"class_id\":\"ES1\",\"class_name\":\"执业考级系列\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningCenterA.class)
                .putExtra("title", "全部培训").putExtra("pageCurrent", 5);
        LearningCenterA screen = Robolectric.buildActivity(LearningCenterA.class, intent).setup().get();
        // A one-element array lets the lambda store the page view, because a lambda can only
        // capture effectively final locals.
        View[] page = new View[1];
        Wait.until(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof ExaminationF && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            // Polls until the series block holds its single item; the exam block is asserted
            // afterwards.
            return page[0] != null && set(page[0], "最新系列") != null && set(page[0], "最新系列").getItemsLL().getChildCount() == 1;
        });
        // Only two exams are returned, so the block shows two rows even though the request asked
        // for three.
        assertEquals(2, set(page[0], "最新直播").getItemsLL().getChildCount());
        assertNotNull(Views.withText(set(page[0], "最新直播").getItemsLL(), "外科考级"));
        assertNotNull(Views.withText(set(page[0], "最新系列").getItemsLL(), "执业考级系列"));
        set(page[0], "最新直播").getTitleLL().performClick();
        assertEquals(AllExaminationA.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
