/*
 * Serves a canned getdrughandbooklist answer with two drugs, marks the policy agreed and a user
 * logged in, and opens the local database. It then starts UpLoadService and polls until both rows
 * are in the drug handbook table. The @After step clears the canned answers so later tests are not
 * served them.
 */
package com.calravan.ytb.service;

import static org.junit.Assert.assertEquals;

import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.DruyHandbook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The local handbooks' update (UpLoadService) over the old request stack: getdrughandbooklist and
 * the other list calls through CommunityApi, kept in the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class UpLoadServiceOldStackTest {

    @Before
    public void standIn() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getdrughandbooklist\":{\"result\":["
                + "{\"ID\":\"1\",\"No\":\"D001\",\"DrugTitle\":\"阿莫西林\",\"DrugEnglish\":\"Amoxicillin\",\"ParentNo\":\"0\"},"
                + "{\"ID\":\"2\",\"No\":\"D002\",\"DrugTitle\":\"头孢氨苄\",\"DrugEnglish\":\"Cefalexin\",\"ParentNo\":\"0\"}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        YTBApplication.getInstance().getDbHelper().openDatabase(); // the local database, as the start opens it
    }

    @After
    public void restoreStandIn() throws Exception {
        TestYTBApplication.serve(null);
    }

    private List<Object> drugs() {
        return YTBApplication.getInstance().getDbHelper().selectDruyHandbook();
    }

    @Test
    public void drugHandbookListLoadsIntoTheLocalHandbook() throws Exception {
        // startCommand(0, 1) passes no flags and start id 1. The work finishes later, so the table
        // is polled rather than read at once.
        Robolectric.buildService(UpLoadService.class).create().startCommand(0, 1);
        Wait.until(() -> drugs().size() == 2);
        assertEquals(2, drugs().size());
        // The rows are expected back in served order, so index 0 is the first served drug.
        assertEquals("Amoxicillin", ((DruyHandbook) drugs().get(0)).getDrugEnglish());
    }
}
