/*
 * Runs UpLoadService through Robolectric's service controller and checks how it requests handbook
 * tables from the fake server, using the update times kept in the file at
 * Tool.getUpdataTimeFilePath. The tests cover a missing time file, a saved time and a stopped
 * server. They check the recorded request params, the local handbook table and whether the service
 * stopped itself.
 */
package com.calravan.ytb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.DruyHandbook;
import com.calravan.ytb.util.Tool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The upload service: fetches the local handbook tables since their last update time. */
@RunWith(RobolectricTestRunner.class)
public class UpLoadServiceTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Returns the params of the first recorded request of the given type, or null if none has been
     * made, so waits can poll it.
     */
    private static JSONObject sent(String type) {
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if (type.equals(r.getJSONObject("params").getString("type"))) {
                return r.getJSONObject("params");
            }
        }
        return null;
    }

    private static UpLoadService start() {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        // create followed by startCommand with flags 0 and start id 1 runs onStartCommand the way
        // a start request would.
        return Robolectric.buildService(UpLoadService.class).create().startCommand(0, 1).get();
    }

    @Test
    public void firstRunFillsTheDrugHandbookAndKeepsItsTime() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getdrughandbooklist\":{\"result\":[{\"ID\":\"1\",\"No\":\"D1\",\"DrugTitle\":\"阿莫西林\",\"made_dist\":\"A\"}]}}}");
        // Deleting the time file makes this a first run, so the drug list request must carry an
        // empty Time.
        new java.io.File(Tool.getUpdataTimeFilePath()).delete();
        start();
        // The test treats an entry for 100049 appearing in the time file as the sign that the drug
        // list reply was handled.
        Wait.until(() -> Tool.readFileSdcard(Tool.getUpdataTimeFilePath()).contains("100049:"));
        assertEquals("", sent("getdrughandbooklist").getString("Time"));
        List<Object> drugs = YTBApplication.getInstance().getDbHelper().selectDruyHandbook();
        assertEquals(1, drugs.size());
        assertEquals("阿莫西林", ((DruyHandbook) drugs.get(0)).getDrugTitle());
    }

    @Test
    public void savedTimeAsksOnlyForChanges() throws Exception {
        TestYTBApplication.serve("{\"types\":{}}");
        // A time saved under 100051 must be sent back as the Time of the gettesthandbooklist
        // request.
        Tool.writeUpdataTime("100051", "2026-12-01 10:00:00");
        start();
        Wait.until(() -> sent("gettesthandbooklist") != null);
        assertEquals("2026-12-01 10:00:00", sent("gettesthandbooklist").getString("Time"));
    }

    @Test
    public void failedRequestsStillLetTheServiceStop() throws Exception {
        TestYTBApplication.stopServer();
        UpLoadService service = start();
        // With the server stopped every request fails, yet the service must still stop itself.
        Wait.until(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
