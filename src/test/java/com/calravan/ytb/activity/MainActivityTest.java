package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Class<?> shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getClass();
            }
        }
        return null;
    }

    @Test
    public void eachBottomButtonShowsItsTab() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomePageF.class, shown(main));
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
        TestYTBApplication.serve("{\"types\":{\"getSpecialtyRecommendSeries\":{\"result\":[{\"specialty_id\":\"S1\","
                + "\"seriesCoursesList\":[{\"class_id\":\"C1\",\"class_name\":\"犬猫皮肤病\"}]}]},"
                + "\"getRecommendTeacherList\":{\"result\":[{\"name\":\"王讲师\",\"lecturer_id\":7}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.view2).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment college = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CollegeF).findFirst().get();
        Wait.until(() -> Views.withText(college.getView(), "王讲师") != null);
        assertNotNull(Views.withText(college.getView(), "犬猫皮肤病"));
        assertNotNull(Views.withText(college.getView(), "王讲师"));
    }
}
