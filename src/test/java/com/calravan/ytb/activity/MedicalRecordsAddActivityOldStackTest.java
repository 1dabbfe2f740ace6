/*
 * Reaches the edit screen the way a user does. openEdit serves a script with records and an
 * updatecomplaint answer, opens the records list for pet 7, taps 编辑 on record 1, and builds the
 * edit activity from the intent that tap started. On success the test checks the sent fields and a
 * second list load. On refusal it checks that the server's message shows and the screen stays
 * open. loads counts uploaddiseaselist requests to prove the list reloads once the edit returns.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.MedicalRecords;
import com.calravan.ytb.model.Pet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Editing a medical record (MedicalRecordsAddActivity opened by MedicalRecordsActivity's "编辑"
 * menu item, with the pet and the record) over the old request stack: updatecomplaint.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicalRecordsAddActivityOldStackTest {

    /**
     * Script tail joined after the updatecomplaint answer. uploaddiseaselist reads the records
     * store filtered by watch_pet_id against the sent PetID, and the store holds record 1 for pet
     * 7. Its trailing braces close the types object, the stores object and the whole script.
     */
    private static final String RECORDS = "\"uploaddiseaselist\":{\"read\":\"records\",\"filter\":[\"watch_pet_id=PetID\"]}},"
            + "\"stores\":{\"records\":["
            + "{\"ID\":\"1\",\"watch_pet_id\":\"7\",\"chief_date\":\"1700000000000\",\"chief_complaint_type\":\"皮肤病\",\"t_course_disease\":[]}]}}";

    /**
     * Kept so list and the result replay can reach the records screen after openEdit returns.
     */
    private Activity records;
    /**
     * The intent the 编辑 tap started, reused later as the request whose result is delivered back to
     * the records screen.
     */
    private Intent editIntent;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restoreStandIn() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Counts every logged uploaddiseaselist request: 1 once the list opens, 2 after it reloads.
     */
    private int loads() {
        int n = 0;
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("uploaddiseaselist".equals(r.getJSONObject("params").getString("type"))) {
                n++;
            }
        }
        return n;
    }

    private ListView list() {
        // Advances the main looper 50 ms so posted row layout runs before the list is searched;
        // every poll therefore moves the screen on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return (ListView) records.findViewById(R.id.medical_records_lv);
    }

    /** The records screen with its one record loaded, whose "编辑" item opens the edit screen. */
    private Activity openEdit(String updateAnswer) throws Exception {
        // updateAnswer is spliced in as raw JSON, so it must be a complete object. {} answers with
        // success, and a fail code with a message answers with a refusal.
        TestYTBApplication.serve("{\"types\":{\"updatecomplaint\":" + updateAnswer + "," + RECORDS);
        Pet pet = new Pet();
        pet.setID("7");
        pet.setWatch_name("豆豆");
        records = Robolectric.buildActivity(MedicalRecordsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MedicalRecordsActivity.class).putExtra("pet", pet)).setup().get();
        // Rows load later, and the 编辑 view exists only once the record's row is laid out.
        Wait.until(() -> Views.withText(list(), "编辑") != null);
        Views.withText(list(), "编辑").performClick();
        editIntent = shadowOf(records).getNextStartedActivity();
        // The started intent must carry record 1 as a Serializable extra, the record the edit
        // screen fills from.
        assertEquals("1", ((MedicalRecords) editIntent.getSerializableExtra("MedicalRecords")).getID());
        return Robolectric.buildActivity(MedicalRecordsAddActivity.class, editIntent).setup().get();
    }

    @Test
    public void editedRecordIsSentByItsIdAndTheListReloaded() throws Exception {
        Activity edit = openEdit("{}");
        EditText type = edit.findViewById(R.id.add_medical_records_type);
        // The edit screen starts pre-filled from the record's chief_complaint_type.
        assertEquals("皮肤病", type.getText().toString());
        type.setText("耳螨");
        // The header's right-hand view is the save action.
        edit.findViewById(R.id.tv_rightview_include_header).performClick();
        Wait.until(edit::isFinishing);
        assertTrue(edit.isFinishing());
        assertEquals("修改病历成功", ShadowToast.getTextOfLatestToast());
        JSONObject sent = TestYTBApplication.lastRequest("updatecomplaint");
        assertEquals("1", sent.getString("ID"));
        assertEquals("耳螨", sent.getString("chief_complaint_type"));
        // The save sends the logged-in user's number as UserNo, along with the record's ID and the
        // edited type.
        assertEquals("U20200101001", sent.getString("UserNo"));

        // The edit screen's close is replayed onto the records screen by hand. Even
        // RESULT_CANCELED must make the list load again.
        shadowOf(records).receiveResult(editIntent, Activity.RESULT_CANCELED, null);
        Wait.until(() -> loads() == 2);
        assertEquals(2, loads());
    }

    @Test
    public void refusedEditShowsTheServersMessageAndStays() throws Exception {
        Activity edit = openEdit("{\"code\":\"fail\",\"message\":\"病历不存在\"}");
        edit.findViewById(R.id.tv_rightview_include_header).performClick();
        Wait.until(() -> "病历不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("病历不存在", ShadowToast.getTextOfLatestToast());
        // After the toast, the looper runs on a little so that a late finish would show before the
        // screen is asserted to stay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(edit.isFinishing());
    }
}
