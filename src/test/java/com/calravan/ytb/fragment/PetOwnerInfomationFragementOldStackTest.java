/*
 * Tests deleting a pet from an owner's information page over the old request stack.
 * TestYTBApplication.serve receives one spec that answers both the pet list request and the delete
 * request. The owner is stored in the app's database and passed in the intent. The test waits for
 * the pet count label, switches to delete mode, deletes the first row, and then checks that the
 * label, the adapter and the remaining pet's name all moved to one pet.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.PetOwnerActivity;
import com.calravan.ytb.model.DoctorMaster;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Deleting a pet on the owner's information page (PetOwnerActivity, type 0) over the old stack: delwatchpet. */
@RunWith(RobolectricTestRunner.class)
public class PetOwnerInfomationFragementOldStackTest {

    @After
    public void restore() throws Exception {
        // Resets the served spec so the replies set here do not stay in place for the next test.
        TestYTBApplication.serve(null);
    }

    /**
     * Reads the pet count label, whose text embeds the count, for example "宠物(2)".
     */
    private static String count(View root) {
        return ((TextView) root.findViewById(R.id.pet_owner_info_tv_pet_num)).getText().toString();
    }

    @Test
    public void deletedPetLeavesTheList() throws Exception {
        // Under "types", uploadpetlist always returns two pets, while delwatchpet answers only a
        // request whose ID is pet1, the pet deleted below.
        TestYTBApplication.serve("{\"types\":{"
                + "\"uploadpetlist\":{\"result\":["
                + "{\"ID\":\"pet1\",\"watch_name\":\"豆豆\",\"gender\":\"公\",\"watch_type\":\"犬\",\"date_birth\":\"2020-01-01\"},"
                + "{\"ID\":\"pet2\",\"watch_name\":\"咪咪\",\"gender\":\"母\",\"watch_type\":\"猫\",\"date_birth\":\"2021-05-01\"}]},"
                + "\"delwatchpet\":{\"when\":{\"ID\":\"pet1\"},\"result\":[{\"ID\":\"pet1\"}]}}}");
        // The policy is agreed, the SDK started and the user logged in before the activity is
        // built, because the page reads this state at setup.
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        TestUsers.loggedIn();
        DoctorMaster owner = new DoctorMaster();
        owner.setMaster_pet_id("M1");
        owner.setPetname("张先生");
        owner.setForphone("13900000000");
        owner.setID("71");
        // The owner is stored and also passed as the "doctorMaster" extra with type 0, which opens
        // the information page first.
        YTBApplication.getInstance().getDbHelper().insertDoctorMaster(new java.util.ArrayList<>(java.util.List.of(owner)));
        Intent intent = new Intent(TestYTBApplication.getInstance(), PetOwnerActivity.class)
                .putExtra("doctorMaster", owner).putExtra("type", 0);
        PetOwnerActivity a = Robolectric.buildActivity(PetOwnerActivity.class, intent).setup().get();
        View root = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PetOwnerInfomationFragement) {
                root = f.getView();
            }
        }
        // The lambda needs an effectively final reference to the found view.
        View page = root;
        // The pet list arrives asynchronously; the label showing two pets means the list is
        // filled.
        Wait.until(() -> "宠物(2)".equals(count(page)));
        page.findViewById(R.id.pet_owner_info_tv_delete).performClick();   // delete mode
        ListView pets = (ListView) page.findViewById(R.id.pet_owner_info_lv_pet);
        View row = pets.getAdapter().getView(0, null, pets);   // the first row as the list draws it
        // In delete mode, each row's delete control must be shown before it can be clicked.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_common_tv_delete).getVisibility());
        row.findViewById(R.id.item_common_tv_delete).performClick();
        // A delete of pet1 that the server accepts must drop the count label from two pets to one.
        Wait.until(() -> "宠物(1)".equals(count(page)));
        assertEquals("宠物(1)", count(page));
        assertEquals(1, pets.getAdapter().getCount());
        // The remaining row is the second served pet, which shows that the first row was removed.
        assertEquals("咪咪", ((TextView) pets.getAdapter().getView(0, null, pets).findViewById(R.id.item_common_tv_name)).getText().toString());
    }
}
