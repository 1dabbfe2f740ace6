package com.taldelor.live.core.web.response;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live core's live status reply (SetLiveStatus): status and fields read from the top level of the body. */
@RunWith(RobolectricTestRunner.class)
public class SetLiveStatusResponseTest {

    @Test
    public void freshResponseReadsStatusAndFieldsFromTheBody() throws Exception {
        SetLiveStatusResponse response = new SetLiveStatusResponse();
        response.parse("{\"status\":200,\"accessPath\":\"/room/1\",\"runtime\":30,\"systime\":1700000000000}");
        assertEquals(200, response.getStatus());
        assertEquals("/room/1", response.getAccessPath());
        assertEquals(1700000000000L, response.getSystime());
    }
}
