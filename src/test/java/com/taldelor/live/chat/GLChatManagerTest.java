package com.taldelor.live.chat;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.taldelor.live.core.GLCore;
import com.taldelor.live.core.model.AuthToken;
import com.taldelor.live.core.model.RoomIdType;
import com.taldelor.live.core.web.request.RoomScopeRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.live.LiveServer;

/** The live room's chat: the core's web requests to the API stand-in, the chat over the live server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GLChatManagerTest {
    private LiveServer live;
    private final List<Data> acks = new ArrayList<>();

    @Before
    public void start() throws Exception {
        live = LiveServer.start();
        RoomScopeRequest.API_URL = TestYTBApplication.server.baseUrl() + "/liveApi/";
        GLChatManager.getInstance().logout();
    }

    @After
    public void stop() throws Exception {
        GLChatManager.getInstance().logout();
        live.stop();
        TestYTBApplication.serve(null);
    }

    private void serveLive(String token) throws Exception {
        TestYTBApplication.serve("{\"types\":{"
                + "\"/liveApi/AccessToken\":{\"status\":200,\"accessToken\":\"" + token + "\",\"expiresIn\":3600},"
                + "\"/liveApi/GetServerUrl\":{\"status\":200,\"entity\":{\"chatWebServer\":\"" + live.url()
                + "\",\"statiWebServer\":\"\",\"statusWebServer\":\"\"}}}}");
    }

    private LoginAck login() throws Exception {
        List<AuthToken> auth = new ArrayList<>();
        GLCore.getInstance().auth("r1", "pwd", null, "Room", RoomIdType.TALDELOR, (code, t) -> auth.add(t));
        Wait.until(() -> !auth.isEmpty());
        GLChatManager.getInstance().init(GLCore.getInstance());
        GLChatManager.getInstance().login(acks::add);
        Wait.until(() -> !acks.isEmpty());
        return (LoginAck) acks.remove(0);
    }

    @Test
    public void logsInSendsCountsAndReceivesRoomMessages() throws Exception {
        serveLive("tok1");
        LoginAck login = login();
        assertEquals(Code.SUCCESS, login.getCode());
        assertEquals("viewer0", GLChatManager.getInstance().getNickname());
        assertEquals("tok1", ((JSONObject) live.packets().get(0).get("data")).getString("token"));

        GLChatManager.getInstance().sendText("hello", acks::add);
        Wait.until(() -> !acks.isEmpty());
        assertEquals(Code.SUCCESS, acks.remove(0).getCode());
        JSONObject sent = live.packets().get(1);
        assertEquals(1005, sent.getIntValue("protocalId"));
        assertEquals("hello", sent.getJSONObject("data").getString("text"));

        GLChatManager.getInstance().getRoomMemberCount(acks::add);
        Wait.until(() -> !acks.isEmpty());
        assertEquals(1, ((GetMemberCountAck) acks.remove(0)).getCount());

        List<Message> received = new ArrayList<>();
        GLChatManager.getInstance().addObserver(new ChatObserver() {
            public void onForceLogout(String roomId) { }
            public void onDisconnected(String roomId) { }
            public void onReloginSuccess(String roomId) { }
            public void onReloginFailed(String roomId) { }
            public void onReceiveMessage(String roomId, Message msg) { received.add(msg); }
            public void onRelogining(String roomId) { }
        });
        JSONObject data = new JSONObject();
        data.put("senderId", "t9");
        data.put("senderNickname", "teacher");
        data.put("type", 1);
        data.put("text", "welcome");
        JSONObject push = new JSONObject();
        push.put("protocalId", 1008);
        push.put("data", data);
        live.push(push);
        Wait.until(() -> !received.isEmpty());
        assertEquals("welcome", received.get(0).getText());
        assertEquals("teacher", received.get(0).getSenderNickname());
    }

    @Test
    public void loginRefusedByTheServerReportsItsCode() throws Exception {
        serveLive("");
        assertEquals(401, login().getCode());
    }

    @Test
    public void noChatServerFromTheWebApiFailsTheLogin() throws Exception {
        TestYTBApplication.serve("{\"types\":{"
                + "\"/liveApi/AccessToken\":{\"status\":200,\"accessToken\":\"tok1\",\"expiresIn\":3600},"
                + "\"/liveApi/GetServerUrl\":{\"status\":500}}}");
        assertEquals(Code.GET_SERVER_URL_FAILED, login().getCode());
        assertEquals(0, live.packets().size());
    }

    @Test
    public void aSendAfterLogoutIsAnsweredNotLoggedIn() throws Exception {
        serveLive("tok1");
        assertEquals(Code.SUCCESS, login().getCode());
        GLChatManager.getInstance().logout();
        GLChatManager.getInstance().sendText("hello", acks::add);
        Wait.until(() -> !acks.isEmpty());
        assertEquals(Code.NOT_LOGIN, acks.remove(0).getCode());
    }
}
