/*
 * Tests a user's page with getDoctorInfoFromService scripted. open() logs the viewer in with
 * userlevel 1, serves a profile with the given number and statue, and launches the page with that
 * number in the "no" extra. A profile with statue 3 gives three pages, a visible article tab and a
 * private-message header button. Statue 1 with the other number gives two pages, a hidden article
 * tab and an edit button.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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

/** A user's page, opened from a reply or the attention list with the user's number: a doctor's page has articles. */
@RunWith(RobolectricTestRunner.class)
public class MySelfMainActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private MySelfMainActivity open(String no, String statue) throws Exception {
        TestUsers.agreePolicy();
        // The logged-in viewer's own level is set here; the served profile carries its own
        // userlevel separately.
        TestUsers.loggedIn().setUserlevel("1");
        TestYTBApplication.serve("{\"types\":{\"getDoctorInfoFromService\":{\"result\":"
                + "{\"No\":\"" + no + "\",\"name\":\"王医生\",\"statue\":\"" + statue + "\",\"userlevel\":\"1\"}}}}");
        // The "no" extra selects whose page is shown and matches the No of the served profile.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySelfMainActivity.class).putExtra("no", no);
        return Robolectric.buildActivity(MySelfMainActivity.class, intent).setup().get();
    }

    @Test
    public void aDoctorsPageShowsItsArticles() throws Exception {
        MySelfMainActivity screen = open("D9", "3");
        ViewPager pages = screen.findViewById(R.id.fragmentLayout_activity_meself_main_layout);
        // The pager has no adapter until the profile answer has arrived and the pages are built,
        // so the test waits for a non-null adapter.
        Wait.until(() -> pages.getAdapter() != null);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_article_activity_meself_main_layout).getVisibility());
        assertEquals("私信", ((TextView) screen.findViewById(R.id.tv_rightview_include_header)).getText().toString());
    }

    @Test
    public void theUsersOwnPageWithoutArticles() throws Exception {
        MySelfMainActivity screen = open("U20200101001", "1");
        ViewPager pages = screen.findViewById(R.id.fragmentLayout_activity_meself_main_layout);
        Wait.until(() -> pages.getAdapter() != null);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_article_activity_meself_main_layout).getVisibility());
        assertEquals("编辑", ((TextView) screen.findViewById(R.id.tv_rightview_include_header)).getText().toString());
    }
}
