/*
 * Runs the real application with its interface URLs pointed at a local ApiServer, so every screen
 * under test gets its answers from JSON the test supplies. Tests call serve to swap the data,
 * stopServer to make requests fail, and lastRequest to read back what a screen sent. The static
 * server field is shared by all of these and by onCreate.
 */
package com.calravan.ytb;

import com.alibaba.fastjson.JSONObject;
import com.taldelor.api.TaldelorAPI;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import stubs.api.ApiServer;

/**
 * The app as the tests and the start run it: YTBApplication itself, with its "intfaceUrl" setting
 * (rootUrl, imgUrl, apiUrl) pointed at the API stand-in on loopback before the app reads it. The
 * stand-in keeps one port for the whole run, since MCBaseAPI reads the setting once.
 */
public class TestYTBApplication extends YTBApplication {

    public static ApiServer server;
    /**
     * Starts at 0. After the first start it holds the port that server reported, and that port is
     * passed to every later start.
     */
    private static int port;

    /** Serves the given data (JSON text, or null for stubs/server/data/api.json) from now on. */
    public static ApiServer serve(String json) throws Exception {
        stopServer();
        server = json == null ? ApiServer.start(new File("stubs/server/data/api.json"), port)
                : ApiServer.start(json, port);
        port = server.port();
        return server;
    }

    /** What the app sent in its last request of the given type (its params), or null if none. */
    public static JSONObject lastRequest(String type) {
        // Walks the recorded requests in order and overwrites on each match, so the latest match
        // wins.
        JSONObject last = null;
        for (JSONObject request : server.requests()) {
            if (type.equals(request.getJSONObject("params").getString("type"))) {
                last = request.getJSONObject("params");
            }
        }
        return last;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Override
    public void onCreate() {
        try {
            // Only the first application of the run starts a server here. Later ones find the
            // server left by the previous test's serve(null).
            if (server == null) {
                serve(null);
            }
            // The personal chat service is one object per process: each test gets a new one, so the
            // chat screens that earlier tests left open don't take (and store) this test's messages.
            Field chat = TaldelorAPI.class.getDeclaredField("instance");
            chat.setAccessible(true);
            chat.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // These are written before super.onCreate so the app finds the server's URLs on its first
        // read.
        for (Map.Entry<String, String> url : server.intfaceUrls().entrySet()) {
            setStringToSharePreferences("intfaceUrl", url.getKey(), url.getValue());
        }
        super.onCreate();
    }
}
