/*
 * Tests the first page of MyStudyRecordA, which lists the logged-in user's study records of one
 * type. The first test checks the rows shown and the user number sent. The second checks that a
 * failed answer leaves the list empty. Serve is set up before the activity is built so that the
 * first request is already answered.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MyStudyRecordA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The study record as MyStudyRecordA (opened from the study view's "more") shows it, one page per record type. */
@RunWith(RobolectricTestRunner.class)
public class StudyRecordFTest {

    /**
     * Answers only a request with dataType 15, index 0 and count 20, which is the first page of
     * type 15; any other request gets an empty result.
     */
    private static final String RECORDS = "{\"when\":{\"dataType\":\"15\",\"index\":\"0\",\"count\":\"20\"},"
            + "\"result\":[{\"dataName\":\"犬猫皮肤病\",\"lastTime\":\"2026-12-01\"},{\"dataName\":\"麻醉入门\",\"lastTime\":\"2026-12-02\"}],\"count\":2,"
            + "\"else\":{\"result\":[]}}";

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private static ListView firstList(MyStudyRecordA a) {
        // Takes the first fragment in the manager and expects its view to exist; a null view would
        // throw here.
        return a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list_view);
    }

    @Test
    public void firstPageListsTheUsersRecordsOfType15() throws Exception {
        Serve.with("getStudyRecordList", RECORDS);
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        MyStudyRecordA a = Robolectric.buildActivity(MyStudyRecordA.class).setup().get();
        // The adapter count includes header and footer rows, so more than 2 means the two records
        // have been added on top of them.
        Wait.until(() -> firstList(a).getAdapter().getCount() > 2);
        ListView list = firstList(a);
        // Subtracts the header and footer rows so that only data rows are compared: the two
        // records in RECORDS.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Serve.last returns the most recent getStudyRecordList request, which must carry the
        // logged-in test user's number.
        assertEquals("U20200101001", Serve.last("getStudyRecordList").getString("userNo"));
    }

    @Test
    public void failedRequestLeavesTheListEmpty() throws Exception {
        Serve.with("getStudyRecordList", "{\"code\":\"fail\"}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        MyStudyRecordA a = Robolectric.buildActivity(MyStudyRecordA.class).setup().get();
        // A failed answer adds no rows to wait for, so the test waits until the request has been
        // sent at least twice.
        Wait.until(() -> Serve.sent("getStudyRecordList") >= 2);
        ListView list = firstList(a);
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
