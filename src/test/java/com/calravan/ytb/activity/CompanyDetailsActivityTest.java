/*
 * A Robolectric test for CompanyDetailsActivity, opened with job, hospital, company and position
 * ids. On start the screen asks getrecruitresumebes for the user's résumé status; once that answer
 * has had time to arrive, tapping the send button posts sedeliveryrecordlist. The test checks the
 * toast and that the request carries the position and company ids from the intent.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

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
import org.robolectric.shadows.ShadowToast;

/** A job's details, opened from the talents list (TalentsFragment) with its ids: sending the résumé. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDetailsActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void resumeIsSentForThePosition() throws Exception {
        // getrecruitresumebes answers success, and sedeliveryrecordlist answers with the 投递成功
        // message that the toast must show.
        TestYTBApplication.serve("{\"types\":{\"getrecruitresumebes\":{\"code\":\"success\"},"
                + "\"sedeliveryrecordlist\":{\"message\":\"投递成功\"}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setBackup_int1(9);
        // Empty url1 and url2 extras are passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailsActivity.class)
                .putExtra("name", "详情").putExtra("postoffice", "兽医").putExtra("hospitcont", "H01")
                .putExtra("companyid", "C01").putExtra("positionid", "P01")
                .putExtra("url1", "").putExtra("url2", "");
        CompanyDetailsActivity screen = Robolectric.buildActivity(CompanyDetailsActivity.class, intent).setup().get();
        // The status request must have gone out before the button is used.
        Wait.until(() -> lastRequest("getrecruitresumebes") != null);
        Wait.until(() -> false, 1000); // lets the status answer arrive
        screen.findViewById(R.id.tou_di_jian_li).performClick();
        Wait.until(() -> "投递成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("投递成功", ShadowToast.getTextOfLatestToast());
        assertEquals("P01", lastRequest("sedeliveryrecordlist").getString("positionno"));
        // The companyid and positionid extras are sent as companyno and positionno.
        assertEquals("C01", lastRequest("sedeliveryrecordlist").getString("companyno"));
    }
}
