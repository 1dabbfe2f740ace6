/*
 * Tests the consulting-period page, the third page of PetOwnerActivity. open resets the owner
 * table to a single owner, opens the activity, moves the pager to index 2, and returns that page's
 * view. save writes both date labels and presses the add control. The tests cover a saved period,
 * the date checks that block sending, and a server refusal whose message is toasted.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.PetOwnerActivity;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.DoctorMaster;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** fragment2-test: the pet owner's consulting period, the third page of PetOwnerActivity. */
@RunWith(RobolectricTestRunner.class)
public class PetOwnerServiceFragementTest {

    @After
    public void restore() throws Exception {
        // Resets the served responses so the reply set for editmasterpetinfo does not carry into
        // the next test.
        TestYTBApplication.serve(null);
    }

    private static View open() {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        SQLiteDatabase file = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
        // A null where clause deletes every row, so the table holds only the owner inserted below.
        file.delete(DBManager.t_dorctor_master, null, null);
        file.close();
        DoctorMaster owner = new DoctorMaster();
        owner.setID("7");
        owner.setPetname("豆豆");
        List<Object> owners = new ArrayList<>();
        owners.add(owner);
        YTBApplication.getInstance().getDbHelper().insertDoctorMaster(owners);
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetOwnerActivity.class)
                .putExtra("doctorMaster", owner).putExtra("type", 0);
        // The same owner object goes into the database and into the "doctorMaster" extra.
        PetOwnerActivity a = Robolectric.buildActivity(PetOwnerActivity.class, intent).setup().get();
        ((ViewPager) a.findViewById(R.id.pet_owner_vp)).setCurrentItem(2);
        // Runs pending main-thread work from the page change, so the third page's fragment is
        // attached before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PetOwnerServiceFragement) {
                return f.getView();
            }
        }
        // Fails at once if the pager never created the service page.
        throw new AssertionError("no service page");
    }

    /**
     * The date labels are set directly instead of through a picker, and then the add control is
     * clicked.
     */
    private static void save(View page, String start, String end) {
        ((TextView) page.findViewById(R.id.pos_tv_st)).setText(start);
        ((TextView) page.findViewById(R.id.pos_tv_et)).setText(end);
        page.findViewById(R.id.pos_tv_add).performClick();
    }

    @Test
    public void savesTheConsultingPeriod() throws Exception {
        // The reply is given only when the request carries exactly these start and end dates.
        Serve.with("editmasterpetinfo", "{\"when\":{\"start_date\":\"2026/12/01\",\"enddate\":\"2026/12/31\"},"
                + "\"result\":[{\"ID\":\"7\",\"petname\":\"豆豆\",\"start_date\":\"2026/12/01\",\"enddate\":\"2026/12/31\"}]}");
        View page = open();
        save(page, "2026/12/01", "2026/12/31");
        Wait.until(() -> ShadowToast.showedToast("咨询时间设定成功"));
        // If the toast never shows, the failure message prints the last editmasterpetinfo request
        // that was sent.
        assertTrue(String.valueOf(Serve.last("editmasterpetinfo")), ShadowToast.showedToast("咨询时间设定成功"));
    }

    @Test
    public void aStartAfterTheEndIsRefusedAndNotSent() throws Exception {
        // No replies are registered, so any request that got through would not be answered with a
        // result.
        Serve.with();
        View page = open();
        // A start date after the end date is refused with a toast.
        save(page, "2026/12/31", "2026/12/01");
        assertEquals("请填写正确的日期空间", ShadowToast.getTextOfLatestToast());
        // An empty start is checked too, and gives its own message.
        save(page, "", "2026/12/01");
        assertEquals("开始时间不能为空", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may reach the server.
        assertEquals(0, Serve.sent("editmasterpetinfo"));
    }

    @Test
    public void aRefusalToastsTheServersMessage() throws Exception {
        Serve.with("editmasterpetinfo", "{\"code\":\"fail\",\"message\":\"设定失败\"}");
        View page = open();
        save(page, "2026/12/01", "2026/12/01");   // one day is allowed
        Wait.until(() -> ShadowToast.showedToast("设定失败"));
        // The toast carries the message from the server's failure reply.
        assertTrue(ShadowToast.showedToast("设定失败"));
    }
}
