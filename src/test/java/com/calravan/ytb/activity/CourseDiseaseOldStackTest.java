/*
 * Exercises the course-of-disease list and its add/edit screen against scripted replies that keep
 * a "courses" store. Because of that store, inserts, updates and deletes change what the list
 * request reads back. standIn() builds the list for record "9" of pet "7", with one course already
 * in the record. Each test then adds, edits or deletes a course and checks both the request fields
 * and the list. The add screen is built by saveOnAddScreen from the intent the list queued.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.CourseDisease;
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
import java.util.ArrayList;

/**
 * A medical record's course of disease (CourseDiseaseActivity, CourseDiseaseAddActivity) over the old
 * request stack: uploadcoursediseaselist, insertcoursedisease, updatedisease and deldisease.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDiseaseOldStackTest {

    /**
     * Each request type maps to a store action. uploadcoursediseaselist reads "courses", and
     * insertcoursedisease and updatedisease store rows keyed by ID with the listed fields.
     * deldisease removes by ID. The store starts with the same course the record holds, so the
     * list and the server agree at the start.
     */
    private static final String DATA = "{\"types\":{"
            + "\"uploadcoursediseaselist\":{\"read\":\"courses\"},"
            + "\"insertcoursedisease\":{\"store\":\"courses\",\"key\":\"ID\","
            + "\"fields\":[\"course_date=Course_date\",\"course_description=Content\"]},"
            + "\"updatedisease\":{\"store\":\"courses\",\"key\":\"ID\",\"fields\":[\"ID\",\"course_description\"]},"
            + "\"deldisease\":{\"remove\":\"courses\",\"key\":\"ID\",\"result\":{\"ID\":\"1\"}}},"
            + "\"stores\":{\"courses\":[{\"ID\":\"1\",\"course_date\":\"1700000000000\",\"course_description\":\"发热\"}]}}";

    /**
     * The course list activity, built again for every test in standIn().
     */
    private Activity courses;

    @Before
    public void standIn() throws Exception {
        TestYTBApplication.serve(DATA);
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // As MedicalRecordsActivity opens it for a tapped record, which holds its courses.
        CourseDisease first = new CourseDisease();
        first.setID("1");
        first.setCourse_date("1700000000000");
        first.setCourse_description("发热");
        MedicalRecords record = new MedicalRecords();
        record.setID("9");
        // Copies List.of into an ArrayList so the record holds a mutable list.
        record.setT_course_disease(new ArrayList<>(java.util.List.of(first)));
        Pet pet = new Pet();
        pet.setID("7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDiseaseActivity.class)
                .putExtra("pet", pet).putExtra("MedicalRecords", record);
        courses = Robolectric.buildActivity(CourseDiseaseActivity.class, intent).setup().get();
    }

    @After
    public void restoreStandIn() throws Exception {
        TestYTBApplication.serve(null);
    }

    private ListView list() {
        // Runs 50 ms of queued main-thread work first, so adapter updates posted by replies reach
        // the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return (ListView) courses.findViewById(R.id.course_disease_lv);
    }

    private int shown() {
        return list().getAdapter().getCount();
    }

    /** Types the description on the add/edit screen that the list opened, and saves it. */
    private Intent saveOnAddScreen(String text) throws Exception {
        // Takes the intent the list just queued and checks that it targets the add screen before
        // building that screen.
        Intent addIntent = shadowOf(courses).getNextStartedActivity();
        assertEquals(CourseDiseaseAddActivity.class.getName(), addIntent.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(CourseDiseaseAddActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.add_medical_records_type)).setText(text);
        // The header's right text saves. The add screen finishes once the reply is handled, which
        // the wait detects.
        add.findViewById(R.id.tv_rightview_include_header).performClick();
        Wait.until(() -> add.isFinishing());
        return addIntent;
    }

    @Test
    public void listShowsTheRecordsCourses() {
        // One row is shown, from the course the record carries.
        assertEquals(1, shown());
        assertNotNull(Views.withText(list(), "发热"));
    }

    @Test
    public void addedCourseIsSentAndListedOnReturn() throws Exception {
        // The screen's own "add" button (the rows hold views of the same id).
        android.view.ViewGroup screen = (android.view.ViewGroup) list().getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.course_disease_tv) {
                screen.getChildAt(i).performClick();
            }
        }
        Intent addIntent = saveOnAddScreen("呕吐");
        // The insert carries the record's ID, "9", as RecordsID.
        assertEquals("病程添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("9", TestYTBApplication.lastRequest("insertcoursedisease").getString("RecordsID"));
        // Returning to the list, even with a cancelled result, makes it fetch the courses again
        // for record 9. The inserted course brings the count to 2.
        shadowOf(courses).receiveResult(addIntent, Activity.RESULT_CANCELED, null);
        Wait.until(() -> shown() == 2);
        assertEquals("9", TestYTBApplication.lastRequest("uploadcoursediseaselist").getString("RecordsID"));
        assertNotNull(Views.withText(list(), "呕吐"));
    }

    @Test
    public void editedCourseIsSentWithItsId() throws Exception {
        // The only row's edit link opens the same add screen, this time for course "1".
        Views.withText(list(), "编辑").performClick();
        saveOnAddScreen("退热");
        assertEquals("病程修改成功", ShadowToast.getTextOfLatestToast());
        // The update is sent with the row's ID and the newly typed description.
        assertEquals("1", TestYTBApplication.lastRequest("updatedisease").getString("ID"));
        assertEquals("退热", TestYTBApplication.lastRequest("updatedisease").getString("course_description"));
    }

    @Test
    public void deletedCourseLeavesTheList() throws Exception {
        // No confirmation is pressed. The deldisease reply empties the store, and the list falls
        // to 0 rows.
        Views.withText(list(), "删除").performClick();
        Wait.until(() -> shown() == 0);
        assertEquals("1", TestYTBApplication.lastRequest("deldisease").getString("ID"));
    }
}
