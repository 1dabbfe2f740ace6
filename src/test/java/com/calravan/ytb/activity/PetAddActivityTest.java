/*
 * Checks three paths of the pet screen: saving an edited pet, refusing a new pet that has no
 * picture, and cancelling the camera. Each test builds the screen from an intent carrying either a
 * Pet with type 1, for editing, or a DoctorMaster, for adding. updatewatchpet is set to answer
 * with the pet's ID P7, and serve(null) clears that reply afterwards.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.DoctorMaster;
import com.calravan.ytb.model.Pet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Adding or editing a pet, opened from the owner's information page. */
@RunWith(RobolectricTestRunner.class)
public class PetAddActivityTest {

    @Before
    public void serve() throws Exception {
        // The reply's ID matches the edited pet's ID.
        TestYTBApplication.serve("{\"types\":{\"updatewatchpet\":{\"result\":{\"ID\":\"P7\"}}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void anEditedPetIsSaved() throws Exception {
        Pet pet = new Pet();
        pet.setID("P7");
        pet.setHead_portrait("/upload/pet7.png");
        pet.setWatch_name("豆豆");
        pet.setGender("公");
        // Here the birth date is wrapped as /Date(...)/, unlike the plain number in the other edit
        // test, so edit mode is run with that form too.
        pet.setDate_birth("/Date(1600000000000)/");
        pet.setWatch_type("犬");
        pet.setWatch_varieties("柯基");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetAddActivity.class)
                .putExtra("pet", pet).putExtra("type", 1);
        PetAddActivity screen = Robolectric.buildActivity(PetAddActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.add_pet_name)).setText("豆豆二号");
        // Only the name is changed. The other fields keep what edit mode filled in from the Pet.
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        // Polled until the save completes and finishes the screen.
        Wait.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // An edit reports success with the same text as adding.
        assertEquals("宠物添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("豆豆二号", lastRequest("updatewatchpet").getString("watch_name"));
    }

    @Test
    public void aNewPetNeedsAPicture() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetAddActivity.class)
                .putExtra("doctorMaster", new DoctorMaster());
        PetAddActivity screen = Robolectric.buildActivity(PetAddActivity.class, intent).setup().get();
        // With every field empty, the toast shown is the picture refusal.
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        assertEquals("头像不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledPhotoOpensNoCrop() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetAddActivity.class)
                .putExtra("doctorMaster", new DoctorMaster());
        PetAddActivity screen = Robolectric.buildActivity(PetAddActivity.class, intent).setup().get();
        screen.findViewById(R.id.add_pet_img).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_common_bottom_listivew)).performItemClick(null, 1, 1);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture with null data must start nothing, so no crop screen follows.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
