/*
 * Opens LiveActivity for room r1 against scripted /liveApi answers and a local LiveServer that
 * records the packets the player sends. The open helper scripts the access token, live context,
 * server addresses and stream address, and points RoomScopeRequest.API_URL at the scripted server.
 * One test checks the token request and the token and playing packets sent to the live server. The
 * other shows that a room with recordingStatus 0 never asks for video URLs. The LiveServer is
 * started before each test, and the activity and server are shut down after it.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.LiveRoom;
import com.taldelor.live.core.web.request.RoomScopeRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.live.LiveServer;

/** The live room: the core's web requests to the API stand-in, the player's link to the live server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    /**
     * A fresh LiveServer for each test. Its url() is handed to the activity as the chat and static
     * servers.
     */
    private LiveServer live;
    private ActivityController<LiveActivity> controller;

    @Before
    public void start() throws Exception {
        live = LiveServer.start();
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void stop() throws Exception {
        controller.destroy(); // stops the player, as leaving the room does
        live.stop();
        TestYTBApplication.serve(null);
    }

    /**
     * recordingStatus is the only value that varies, and it decides whether the stream is fetched.
     * The other answers succeed with status 200.
     */
    private LiveActivity open(int recordingStatus) throws Exception {
        TestYTBApplication.serve("{\"types\":{"
                + "\"/liveApi/AccessToken\":{\"status\":200,\"accessToken\":\"tok7\",\"expiresIn\":3600},"
                + "\"/liveApi/GetLiveContext\":{\"status\":200,\"entity\":{\"publisherAccount\":\"p\",\"share\":\"\","
                + "\"talkerAccount\":\"t\",\"recordingStatus\":" + recordingStatus + ",\"playUserCount\":3}},"
                + "\"/liveApi/GetServerUrl\":{\"status\":200,\"entity\":{\"chatWebServer\":\"" + live.url()
                + "\",\"statiWebServer\":\"" + live.url() + "\",\"statusWebServer\":\"\"}},"
                + "\"/liveApi/GetVideoUrls\":{\"status\":200,\"entity\":{\"uploadUrl\":\"\","
                + "\"rtmpUrl\":\"rtmp://127.0.0.1/live/r1\",\"httpUrl\":\"\"}}}}");
        // Points the live core's requests at the scripted server. This must happen before the
        // activity is built, because setup starts those requests.
        RoomScopeRequest.API_URL = TestYTBApplication.server.baseUrl() + "/liveApi/";
        LiveRoom room = new LiveRoom();
        room.setRoomId("r1");
        room.setUserPwd("pw");
        room.setName("Room one");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        intent.putExtra("room", room);
        controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Returns the params of the first request made to the given path, or null if that path was
     * never requested.
     */
    private JSONObject sent(String path) {
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if (path.equals(r.getString("path"))) {
                return r.getJSONObject("params");
            }
        }
        return null;
    }

    @Test
    public void authenticatesPlaysTheStreamAndReportsPlayingToTheLiveServer() throws Exception {
        LiveActivity activity = open(1);
        // The player reports to the live server asynchronously. The test waits for a packet with
        // protocalId 2005 before checking the packet order.
        Wait.until(() -> live.packets().stream().anyMatch(p -> p.getIntValue("protocalId") == 2005));
        assertEquals("r1", sent("/liveApi/AccessToken").getString("roomId"));
        assertEquals("Room one", sent("/liveApi/AccessToken").getString("nickName"));
        // The first packet carries the accessToken from the scripted AccessToken answer, tok7.
        assertEquals("tok7", live.packets().get(0).getJSONObject("data").getString("token"));
        JSONObject state = live.packets().get(1);
        // The second packet is a state report, and a type of 1 is expected for a room whose
        // recordingStatus is 1.
        assertEquals(1, state.getJSONObject("data").getIntValue("type"));
        // The loading dialog must close once the connection sequence completes.
        Wait.until(() -> !activity.loadingDialog.isShowing());
    }

    @Test
    public void aRoomNotYetLiveFetchesNoStream() throws Exception {
        // With recordingStatus 0 the live context is still fetched, but GetVideoUrls is never
        // requested.
        LiveActivity activity = open(0);
        Wait.until(() -> !activity.loadingDialog.isShowing());
        assertTrue(sent("/liveApi/GetLiveContext") != null);
        assertFalse(TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "/liveApi/GetVideoUrls".equals(r.getString("path"))));
    }
}
