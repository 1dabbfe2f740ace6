/*
 * Opens the expert picker for department 1 with canned replies for the department's experts and
 * for the user's followers, then checks how the two lists are laid out. open fixes the follower
 * reply to one entry, so only the expert reply varies between tests. Both tests wait for two data
 * rows before reading any of them. Choosing an expert must hand back its number and name and close
 * the screen.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Choosing an expert for a post, opened from adding a post with the chosen department. */
@RunWith(RobolectricTestRunner.class)
public class RelatedZhuanJiaActivityTest {

    /**
     * Policy and login must be in place before the activity is built, because setup runs its
     * creation right away.
     */
    private RelatedZhuanJiaActivity open(String experts) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The experts JSON is spliced in as the getKesList result, while the follower list always
        // holds D2.
        TestYTBApplication.serve("{\"types\":{\"getKesList\":{\"result\":" + experts + "},"
                + "\"getFollowOrFansList\":{\"result\":[{\"No\":\"D2\",\"name\":\"李医生\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelatedZhuanJiaActivity.class)
                .putExtra("Department", "1").putExtra("name", "选择专家");
        return Robolectric.buildActivity(RelatedZhuanJiaActivity.class, intent).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * i counts data rows only, so i = 0 maps to adapter position headerCount.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    @Test
    public void anExpertOfTheDepartmentIsChosen() throws Exception {
        RelatedZhuanJiaActivity screen = open("[{\"No\":\"D1\",\"name\":\"王医生\"}]");
        ListView list = screen.findViewById(R.id.psa_lv);
        // Two rows here: one expert under the expert heading, and D2 under the follower heading.
        Wait.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals("选择专家", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        View first = row(list, 0);
        assertEquals("专家", ((TextView) first.findViewById(R.id.biaoti)).getText().toString());
        assertEquals("关注人", ((TextView) row(list, 1).findViewById(R.id.biaoti)).getText().toString());
        // Tapping the yiyuan view of the expert row picks D1. The picker hands back doctorNo and
        // doctorName and then finishes.
        first.findViewById(R.id.yiyuan).performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals("D1", shadow.getResultIntent().getStringExtra("doctorNo"));
        assertEquals("王医生", shadow.getResultIntent().getStringExtra("doctorName"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDepartmentWithoutExpertsSaysSo() throws Exception {
        RelatedZhuanJiaActivity screen = open("[]");
        ListView list = screen.findViewById(R.id.psa_lv);
        // Still two rows with no experts: the expert row becomes a placeholder and the follower
        // row stays.
        Wait.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        View none = row(list, 0);
        assertEquals("暂无专家", ((TextView) none.findViewById(R.id.biaoti)).getText().toString());
        // The placeholder row keeps its xianshilayout hidden, unlike a real expert row.
        assertEquals(View.GONE, none.findViewById(R.id.xianshilayout).getVisibility());
    }
}
