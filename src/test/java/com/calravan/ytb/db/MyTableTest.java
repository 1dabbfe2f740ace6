/*
 * Checks that the roaming code fetch both adds rows to a_global_roaming and removes them,
 * according to each entry's data_state. The first fetch comes from initSDK once the policy is
 * agreed. The second is started directly with initGlobalRoaming after the reply has been changed.
 */
package com.calravan.ytb.db;

import static org.junit.Assert.assertEquals;

import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The tables made once the policy is agreed, filled by the start: the global roaming codes. */
@RunWith(RobolectricTestRunner.class)
public class MyTableTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private static List<Map<String, Object>> roaming() {
        // as SelectGlobalRoaming reads them
        return MyDBHelperV2.select("SELECT `name`, `area_code` FROM  a_global_roaming");
    }

    /**
     * Builds the getGlobalRoaming reply with code 86 always in state 1 and code 852 in the state
     * given.
     */
    private static String codes(int hongKongState) {
        return "{\"types\":{\"getGlobalRoaming\":{\"result\":["
                + "{\"ID\":1,\"area_code\":86,\"name\":\"中国\",\"english_name\":\"China\",\"data_state\":1},"
                + "{\"ID\":2,\"area_code\":852,\"name\":\"中国香港\",\"english_name\":\"Hong Kong\",\"data_state\":" + hongKongState + "}]}}}";
    }

    @Test
    public void globalRoamingCodesAreAddedAndRemovedByTheirState() throws Exception {
        TestYTBApplication.serve(codes(1));
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        // The rows are written off the test's thread, so the count is polled before it is
        // asserted.
        Wait.until(() -> roaming().size() == 2);
        assertEquals(2, roaming().size());
        // Serving state 0 for 852 and fetching again removes that row, which leaves only 86.
        TestYTBApplication.serve(codes(0));
        YTBApplication.getInstance().initGlobalRoaming();
        Wait.until(() -> roaming().size() == 1);
        assertEquals(1, roaming().size());
        assertEquals("86", String.valueOf(roaming().get(0).get("area_code")));
    }
}
