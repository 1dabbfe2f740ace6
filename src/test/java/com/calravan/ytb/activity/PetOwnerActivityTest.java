/*
 * Stores one owner record in the local database, then opens the owner screen with that record. It
 * checks that the header shows the pet name and that the pager has three pages and starts on the
 * first. The table is emptied through a direct SQLiteDatabase handle on the helper's file before
 * the insert, so rows left by earlier tests cannot change what the screen finds.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.DoctorMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A pet owner, opened from the owner search with the kept record: the name and the three pages. */
@RunWith(RobolectricTestRunner.class)
public class PetOwnerActivityTest {

    @Test
    public void theOwnersPetNameAndPagesAreShown() {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        DBManager db = YTBApplication.getInstance().getDbHelper();
        // Opens the same file the helper uses, at DB_PATH/DB_NAME, and closes it right after the
        // delete so the helper alone writes afterwards.
        SQLiteDatabase file = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
        file.delete(DBManager.t_dorctor_master, null, null);
        file.close();
        DoctorMaster owner = new DoctorMaster();
        owner.setID("7");
        owner.setPetname("豆豆");
        owner.setPetphone("13900000011");
        // insertDoctorMaster is given a List<Object>, hence the untyped list.
        List<Object> owners = new ArrayList<>();
        owners.add(owner);
        db.insertDoctorMaster(owners);
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetOwnerActivity.class)
                .putExtra("doctorMaster", owner).putExtra("type", 0);
        PetOwnerActivity screen = Robolectric.buildActivity(PetOwnerActivity.class, intent).setup().get();
        // The header text is the record's pet name.
        assertEquals("豆豆", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        ViewPager pages = screen.findViewById(R.id.pet_owner_vp);
        assertEquals(3, pages.getAdapter().getCount());
        // Three pages, with the first selected on open.
        assertEquals(0, pages.getCurrentItem());
    }
}
