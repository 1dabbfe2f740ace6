/*
 * Checks that DoctorInfoM.getDoctorInfo fetches a doctor profile, keeps it in the database and
 * reads it back with no server running. lookUp turns the callback into a blocking call that
 * returns once the callback has run. agreed accepts the policy and then initializes the SDK before
 * any lookup.
 */
package com.calravan.ytb.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The doctor info table: a profile fetched once is kept and read back from the database. */
@RunWith(RobolectricTestRunner.class)
public class DoctorInfoMTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private static void agreed() {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
    }

    private static Object[] lookUp(String no) throws InterruptedException {
        // Slot 0 holds the answer and slot 1 records whether the callback ran, so a null answer
        // can be told apart from no answer yet.
        Object[] got = {null, false};
        DoctorInfoM.getDoctorInfo(no, info -> {
            got[0] = info;
            got[1] = true;
        });
        Wait.until(() -> (Boolean) got[1]);
        return got;
    }

    @Test
    public void fetchedProfileIsKeptInTheTable() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getDoctorInfo\":{\"result\":{\"$aes\":{\"name\":\"王医生\"}}}}}");
        agreed();
        assertEquals("王医生", ((DoctorInfo) lookUp("D1")[0]).getName());
        // Removing D1 from the in-memory map and stopping the server leaves the database as the
        // only source for the second lookup.
        GlobalObject.getInstance().getDoctorInfos().remove("D1");
        TestYTBApplication.stopServer();
        assertEquals("王医生", ((DoctorInfo) lookUp("D1")[0]).getName());
    }

    @Test
    public void failedLookupGivesNothing() throws Exception {
        // The served data has no getDoctorInfo entry, so the lookup fails and the callback must
        // receive null.
        TestYTBApplication.serve("{\"types\":{}}");
        agreed();
        assertNull(lookUp("D2")[0]);
    }
}
