/*
 * Drives the series picker StudySeriseListA, with seriseType 0, over four served series of three
 * videos each. The tests check selection, leaving a video out, the three-series limit, the prompt
 * on an empty save, and the result handed back. The list may carry header and footer views, so
 * counts subtract them and row(i) offsets by the header count. Each row() call builds a new view,
 * yet a check or an opened video list carries over, so that state is kept outside the row views.
 */
package com.calravan.ytb.studyClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The series picker of a new study plan (StudySeriseListA, as StudyAddA opens it). */
@RunWith(RobolectricTestRunner.class)
public class StudySeriseListATest {

    private StudySeriseListA picker;
    private ListView list;

    @Before
    public void open() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // Builds series C1 to C4, each with videos named from its index: C1 gets V11, V12 and V13.
        StringBuilder series = new StringBuilder("[");
        for (int i = 1; i <= 4; i++) {
            series.append(i > 1 ? "," : "").append("{\"classificationId\":\"C").append(i).append("\",\"classificationName\":\"系列").append(i)
                    .append("\",\"videoList\":[{\"videoNo\":\"V").append(i).append("1\",\"videoName\":\"第一课\"},{\"videoNo\":\"V").append(i)
                    .append("2\",\"videoName\":\"第二课\"},{\"videoNo\":\"V").append(i).append("3\",\"videoName\":\"第三课\"}]}");
        }
        TestYTBApplication.serve("{\"types\":{\"getStudyPlanScriseList\":{\"result\":" + series.append("]") + "}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudySeriseListA.class).putExtra("seriseType", "0");
        picker = Robolectric.buildActivity(StudySeriseListA.class, intent).setup().get();
        list = picker.findViewById(R.id.list_view);
        // The series arrive after setup, so the test waits until exactly four data rows are in.
        Wait.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 4);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private View row(int i) {
        // A null convertView makes the adapter build a fresh row for data index i.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    @Test
    public void aPickedSeriesWithAVideoLeftOutGoesBackToThePlan() {
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Check the first series, open its video list, then tap the second video, V12, to leave it
        // out.
        row(0).findViewById(R.id.check_box).performClick();
        row(0).findViewById(R.id.open_class_btn).performClick();
        ViewGroup videos = row(0).findViewById(R.id.serise_course_ll);
        assertEquals(3, videos.getChildCount());
        videos.getChildAt(1).performClick();
        picker.findViewById(R.id.savn_btn).performClick();
        // The picker finishes with result code 11000.
        assertEquals(11000, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        JSONObject chosen = JSONObject.parseObject(result.getStringExtra("selectedClassStr"));
        // Only the checked series C1 goes back, keyed by its classificationId.
        assertEquals(1, chosen.size());
        assertEquals("系列1", chosen.getJSONObject("C1").getString("classificationName"));
        // Left-out videos go back per series id as a JSON array: C1 maps to ["V12"].
        assertEquals("[\"V12\"]", JSONObject.parseObject(result.getStringExtra("seriseExcludeVideoNos")).getJSONArray("C1").toJSONString());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void noMoreThanThreeSeriesAndAtLeastOne() {
        // Saving with nothing checked only shows the prompt to choose courses.
        picker.findViewById(R.id.savn_btn).performClick();
        assertEquals("请选择课程", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) {
            // Checking all four rows makes the fourth refused with the limit toast, leaving three
            // checked.
            row(i).findViewById(R.id.check_box).performClick();
        }
        assertEquals("最多选择3个系列", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.savn_btn).performClick();
        // The saved result holds the three series that were accepted.
        assertEquals(3, JSONObject.parseObject(shadowOf(picker).getResultIntent().getStringExtra("selectedClassStr")).size());
    }
}
