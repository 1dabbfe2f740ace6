/*
 * Opens the old drug handbook screen against a served response for insertoperationlog, with the
 * user logged in and the local database open. It then waits for the visit to be logged and checks
 * the operation code and the user number in that request.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old drug handbook screen (opened by class name; the tools tile opens CopyofDrugHandbookActivity) reports its visit over the old request stack. */
@RunWith(RobolectricTestRunner.class)
public class DrugHandbookActivityOldStackTest {

    @Before
    public void standIn() throws Exception {
        // Only insertoperationlog is given a response here.
        TestYTBApplication.serve("{\"types\":{\"insertoperationlog\":{}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        YTBApplication.getInstance().getDbHelper().openDatabase(); // the local database, as the start opens it
    }

    @After
    public void restoreStandIn() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void openingLogsOperationA0025ForTheUser() throws Exception {
        // Only setup is run and no reference is kept; the log request is sent on its own.
        Robolectric.buildActivity(DrugHandbookActivity.class).setup();
        // The log request is asynchronous, so the test waits until one is recorded before reading
        // its fields.
        Wait.until(() -> TestYTBApplication.lastRequest("insertoperationlog") != null);
        assertNotNull(TestYTBApplication.lastRequest("insertoperationlog"));
        assertEquals("A0025", TestYTBApplication.lastRequest("insertoperationlog").getString("Code"));
        assertEquals("U20200101001", TestYTBApplication.lastRequest("insertoperationlog").getString("UserNo"));
    }
}
