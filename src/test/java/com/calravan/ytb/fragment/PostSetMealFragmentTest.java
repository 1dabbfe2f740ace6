/*
 * Robolectric tests for PostSetMealFragment inside PersonageHospital, signed in as a user with an
 * h_account. open stubs two requests: the recommended resume list, and the company model, which
 * either carries an ID or fails. It then builds the screen. Opening a resume depends on the
 * company value that YTBApplication holds app-wide. With a company, a tap starts
 * CopyOfPrintDialogActivity for that resume; without one, a dialog appears and nothing starts.
 * @After clears the company so it does not leak into the next test.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.CopyOfPrintDialogActivity;
import com.calravan.ytb.activity.PersonageHospital;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The hospital's page (PostSetMealFragment, the first page of PersonageHospital for a certified hospital account): recommended resumes, opening one once the company is known. */
@RunWith(RobolectricTestRunner.class)
public class PostSetMealFragmentTest {

    /**
     * Two resumes, R1 and R2, whose names, positions and IDs the assertions below check.
     */
    private static final String RESUMES = "{\"when\":{\"remtype\":\"1\",\"count\":\"5\"},\"result\":["
            + "{\"ID\":\"R1\",\"name\":\"张三\",\"job_position\":\"执业兽医\",\"gender\":\"0\",\"work_addr\":\"110100\",\"mader\":\"U7\",\"positionid\":\"P1\"},"
            + "{\"ID\":\"R2\",\"name\":\"李四\",\"job_position\":\"兽医助理\",\"gender\":\"1\",\"work_addr\":\"310100\",\"mader\":\"U8\",\"positionid\":\"P2\"}]}";

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
        YTBApplication.getInstance().setCompany(null);
    }

    private PersonageHospital open(String company) throws Exception {
        TestUsers.agreePolicy();
        // SDK initialisation and the opened database are set up before the activity is built, as
        // the screen may use them during setup.
        YTBApplication.getInstance().initSDK();
        UserInfo user = TestUsers.loggedIn();
        user.setH_account("h001");
        YTBApplication.getInstance().getDbHelper().openDatabase();
        // The company is cleared before the stub is served, so any company the test later sees
        // comes from getcompanymodel. A null argument makes that request fail, leaving the company
        // unset.
        YTBApplication.getInstance().setCompany(null);
        Serve.with("getremlist", RESUMES, "getcompanymodel", company == null ? "{\"code\":\"fail\"}"
                : "{\"result\":{\"ID\":\"" + company + "\"}}");
        return Robolectric.buildActivity(PersonageHospital.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonageHospital.class)).setup().get();
    }

    /**
     * Returns null until the fragment has a view, which is why every Wait checks for null before
     * reading the list.
     */
    private static XListView resumes(PersonageHospital screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostSetMealFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.medical_info_lv);
            }
        }
        return null;
    }

    private static ListAdapter rows(XListView list) {
        // XListView wraps its adapter with header and footer views. Unwrapping it makes 0 and 1
        // the two data positions with no header offset.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void listsRecommendedResumesAndOpensOne() throws Exception {
        PersonageHospital screen = open("CO1");
        // Waiting for the company matters as much as waiting for the rows. It arrives by its own
        // request, and a tap made before it lands takes the no-company path shown in the second
        // test.
        Wait.until(() -> resumes(screen) != null && rows(resumes(screen)).getCount() == 2 && "CO1".equals(YTBApplication.getInstance().getCompany()));
        XListView list = resumes(screen);
        ListAdapter rows = rows(list);
        View first = rows.getView(0, null, list);
        assertEquals("张三", ((TextView) first.findViewById(R.id.item_fragement02_name)).getText().toString());
        // The hot marker shows on the first resume and is gone on the second, although both
        // entries carry the same fields apart from their values.
        assertEquals(View.VISIBLE, first.findViewById(R.id.hot).getVisibility());
        View second = rows.getView(1, null, list);
        assertEquals(View.GONE, second.findViewById(R.id.hot).getVisibility());
        // The click target is item_layout inside the row, not the list item, so the row's own
        // listener starts the activity. It passes R2's ID as resumeno and its job_position as
        // positionname.
        second.findViewById(R.id.item_layout).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CopyOfPrintDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("R2", next.getStringExtra("resumeno"));
        assertEquals("兽医助理", next.getStringExtra("positionname"));
    }

    @Test
    public void withoutCompanyInformationAResumeDoesNotOpen() throws Exception {
        PersonageHospital screen = open(null);
        // Only the rows are awaited here, because the company request fails and never sets a
        // company.
        Wait.until(() -> resumes(screen) != null && rows(resumes(screen)).getCount() == 2);
        XListView list = resumes(screen);
        rows(list).getView(0, null, list).findViewById(R.id.item_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(Views.withText(dialog.getWindow().getDecorView(), "还未完善企业信息！"));
        // getNextStartedActivity returns null when nothing was started, proving the tap stopped at
        // the dialog.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
