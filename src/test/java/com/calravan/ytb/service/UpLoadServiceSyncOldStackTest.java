/*
 * Runs UpLoadService with no update-time file, serving one row for each of nine list calls. It
 * checks that each row lands as exactly one row in its own table and that each list's update time
 * is then written to the time file. The test keeps the existing time file's bytes before deleting
 * it. @After writes those bytes back, or deletes the new file when none existed. It also empties
 * each of the nine tables and clears the canned answers, so later tests find the disk and database
 * as before.
 */
package com.calravan.ytb.service;

import static org.junit.Assert.assertEquals;

import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.util.Tool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The local tables' first full update (UpLoadService, no saved update time) over the old request
 * stack: the list calls that the other UpLoadService tests leave out (doctors, follows, diagnosis,
 * dosage, first-aid drugs, video classes, videos, points records, hospitals), each kept in its table.
 */
@RunWith(RobolectricTestRunner.class)
public class UpLoadServiceSyncOldStackTest {

    /**
     * The nine tables the nine served lists fill; allKept checks each of them, and restore empties
     * each of them.
     */
    private static final String[] TABLES = {DBManager.t_doctor_information, DBManager.t_pay_attention_to,
            DBManager.t_differential_dagnosis, DBManager.t_drug_dosage, DBManager.t_first_aid_drugs,
            DBManager.t_class_demand, DBManager.t_demand, DBManager.t_integral_add, DBManager.t_hospital};

    /**
     * One row per list call, keyed by the request type the service sends. The keys must match the
     * types exactly or the service gets no rows for that list.
     */
    private static final String DATA = "{\"types\":{"
            + "\"getuploaddoctorlist\":{\"result\":[{\"No\":\"U9\",\"name\":\"王医生\"}]},"
            + "\"uploadattentionlist\":{\"result\":[{\"ID\":\"1\",\"pay_attention_to_no\":\"U9\",\"pay_attention_to_no_bei\":\"U8\"}]},"
            + "\"getdifferentialdagnosislist\":{\"result\":[{\"ID\":\"1\",\"No\":\"DD1\",\"testTitle\":\"发热\"}]},"
            + "\"getdrugdosagelist\":{\"result\":[{\"ID\":\"1\",\"No\":\"DS1\",\"testTitle\":\"阿莫西林\"}]},"
            + "\"getfirstaiddrugslist\":{\"result\":[{\"ID\":\"1\",\"No\":\"FA1\",\"Firstname\":\"肾上腺素\"}]},"
            + "\"getuploaddemand\":{\"result\":[{\"ID\":\"1\",\"No\":\"C1\",\"Classtitle\":\"外科\"}]},"
            + "\"getdemandList\":{\"result\":[{\"ID\":\"1\",\"No\":\"V1\",\"Demandtitle\":\"缝合\"}]},"
            + "\"getuploadpointbolist\":{\"result\":[{\"ID\":\"1\",\"Integral_commodity_no\":\"V1\",\"doctor_information_no\":\"U20200101001\"}]},"
            + "\"getuploadhosiptal\":{\"result\":[{\"ID\":\"1\",\"No\":\"H1\",\"Name\":\"安心动物医院\",\"Areano\":\"110000\"}]}}}";

    /**
     * The time file and its bytes from before the test. keptTimes stays null when no file existed,
     * which tells restore to delete the file instead of rewriting it.
     */
    private java.io.File times;
    private byte[] keptTimes;

    @After
    public void restore() throws Exception {
        if (keptTimes != null) {
            java.nio.file.Files.write(times.toPath(), keptTimes);
        } else if (times != null) {
            times.delete();
        }
        // A separate connection per table is opened straight on the database file, so cleanup does
        // not depend on the app's helper; each connection is closed after its delete.
        for (String table : TABLES) {
            android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase
                    .openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
            db.delete(table, null, null);
            db.close();
        }
        TestYTBApplication.serve(null);
    }

    private static int rows(String table) {
        return YTBApplication.getInstance().getDbHelper().getNum("select count(*) from " + table);
    }

    /**
     * True only when every table holds exactly one row, so an empty table or a duplicated row
     * keeps the wait polling.
     */
    private static boolean allKept() {
        for (String table : TABLES) {
            if (rows(table) != 1) {
                return false;
            }
        }
        return true;
    }

    /** The first list whose update time is not saved yet, or null. */
    private static String missingTime() {
        // If the read gives null, String.valueOf turns it into the text "null", which contains no
        // key, so the first key is returned instead of a crash.
        String times = String.valueOf(Tool.readFileSdcard(Tool.getUpdataTimeFilePath()));
        // A time counts as saved only when its key appears followed by a colon. The first key
        // without one is returned.
        for (String key : new String[] {"100082", "100052", "100053", "100055", "100063", "100064", "100066", "100080"}) {
            if (!times.contains(key + ":")) {
                return key;
            }
        }
        return null;
    }

    @Test
    public void eachListIsKeptInItsTableWithItsUpdateTime() throws Exception {
        TestYTBApplication.serve(DATA);
        times = new java.io.File(Tool.getUpdataTimeFilePath());
        // The current file is saved and then deleted, so the service finds no saved update time
        // and fetches every list in full.
        keptTimes = times.exists() ? java.nio.file.Files.readAllBytes(times.toPath()) : null;
        times.delete();
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        YTBApplication.getInstance().initSDK();
        Robolectric.buildService(UpLoadService.class).create().startCommand(0, 1);
        Wait.until(UpLoadServiceSyncOldStackTest::allKept);
        for (String table : TABLES) {
            assertEquals(table, 1, rows(table));
        }
        assertEquals("V1", ((com.calravan.ytb.model.IntegralAdd) YTBApplication.getInstance().getDbHelper()
                .selectIntegralAdd("V1").get(0)).getIntegral_commodity_no());
        // All rows being kept does not mean every time is written yet, so this waits again for the
        // time file.
        Wait.until(() -> missingTime() == null);
        assertEquals(null, missingTime());
    }
}
