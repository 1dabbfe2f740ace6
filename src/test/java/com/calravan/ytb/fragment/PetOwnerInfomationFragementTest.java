/*
 * Tests a pet owner's information page in PetOwnerActivity, opened with type 0. open stores the
 * owner, passes the owner in the intent, and returns the page's view. Each test registers its
 * uploadpetlist reply through Serve.with before calling open, because the request goes out while
 * the page is set up. One test checks the owner's name, phone, pet count and delete control; the
 * other checks the fallback to the former name and the server's failure toast.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

/** A pet owner's information page, PetOwnerActivity's first page as the pet-owner search opens it (type 0). */
@RunWith(RobolectricTestRunner.class)
public class PetOwnerInfomationFragementTest {

    @After
    public void restore() throws Exception {
        // Resets the served responses so a Serve.with reply from one test does not reach the next.
        TestYTBApplication.serve(null);
    }

    /**
     * Stores the owner, passes the same object as the "doctorMaster" extra with type 0, and
     * returns the information fragment's view, or throws AssertionError if no such page was
     * created.
     */
    private static View open(String id, String petname, String formerly) {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();   // as the app starts once the policy is agreed
        TestUsers.loggedIn();
        DoctorMaster owner = new DoctorMaster();
        owner.setMaster_pet_id("M1");
        owner.setPetname(petname);
        // The former name is what the page shows when petname is empty, as the second test checks.
        owner.setFormerly(formerly);
        owner.setPetphone("");
        // The pet phone is left empty so the page has to show this number instead.
        owner.setForphone("13900000000");
        owner.setID(id);
        YTBApplication.getInstance().getDbHelper().insertDoctorMaster(new java.util.ArrayList<>(java.util.List.of(owner)));   // the search lists kept owners
        Intent intent = new Intent(TestYTBApplication.getInstance(), PetOwnerActivity.class)
                .putExtra("doctorMaster", owner).putExtra("type", 0);
        PetOwnerActivity a = Robolectric.buildActivity(PetOwnerActivity.class, intent).setup().get();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PetOwnerInfomationFragement) {
                return f.getView();
            }
        }
        // An AssertionError fails the test right here rather than with a later
        // NullPointerException.
        throw new AssertionError("no information page");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOwnerAndTheirPets() throws Exception {
        // The reply is given only when the request carries the owner's Master_pet_id set in open
        // and this UserNo; the reply holds two pets.
        Serve.with("uploadpetlist", "{\"when\":{\"Master_pet_id\":\"M1\",\"UserNo\":\"U20200101001\"},\"result\":["
                + "{\"ID\":\"pet1\",\"watch_name\":\"豆豆\",\"gender\":\"公\",\"watch_type\":\"犬\",\"date_birth\":\"2020-01-01\"},"
                + "{\"ID\":\"pet2\",\"watch_name\":\"咪咪\",\"gender\":\"母\",\"watch_type\":\"猫\",\"date_birth\":\"2021-05-01\"}]}");
        View root = open("7", "张先生", "旧名");
        // A non-empty petname is shown as the owner's name.
        assertEquals("张先生", text(root, R.id.item_common_tv_name));
        assertEquals("13900000000", text(root, R.id.item_common_tv_one));   // empty pet phone: the former one
        // The pet list loads asynchronously, so the test waits for the label before checking the
        // adapter.
        Wait.until(() -> "宠物(2)".equals(text(root, R.id.pet_owner_info_tv_pet_num)));
        assertEquals("宠物(2)", text(root, R.id.pet_owner_info_tv_pet_num));
        assertEquals(2, ((ListView) root.findViewById(R.id.pet_owner_info_lv_pet)).getAdapter().getCount());
        // Once pets are listed, the delete control is shown.
        assertEquals(View.VISIBLE, root.findViewById(R.id.pet_owner_info_tv_delete).getVisibility());
    }

    @Test
    public void withoutPetNameShowsTheFormerNameAndAFailureToast() throws Exception {
        // A failure reply carries its own message, and the page is expected to toast that exact
        // text.
        Serve.with("uploadpetlist", "{\"code\":\"fail\",\"message\":\"宠物加载失败\"}");
        // An empty petname makes the page fall back to the former name.
        View root = open("8", "", "旧名");
        assertEquals("旧名", text(root, R.id.item_common_tv_name));
        Wait.until(() -> ShadowToast.showedToast("宠物加载失败"));
        assertTrue(ShadowToast.showedToast("宠物加载失败"));
    }
}
