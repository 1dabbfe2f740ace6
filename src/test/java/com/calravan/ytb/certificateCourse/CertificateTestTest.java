/*
 * Covers the grade skills screen opened with a "gradeId" extra. The test serves grade statistics
 * with an unearned certificate and two skills, then checks the skill rows, the title from the
 * grade name and that the grade id reached the skill request. It then taps the certificate icon in
 * the grade header row and checks the started screen gets the certificate link.
 */
package com.calravan.ytb.certificateCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.gradeStudy.GradeStudyHeadView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The grade's skills and certificate (CertificateTest, opened by class name through PageJumpManagement with "gradeId"). */
@RunWith(RobolectricTestRunner.class)
public class CertificateTestTest {

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        // Clears the grade replies.
        TestYTBApplication.serve(null);
    }

    @Test
    public void showsTheGradesSkillsAndOpensTheCertificatePageUntilItIsEarned() throws Exception {
        // certificate_state "0" marks the certificate as not yet earned, which is the case where
        // its page is opened.
        TestYTBApplication.serve("{\"types\":{\"getGradeStudyStatistics\":{\"result\":{\"grade_name\":\"三级\",\"certificate_state\":\"0\",\"certificate_url\":\"http://127.0.0.1/cert.html\"}},"
                + "\"getGradeSkill\":{\"result\":[{\"skill_id\":\"S1\",\"skill_name\":\"问诊\"},{\"skill_id\":\"S2\",\"skill_name\":\"采血\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CertificateTest.class).putExtra("gradeId", "3");
        CertificateTest screen = Robolectric.buildActivity(CertificateTest.class, intent).setup().get();
        XListView list = screen.findViewById(R.id.list_view);
        // Positions in the wrapped adapter exclude headers, so index 1 is the second skill.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 2);
        assertNotNull(Views.withText(rows.getView(1, null, list), "采血"));
        assertEquals("三级", screen.getTitleTV().getText().toString());
        // The "gradeId" extra "3" is sent as the gradeId param of the first skill request.
        assertEquals("3", TestYTBApplication.server.requests().stream()
                .filter(r -> "getGradeSkill".equals(r.getJSONObject("params").getString("type")))
                .findFirst().get().getJSONObject("params").getString("gradeId"));
        // The base layout also holds a placeholder with this id, so tap the icon of the grade header row itself.
        HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
        // Builds each header view and taps the icon only on a GradeStudyHeadView, skipping other
        // headers.
        for (int i = 0; i < all.getHeadersCount(); i++) {
            View header = all.getView(i, null, list);
            if (header instanceof GradeStudyHeadView) ((GradeStudyHeadView) header).getAssessmentIV().performClick();
        }
        // The started intent carries the served certificate_url as its "url" extra.
        assertEquals("http://127.0.0.1/cert.html", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    }
}
