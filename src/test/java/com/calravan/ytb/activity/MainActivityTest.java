/*
 * Checks MainActivity's five bottom tabs: which fragment each button shows, how the bar lays out
 * when really drawn, and that the course tab fills with served college data. Every test agrees the
 * policy and logs a user in before building the activity. After each click,
 * executePendingTransactions runs the fragment transaction at once, so shown sees the new tab.
 * Geometry comes from at, which reads window coordinates after a forced measure, layout and draw
 * at 720 by 1280.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.TrainingCenter.CollegeF;
import com.calravan.ytb.fragment.HomePageF;
import com.calravan.ytb.fragment.UserCenterF;
import com.calravan.ytb.fragment.WebViewF;
import com.calravan.ytb.post.PostsF;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the class of the first fragment that is not hidden, in FragmentManager order. It
     * returns null when none is added or all are hidden. It picks the current tab only while the
     * tabs left behind are hidden.
     */
    private static Class<?> shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getClass();
            }
        }
        return null;
    }

    /**
     * Window coordinates as x then y, meaningful only after the decor view has been laid out.
     */
    private static int[] at(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return xy;
    }

    /** Drawn as a user sees it: the five tabs in one row at the bottom, the tab's content above them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawnTheTabBarIsOneRowAtTheBottomUnderTheUserCentre() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the user centre through view4, so its user_name view is in the tree being drawn.
        main.findViewById(R.id.view4).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        TextView name = main.findViewById(R.id.user_name);
        // Waits until the logged-in user's name is bound, so the name view's measured size
        // reflects real text.
        Wait.until(() -> "李医生".contentEquals(name.getText()));
        View decor = main.getWindow().getDecorView();
        // Forces a full pass at a fixed 720 by 1280 with native graphics, so the positions read
        // below are real.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        decor.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));

        View content = main.findViewById(android.R.id.content);
        View first = main.findViewById(R.id.view1);
        int[] tab = at(first);
        // The first tab's bottom edge must equal the content area's bottom edge, which puts the
        // bar at the very bottom.
        assertEquals(at(content)[1] + content.getHeight(), tab[1] + first.getHeight());
        int[] tabs = {R.id.view2, R.id.view3, R.id.view4, R.id.view5};
        // Each further tab must share the first tab's top and sit strictly right of the one
        // before, since tab moves forward on every pass.
        for (int id : tabs) {
            int[] next = at(main.findViewById(id));
            assertEquals(tab[1], next[1]);
            assertTrue(next[0] > tab[0]);
            tab = next;
        }
        assertTrue(name.getHeight() > 0 && name.getWidth() > 0);
        // The name must end at or above the bar's top, so the user centre is not covered by the
        // tabs.
        assertTrue(at(name)[1] + name.getHeight() <= at(first)[1]);
    }

    @Test
    public void eachBottomButtonShowsItsTab() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomePageF.class, shown(main));
        // view1 comes last, so the loop also proves that the home tab can be reached again after
        // leaving it.
        int[] buttons = {R.id.view2, R.id.view3, R.id.view4, R.id.view5, R.id.view1};
        Class<?>[] tabs = {CollegeF.class, PostsF.class, UserCenterF.class, WebViewF.class, HomePageF.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            assertEquals(tabs[i], shown(main));
        }
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void theCourseTabShowsTheCollegeSections() throws Exception {
        // Serves one series holding class 犬猫皮肤病 and one teacher 王讲师, so both college sections have
        // a row to show.
        TestYTBApplication.serve("{\"types\":{\"getSpecialtyRecommendSeries\":{\"result\":[{\"specialty_id\":\"S1\","
                + "\"seriesCoursesList\":[{\"class_id\":\"C1\",\"class_name\":\"犬猫皮肤病\"}]}]},"
                + "\"getRecommendTeacherList\":{\"result\":[{\"name\":\"王讲师\",\"lecturer_id\":7}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.view2).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // Finds CollegeF by type rather than by position; get throws if no such fragment was
        // added.
        Fragment college = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CollegeF).findFirst().get();
        // The teacher list fills later, so the test waits for it before checking both texts in the
        // fragment's view.
        Wait.until(() -> Views.withText(college.getView(), "王讲师") != null);
        assertNotNull(Views.withText(college.getView(), "犬猫皮肤病"));
        assertNotNull(Views.withText(college.getView(), "王讲师"));
    }
}
