/*
 * Covers a pet's records list, with adding, deleting and a failed load, over a scripted server
 * whose records store changes as requests arrive. standIn serves DATA and logs a user in before
 * each test, and openRecords opens the list for pet 7. list, shown and kept read back the screen
 * and the server's store. The tests poll because each load returns later than the click that
 * starts it.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A pet's medical records (MedicalRecordsActivity, MedicalRecordsAddActivity) over the old request
 * stack: uploaddiseaselist, insertchiefcomplaint and deltcomplaint through CommunityApi.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicalRecordsOldStackTest {

    /**
     * Pet 7 has record 1. The stand-in keeps only what a request sends, so the server's own record
     * for a new complaint (with its empty course list) is seeded as record 2 under no pet; the add
     * fills in its pet and date.
     */
    private static final String DATA = "{\"types\":{"
            + "\"uploaddiseaselist\":{\"read\":\"records\",\"filter\":[\"watch_pet_id=PetID\"]},"
            + "\"insertchiefcomplaint\":{\"store\":\"records\",\"key\":\"chief_complaint_type=Complaint\","
            + "\"fields\":[\"chief_date=Date\",\"chief_complaint_type=Complaint\",\"watch_pet_id=PetID\"],"
            + "\"read\":\"records\",\"filter\":[\"chief_complaint_type=Complaint\"]},"
            + "\"deltcomplaint\":{\"when\":{\"ID\":\"1\"},\"remove\":\"records\",\"key\":\"ID\",\"result\":{\"ID\":\"1\"}}},"
            + "\"stores\":{\"records\":["
            + "{\"ID\":\"1\",\"watch_pet_id\":\"7\",\"chief_date\":\"1700000000000\",\"chief_complaint_type\":\"皮肤病\",\"t_course_disease\":[]},"
            + "{\"ID\":\"2\",\"chief_complaint_type\":\"外伤\",\"t_course_disease\":[]}]}}";

    /**
     * Set by openRecords; list, shown and the result replay all need it, so openRecords must run
     * first.
     */
    private Activity records;

    @Before
    public void standIn() throws Exception {
        // Served before any activity is built, so the first list load already meets the script.
        TestYTBApplication.serve(DATA);
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restoreStandIn() throws Exception {
        TestYTBApplication.serve(null);
    }

    /** As PetOwnerInfomationFragement opens it for a tapped pet. */
    private void openRecords() {
        Pet pet = new Pet();
        pet.setID("7");
        pet.setWatch_name("豆豆");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicalRecordsActivity.class).putExtra("pet", pet);
        records = Robolectric.buildActivity(MedicalRecordsActivity.class, intent).setup().get();
    }

    /** The list, after the frame that lays out its rows. */
    private ListView list() {
        // Runs 50 ms of main-looper time on every call, so each poll through shown also advances
        // the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return (ListView) records.findViewById(R.id.medical_records_lv);
    }

    private int shown() {
        // Rows on screen: 1 for pet 7 at start, 2 after the add returns, 0 after deleting.
        return list().getAdapter().getCount();
    }

    private JSONArray kept() {
        // The server's live records store. It starts with two entries, so it holds one after
        // record 1 is deleted.
        return (JSONArray) TestYTBApplication.server.store("records");
    }

    @Test
    public void listLoadsThePetsRecords() throws Exception {
        openRecords();
        Wait.until(() -> shown() == 1);
        assertEquals(1, shown());
        assertNotNull(Views.withText(list(), "皮肤病"));
        // The list request sends the pet's ID as PetID, the value the script matches against
        // watch_pet_id.
        assertEquals("7", TestYTBApplication.lastRequest("uploaddiseaselist").getString("PetID"));
    }

    @Test
    public void addedRecordIsSentAndListedOnReturn() throws Exception {
        openRecords();
        Wait.until(() -> shown() == 1);
        // The add control starts MedicalRecordsAddActivity, which the test builds itself from the
        // captured intent.
        records.findViewById(R.id.medical_records_tv).performClick();
        Intent addIntent = shadowOf(records).getNextStartedActivity();
        assertEquals(MedicalRecordsAddActivity.class.getName(), addIntent.getComponent().getClassName());

        Activity add = Robolectric.buildActivity(MedicalRecordsAddActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.add_medical_records_type)).setText("外伤");
        add.findViewById(R.id.tv_rightview_include_header).performClick();
        // A successful add moves on to CourseDiseaseAddActivity carrying the server's record, ID
        // 2, which the script returned after filling in pet 7.
        Wait.until(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(CourseDiseaseAddActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", ((MedicalRecords) next.getSerializableExtra("MedicalRecords")).getID());
        assertEquals("7", TestYTBApplication.lastRequest("insertchiefcomplaint").getString("PetID"));

        // Replays the add screen's return. The reload now finds records 1 and 2 under pet 7, which
        // makes two rows.
        shadowOf(records).receiveResult(addIntent, Activity.RESULT_CANCELED, null);
        Wait.until(() -> shown() == 2);
        assertEquals(2, shown());
    }

    @Test
    public void deletedRecordLeavesListAndServer() throws Exception {
        openRecords();
        Wait.until(() -> Views.withText(list(), "删除") != null);
        // 删除 sends deltcomplaint with ID 1. The row leaves the list, and the store keeps only
        // record 2.
        Views.withText(list(), "删除").performClick();
        Wait.until(() -> shown() == 0);
        assertEquals(0, shown());
        assertEquals("1", TestYTBApplication.lastRequest("deltcomplaint").getString("ID"));
        assertEquals(1, kept().size());
    }

    @Test
    public void stoppedStandInReachesTheScreensOnError() throws Exception {
        // With the server stopped before the screen opens, the load fails. The loading dialog must
        // still close and the list stay empty, which shows the error reached the screen.
        TestYTBApplication.stopServer();
        openRecords();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        Wait.until(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        assertEquals(0, shown());
    }
}
