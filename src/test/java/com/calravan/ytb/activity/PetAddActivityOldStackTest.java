/*
 * Covers adding a new pet with a picture and editing an existing one, and checks the request each
 * sends. Before each test, replies for insertwatchpet and updatewatchpet are set up and a user is
 * logged in; after it, serve(null) resets them. fill() types the name, sets the gender, birth
 * date, type and variety texts, then taps save. Each test waits until the activity is finishing
 * before it reads the last request of its type.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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

import java.io.File;
import java.nio.file.Files;

/** Adding and editing a pet (PetAddActivity) over the old request stack: insertwatchpet, updatewatchpet. */
@RunWith(RobolectricTestRunner.class)
public class PetAddActivityOldStackTest {

    @Before
    public void standIn() throws Exception {
        // Both types answer with an empty object, which is enough for the screen to report
        // success.
        TestYTBApplication.serve("{\"types\":{\"insertwatchpet\":{},\"updatewatchpet\":{}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restoreStandIn() throws Exception {
        TestYTBApplication.serve(null);
    }

    private static void fill(Activity add, String name) {
        ((EditText) add.findViewById(R.id.add_pet_name)).setText(name);
        ((TextView) add.findViewById(R.id.add_pet_gender)).setText("公");
        ((TextView) add.findViewById(R.id.add_pet_date)).setText("2020-01-01");
        ((TextView) add.findViewById(R.id.add_pet_type)).setText("犬");
        ((TextView) add.findViewById(R.id.add_pet_varieties)).setText("柯基");
        // The header's right text is the save action, and it checks the fields that were just set.
        add.findViewById(R.id.tv_rightview_include_header).performClick();
    }

    @Test
    public void newPetIsSentWithItsPicture() throws Exception {
        // As PetOwnerInfomationFragement's "add pet" opens it.
        DoctorMaster master = new DoctorMaster();
        // A DoctorMaster extra with no type opens the screen for adding.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetAddActivity.class).putExtra("doctorMaster", master);
        Activity add = Robolectric.buildActivity(PetAddActivity.class, intent).setup().get();
        // A real three-byte temp file, so the path handed back points at an existing file.
        File picture = File.createTempFile("pet", ".jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        // The picture: the avatar's pop-up, its first item (the album), whose crop screen answers with the path.
        add.findViewById(R.id.add_pet_img).performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_common_bottom_listivew);
        // Position 0 is the album entry. It starts the crop screen, whose result the next line
        // supplies.
        items.performItemClick(null, 0, 0);
        Intent crop = shadowOf(add).getNextStartedActivity();
        // The result carries the picture path under imgpath. Without a picture, adding is refused
        // with 头像不能为空 ("avatar cannot be empty"), as PetAddActivityTest checks.
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("imgpath", picture.getPath()));
        fill(add, "豆豆");
        Wait.until(() -> add.isFinishing());
        // Text matches the screen's add-success message exactly.
        assertEquals("宠物添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject sent = TestYTBApplication.lastRequest("insertwatchpet");
        assertEquals("豆豆", sent.getString("watch_name"));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void editedPetIsUpdatedByItsId() throws Exception {
        // As PetOwnerInfomationFragement opens it for a tapped pet's picture.
        Pet pet = new Pet();
        pet.setID("5");
        pet.setWatch_name("豆豆");
        pet.setHead_portrait("upload/pet5.jpg");
        // The pet already has a picture path, so editing needs no new picture before saving.
        pet.setDate_birth("1577836800000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetAddActivity.class)
                .putExtra("pet", pet).putExtra("type", 1);
        Activity edit = Robolectric.buildActivity(PetAddActivity.class, intent).setup().get();
        // Edit mode fills the name field from the Pet before any input.
        assertEquals("豆豆", ((EditText) edit.findViewById(R.id.add_pet_name)).getText().toString());
        fill(edit, "豆豆二");
        Wait.until(() -> edit.isFinishing());
        JSONObject sent = TestYTBApplication.lastRequest("updatewatchpet");
        // The update is keyed by the pet's own ID, taken from the extra.
        assertEquals("5", sent.getString("ID"));
        assertEquals("豆豆二", sent.getString("watch_name"));
        // Null shows that editing sent no insertwatchpet request.
        assertNull(TestYTBApplication.lastRequest("insertwatchpet"));
    }
}
