/*
 * Checks the pet-owner search screen against a local database seeded with two owners. Every test
 * starts from the same setup: the policy is agreed, the SDK is started, and the owners table is
 * emptied through the database file and refilled. A logged-in user is then set and a fresh screen
 * is built. The search helper types into the text field and clicks the search control. The tests
 * then read the list adapter, the started intent or the latest toast.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.DoctorMaster;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Searching the kept pet owners, opened from the tools tab: by pet name or phone. */
@RunWith(RobolectricTestRunner.class)
public class PetOwnerSearchActivityTest {

    private PetOwnerSearchActivity screen;
    private ListView list;

    /**
     * Builds an owner with only the id, pet name and phone set, which are the fields the search
     * and the opened page are checked on.
     */
    private static DoctorMaster owner(String id, String pet, String phone) {
        DoctorMaster owner = new DoctorMaster();
        owner.setID(id);
        owner.setPetname(pet);
        owner.setPetphone(phone);
        return owner;
    }

    @Before
    public void open() {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        DBManager db = YTBApplication.getInstance().getDbHelper();
        // the queries open the file at DB_PATH themselves, so the table is emptied there
        SQLiteDatabase file = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
        file.delete(DBManager.t_dorctor_master, null, null);
        file.close();
        // Both phones share the "139000000" prefix and differ only in their last digits, so a
        // search on those digits tells them apart.
        List<Object> owners = new ArrayList<>();
        owners.add(owner("1", "豆豆", "13900000011"));
        owners.add(owner("2", "咪咪", "13900000022"));
        db.insertDoctorMaster(owners);
        // The login comes after seeding and before the build, so the screen starts with a user and
        // a filled table.
        TestUsers.loggedIn();
        screen = Robolectric.buildActivity(PetOwnerSearchActivity.class).setup().get();
        list = screen.findViewById(R.id.pos_lv);
    }

    private void search(String text) {
        ((EditText) screen.findViewById(R.id.seacrh_activity_search_layout)).setText(text);
        screen.findViewById(R.id.search_activity_search_layout).performClick();
    }

    @Test
    public void anOwnerFoundByPhoneOpens() {
        // "0022" occurs only in owner 2's phone 13900000022, so exactly one row with her pet name
        // is expected.
        search("0022");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("咪咪", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_mi_tv_name)).getText().toString());
        // The list has no header here, so position 0 is the first found row; the started intent
        // must carry that owner serialized under "doctorMaster", with id "2".
        list.performItemClick(null, 0, 0);
        Intent owner = shadowOf(screen).getNextStartedActivity();
        assertEquals(PetOwnerActivity.class.getName(), owner.getComponent().getClassName());
        assertEquals("2", ((DoctorMaster) owner.getSerializableExtra("doctorMaster")).getID());
    }

    @Test
    public void noOwnerIsSaid() {
        search("旺财");
        assertEquals("没有对应的宠主", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptySearchIsRefused() {
        search("");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }
}
