package com.taldelor.im.lightly;

import static org.junit.Assert.assertEquals;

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

/** The light IM client over the live server stand-in: two clients of one room talk to each other. */
@RunWith(RobolectricTestRunner.class)
public class TaldelorIMTest {
    private LiveServer live;
    private final List<TaldelorIM> clients = new ArrayList<>();

    @Before
    public void start() throws Exception {
        live = LiveServer.start();
        TestYTBApplication.serve("{\"types\":{"
                + "\"/liveApi/AccessToken\":{\"status\":200,\"accessToken\":\"tok3\",\"expiresIn\":3600},"
                + "\"/liveApi/GetServerUrl\":{\"status\":200,\"entity\":{\"chatWebServer\":\"" + live.url()
                + "\",\"statiWebServer\":\"\",\"statusWebServer\":\"\"}}}}");
        RoomScopeRequest.API_URL = TestYTBApplication.server.baseUrl() + "/liveApi/";
        List<AuthToken> auth = new ArrayList<>();
        GLCore.getInstance().auth("r2", "pwd", null, "Room", RoomIdType.TALDELOR, (code, t) -> auth.add(t));
        Wait.until(() -> !auth.isEmpty());
    }

    @After
    public void stop() throws Exception {
        for (TaldelorIM c : clients) {
            c.logout();
        }
        live.stop();
        TestYTBApplication.serve(null);
    }

    private TaldelorIM loggedIn() throws Exception {
        TaldelorIM im = TaldelorIM.getInstanceWithSession(GLCore.getInstance().getSession());
        clients.add(im);
        List<LoginAck> acks = new ArrayList<>();
        im.login(acks::add);
        Wait.until(() -> !acks.isEmpty());
        assertEquals(Code.SUCCESS, acks.get(0).getCode());
        return im;
    }

    @Test
    public void aSentTextReachesTheOtherClientOfTheRoom() throws Exception {
        TaldelorIM sender = loggedIn();
        TaldelorIM receiver = loggedIn();
        List<Message> received = new ArrayList<>();
        receiver.addCallback(new IMCallback() {
            public void onDisconnected() { }
            public void onReceiveMessage(Message message) { received.add(message); }
            public void onRelogining() { }
            public void onReloginSuccess() { }
            public void onReloginFailed() { }
            public void onForceLogout() { }
        });
        List<GetMemberCountAck> count = new ArrayList<>();
        sender.getRoomMemberCount(count::add);
        Wait.until(() -> !count.isEmpty());
        assertEquals(2, count.get(0).getCount());

        Message text = new TextMessage();
        text.setText("question");
        List<SendMsgAck> sent = new ArrayList<>();
        sender.sendMessage(text, sent::add);
        Wait.until(() -> !sent.isEmpty() && !received.isEmpty());
        assertEquals(Code.SUCCESS, sent.get(0).getCode());
        assertEquals("question", received.get(0).getText());
        assertEquals(sender.getNickname(), received.get(0).getSenderNickname());
    }

    @Test
    public void aSendAfterLogoutIsAnsweredNotLoggedIn() throws Exception {
        TaldelorIM im = loggedIn();
        im.logout();
        Message text = new TextMessage();
        text.setText("question");
        List<SendMsgAck> sent = new ArrayList<>();
        im.sendMessage(text, sent::add);
        Wait.until(() -> !sent.isEmpty());
        assertEquals(Code.NOT_LOGIN, sent.get(0).getCode());
    }

    @Test
    public void aDropAfterASendWithoutCallbackIsReported() throws Exception {
        TaldelorIM im = loggedIn();
        List<String> events = new ArrayList<>();
        im.addCallback(new IMCallback() {
            public void onDisconnected() { events.add("disconnected"); }
            public void onReceiveMessage(Message message) { }
            public void onRelogining() { }
            public void onReloginSuccess() { }
            public void onReloginFailed() { }
            public void onForceLogout() { }
        });
        Message text = new TextMessage();
        text.setText("question");
        im.sendMessage(text, null);
        live.stop();
        Wait.until(() -> !events.isEmpty());
        assertEquals("disconnected", events.get(0));
    }
}
