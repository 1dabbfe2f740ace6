/*
 * Tests GradeStudyA with its GradeStudyF for grade 2. Depending on the statistics answer, it shows
 * either the grade's courses or the study plan. open() installs the given server types, builds the
 * activity and finds the fragment and its XListView. rows() unwraps the list's header adapter. The
 * tests cover the course list and the link to AddGradeStudyPlanA, the plan view when a plan
 * exists, and a failed statistics request.
 */
package com.calravan.ytb.gradeStudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.fragment.GradeStudyF;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Grade study (GradeStudyA with GradeStudyF, opened from the user centre with "gradeId"): the courses or the plan, making a plan. */
@RunWith(RobolectricTestRunner.class)
public class GradeStudyATest {

    /**
     * A JSON fragment without braces, meant to be joined after another type inside the types
     * object passed to open.
     */
    private static final String SKILLS = "\"getGradeSkill\":{\"result\":[{\"skill_id\":\"S1\",\"skill_name\":\"问诊\"},{\"skill_id\":\"S2\",\"skill_name\":\"采血\"}]}";

    /**
     * screen, fragment and list are set by open() and are valid only after it has run.
     */
    private GradeStudyA screen;
    private GradeStudyF fragment;
    private XListView list;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * types must be comma-separated type entries without the enclosing braces; open wraps them
     * into the server's types object.
     */
    private void open(String types) throws Exception {
        TestYTBApplication.serve("{\"types\":{" + types + "}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GradeStudyA.class).putExtra("gradeId", "2");
        screen = Robolectric.buildActivity(GradeStudyA.class, intent).setup().get();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof GradeStudyF) {
                fragment = (GradeStudyF) f;
            }
        }
        // Assumes a GradeStudyF was found; otherwise fragment is null and this line throws.
        list = fragment.getView().findViewById(R.id.list_view);
    }

    private ListAdapter rows() {
        // Returns null until the list has an adapter, which is why the waits check for null first.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void withoutAPlanTheGradesCoursesAreListedAndAPlanCanBeMade() throws Exception {
        // The statistics carry no study_plan_no, so the screen shows the course list.
        open("\"getGradeStudyStatistics\":{\"result\":{\"grade_name\":\"二级\"}}," + SKILLS);
        Wait.until(() -> rows() != null && rows().getCount() == 2);
        // Each row is a SkillItemView; the second row is S2, whose name is 采血.
        SkillItemView second = (SkillItemView) rows().getView(1, null, list);
        assertTrue(com.calravan.ytb.Views.withText(second, "采血") != null);
        TextView add = fragment.getGradeStudyHeadView().getAddStudyPlanTV();
        assertEquals("制定学习计划", add.getText().toString());
        // The skill request must carry the gradeId the activity was opened with.
        assertEquals("2", TestYTBApplication.server.requests().stream()
                .filter(r -> "getGradeSkill".equals(r.getJSONObject("params").getString("type")))
                .findFirst().get().getJSONObject("params").getString("gradeId"));
        add.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddGradeStudyPlanA.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("gradeId"));
    }

    @Test
    public void withAPlanThePlanIsShownInsteadOfTheCourses() throws Exception {
        // Adding study_plan_no P1 switches the screen to the plan.
        open("\"getGradeStudyStatistics\":{\"result\":{\"grade_name\":\"二级\",\"study_plan_no\":\"P1\"}}," + SKILLS);
        // getText returns a CharSequence, so contentEquals compares it without converting it to
        // String.
        Wait.until(() -> "查看全部课程".contentEquals(fragment.getGradeStudyHeadView().getStudyplanOrSkillTV().getText()));
        assertEquals("重新制定计划", fragment.getGradeStudyHeadView().getAddStudyPlanTV().getText().toString());
        assertEquals(View.VISIBLE, fragment.getStudyPlanView().getVisibility());
        // The plan view must be attached to the layout, not just marked visible.
        assertTrue(fragment.getStudyPlanView().getParent() != null);
    }

    @Test
    public void aFailedStatisticsRequestShowsTheServersMessage() throws Exception {
        // The failed statistics answer has no getGradeSkill entry.
        open("\"getGradeStudyStatistics\":{\"code\":\"fail\",\"message\":\"等级不存在\"}");
        Wait.until(() -> "等级不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("等级不存在", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the loading one, and it must be dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // the loading dialog
    }
}
