/*
 * Opens LiveActivity for a room under Robolectric and checks the URLs its CommonWebFragement pages
 * load. Those are the invitation and recommendation addresses, with the room number and the user's
 * number appended. The live library's calls are sent to the served replies by rewriting the static
 * RoomScopeRequest.API_URL, and its chat and static servers are pointed at a started LiveServer.
 * Everything changed is put back at the end, because the static URL, the server and the replies
 * would otherwise carry into later tests.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.taldelor.live.core.web.request.RoomScopeRequest;

import stubs.live.LiveServer;
import com.calravan.ytb.activity.LiveActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.LiveRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The live room's web pages (CommonWebFragement, the invitation and recommendation pages of LiveActivity opened with a "room"): each loads its page for the room and the user. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebFragementTest {

    @Test
    public void theRoomsPagesLoadForTheRoomAndTheUser() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        LiveServer live = LiveServer.start();
        // These are the replies to the token, room context and server URL calls; the chat and
        // static web servers both point at the LiveServer's URL.
        TestYTBApplication.serve("{\"types\":{"
                + "\"/liveApi/AccessToken\":{\"status\":200,\"accessToken\":\"tok7\",\"expiresIn\":3600},"
                + "\"/liveApi/GetLiveContext\":{\"status\":200,\"entity\":{\"publisherAccount\":\"p\",\"share\":\"\","
                + "\"talkerAccount\":\"t\",\"recordingStatus\":0,\"playUserCount\":3}},"
                + "\"/liveApi/GetServerUrl\":{\"status\":200,\"entity\":{\"chatWebServer\":\"" + live.url()
                + "\",\"statiWebServer\":\"" + live.url() + "\",\"statusWebServer\":\"\"}}}}");
        // The old static value is kept so that it can be put back after the test.
        String apiUrl = RoomScopeRequest.API_URL;
        RoomScopeRequest.API_URL = TestYTBApplication.server.baseUrl() + "/liveApi/";
        LiveRoom room = new LiveRoom();
        room.setRoomId("r1");
        room.setUserPwd("pw");
        room.setName("Room one");
        // The room is passed as the "room" extra, and its room id is the number that ends up in
        // both URLs.
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra("room", room)).setup();
        LiveActivity screen = controller.get();
        // After btnOnclick(3), idling the main looper lets the pending fragment work run, so the
        // web pages have views and have loaded their URLs.
        screen.btnOnclick(3);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        java.util.List<String> urls = new java.util.ArrayList<>();
        // Only web fragments that have a view are read, in the fragment manager's order: the
        // invitation page is expected first, then the recommendation page.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonWebFragement && f.getView() != null) {
                urls.add(shadowOf((WebView) f.getView().findViewById(R.id.common_web_webview)).getLastLoadedUrl());
            }
        }
        assertEquals(java.util.Arrays.asList(Config.GET_ADVITES_APP + "No=r1&UserNo=U20200101001",
                Config.GET_RECOM_APP + "No=r1&UserNo=U20200101001"), urls);
        controller.destroy();
        live.stop();
        RoomScopeRequest.API_URL = apiUrl;
        TestYTBApplication.serve(null);
    }
}
