/*
 * Opens HospitalDetailsActivity for hospital account HA1 and checks the job list on its
 * ParticularsFragment. The fragment's private webView field is the list's header. web() searches
 * that header for its WebView, and the test reports full progress through the WebView's chrome
 * client. Only after that does it expect the served getreofficelist positions to fill the list.
 * The first position row must show the section title and the job name, and tapping it must open
 * CompanyDetailsActivity with that position's id.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.CompanyDetailsActivity;
import com.calravan.ytb.activity.HospitalDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** fragment2-test: a hospital's particulars page in HospitalDetailsActivity: once its web header has loaded, the hospital's positions are listed. */
@RunWith(RobolectricTestRunner.class)
public class ParticularsFragmentTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * A depth-first search that returns the first WebView found at or below v, or null if there is
     * none.
     */
    private static WebView web(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = web(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theHospitalsPositionsAreListedAfterItsPageAndOpenTheirDetails() throws Exception {
        // isCollection answers with count "0". getreofficelist holds two positions, both for
        // account HA1, matching the "hospitcont" extra below.
        Serve.with("isCollection", "{\"result\":{\"count\":\"0\"}}",
                "getreofficelist", "{\"when\":{\"h_account\":\"HA1\",\"flag\":\"1\"},\"encrypt\":false,\"result\":["
                + "{\"id\":\"J1\",\"postoffice\":\"执业兽医师\",\"company_name\":\"安心宠物医院\",\"h_account\":\"HA1\",\"company_id\":\"C9\",\"cityno\":\"0\"},"
                + "{\"id\":\"J2\",\"postoffice\":\"兽医助理\",\"company_name\":\"安心宠物医院\",\"h_account\":\"HA1\",\"company_id\":\"C9\",\"cityno\":\"0\"}]}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalDetailsActivity.class)
                .putExtra("name", "医院详情").putExtra("hospitcont", "HA1").putExtra("url2", "https://pages.example/h/61");
        HospitalDetailsActivity a = Robolectric.buildActivity(HospitalDetailsActivity.class, intent).setup().get();
        ListView list = null;
        View header = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ParticularsFragment) {
                list = f.getView().findViewById(R.id.psa_lv);
                // Reflection depends on the field name "webView" staying the same in
                // ParticularsFragment; a rename makes getDeclaredField throw.
                java.lang.reflect.Field field = ParticularsFragment.class.getDeclaredField("webView");
                field.setAccessible(true);
                header = (View) field.get(f);   // the list's header: the hospital's page
            }
        }
        ListView jobs = list;
        WebView page = web(header);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);   // the hospital's page has loaded
        // Two rows beyond the header and footer views means both positions have been listed.
        Wait.until(() -> jobs.getAdapter().getCount() - jobs.getHeaderViewsCount() - jobs.getFooterViewsCount() == 2);
        assertEquals(2, jobs.getAdapter().getCount() - jobs.getHeaderViewsCount() - jobs.getFooterViewsCount());
        View first = jobs.getAdapter().getView(jobs.getHeaderViewsCount(), null, jobs);
        // The first position row also carries the "该公司职位" section title.
        assertEquals("该公司职位", ((TextView) first.findViewById(R.id.cuotitext)).getText().toString());
        assertEquals("执业兽医师", ((TextView) first.findViewById(R.id.item_fragement02_name)).getText().toString());
        // The click goes to the row's item_layout view rather than through performItemClick.
        first.findViewById(R.id.item_layout).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(CompanyDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The position's id is passed as "positionid", so the first row gives "J1".
        assertEquals("J1", open.getStringExtra("positionid"));
    }
}
