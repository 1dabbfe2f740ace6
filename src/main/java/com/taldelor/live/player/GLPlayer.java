/*
 * Drives live playback of one room on top of the player SDK. play() marks the player PLAYING and,
 * in parallel, asks the session for the live state and for a socket server URL; once the live is
 * on it fetches the stream URL and loads it into the SDK. The SDK's load and interruption
 * callbacks then start playback or queue a retry. Retries, five-second live-state polls and error
 * reports all go through one main-looper handler. Most async callbacks re-check the player state
 * and compare a captured session with the current one, so replies from an earlier play() or
 * another room are dropped. A socket to the server logs in with the room token and reports play
 * (type 1) or stop (type 0).
 */
package com.taldelor.live.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.taldelor.live.core.ApiCallback;
import com.taldelor.live.core.GLCore;
import com.taldelor.live.core.GLRoomSession;
import com.taldelor.live.core.model.LiveContext;
import com.taldelor.live.core.socketIO.nkzawa.emitter.Emitter;
import com.taldelor.live.core.socketIO.nkzawa.socketio.client.IO;
import com.taldelor.live.core.socketIO.nkzawa.socketio.client.Socket;
import com.taldelor.live.core.utils.TaldelorLog;
import com.taldelor.live.core.utils.StringUtil;
import com.taldelor.live.core.web.http.Response;
import com.taldelor.live.core.web.response.GetLiveContextResponse;
import com.taldelor.live.core.web.response.GetServerUrlResponse;
import com.taldelor.live.core.web.response.GetVideoUrlsResponse;
import com.luke.taldelor.livelibrary.TaldelorLiveError;
import com.luke.taldelor.livelibrary.TaldelorLivePlayerSDK;
import com.luke.taldelor.livelibrary.TaldelorLiveSDKListener;
import com.luke.taldelor.livelibrary.TaldelorNotLivePlayingException;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton wrapper around TaldelorLivePlayerSDK that polls live state, loads the stream URL and
 * keeps a socket open reporting play or stop. Every handler message is handled on the main looper.
 */
public class GLPlayer {
    private static final String TAG = GLPlayer.class.getName();

    /**
     * Handler message codes: a reload of the SDK data source, a live-state poll, and an error
     * report whose code travels in arg1.
     */
    private static final int MESSAGE_RECONNECT_PLAYER = 0;
    private static final int MESSAGE_REFRESH_LIVE_STATE = 1;
    private static final int MESSAGE_ERROR = 2;

    private static final GLPlayer instance = new GLPlayer();

    public enum LiveState {
        STARTING, // 直播中
        STOPPED, // 直播停止
    }

    public enum PlayerState {
        PLAYING, // 播放器开始播放
        STOPPED, // 播放器停止播放
    }

    private GLRoomSession session;
    /**
     * Null until the first live-state reply and again after stop(); setLiveState runs its start
     * and stop side effects only when moving between the two non-null values.
     */
    private LiveState liveState;
    /**
     * Assigned only by play() and stop(); async callbacks compare against it so that replies
     * arriving after stop() are dropped.
     */
    private PlayerState state = PlayerState.STOPPED;
    private String playUrl;
    private boolean isMute = false;
    /**
     * True only after the SDK has loaded a source and play() was called on it; while it is true,
     * postReconnect queues nothing.
     */
    private boolean isPlay = false;

    private PlayerListener playerListener;

    private GLSurfaceView surfaceView;

    /**
     * Bound to the main looper, so handleMessage, and every listener call made from it, runs on
     * the main thread.
     */
    private Handler handler = new MessageHandler(Looper.getMainLooper());

    private TaldelorLivePlayerSDK player;

    private Socket mSocket;
    /**
     * Sequence number written into every outgoing socket message and advanced by both send() and
     * ConnectListener; createSocket resets it to 0.
     */
    int index;
    
    public static GLPlayer getInstance() {
        return instance;
    }

    /**
     * 构造方法
     */
    public GLPlayer() {
        player = new TaldelorLivePlayerSDK(null);
        // All SDK load and interruption callbacks are routed to PlayerSdkListener.
        player.setListener(new PlayerSdkListener());
        player.TaldelorLiveInit();
    }

    /**
     * 此方法从 GLCore 中获取 session 对象
     * 
     * @param core GLCore
     */
    public void init(GLCore core) {
        // Must run before play(), which uses session directly. Calling it again with a core that
        // holds another session makes callbacks that captured the old session ignore their
        // replies.
        this.session = core.getSession();
    }

    /**
     * 设置视频预览 SurfaceView
     * 
     * @param surfaceView 视频预览 SurfaceView 组件
     */
    public void setSurfaceView(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.player.setSurfaceView(surfaceView);
    }

    /**
     * 开始播放直播视频，如果当前已经在播放中，发生调用本方法将收到错误回调（错误码 501）<br>
     */
    public void play() {
        // Only one play cycle at a time: a second call reports 501 through the handler and leaves
        // the running cycle untouched.
        if (state == PlayerState.PLAYING) {
            postError(501);
            return;
        }
        
        stop();

        // Set before the requests go out, because their callbacks return early while the state is
        // STOPPED.
        state = PlayerState.PLAYING;

        this.requestLiveState(new LiveStateCallback() {
            // The captured session lets the callback detect that init() switched sessions while
            // the request was in flight.
            private GLRoomSession roomSession = session;

            @Override
            public void onLiveState(int status, GLPlayer.LiveState liveState) {
                if (state == PlayerState.STOPPED) {
                    return;
                }

                // -102 means the live state could not be read; no poll or retry is queued from
                // this path.
                if (status != 200) {
                    postError(-102);
                    return;
                }

                if (state == PlayerState.PLAYING && roomSession.equals(session)) {
                    setLiveState(liveState);

                    // A null live state, from a missing context or an unknown recording status, is
                    // not STOPPED, so it takes the else branch and tries to play.
                    if (liveState == LiveState.STOPPED) {
                        // 直播还未开始
                        postError(500);
                        // 5 秒后再次查询直播状态
                        postRefreshLiveState(false);
                    } else {
                        // 直播已经开始了，可以开始播放直播视频
                        getPlayUrlAndStartPlay();
                    }
                }
            }
        });

        // 获取服务器地址并建立 socket 连接
        session.getServerUrl(new ApiCallback() {
            private GLRoomSession roomSession = session;

            @Override
            public void onCallback(Response response) {
                GetServerUrlResponse res = (GetServerUrlResponse) response;
                // The socket is opened only on status 200, while still playing and for the same
                // session; an empty server URL means no socket is opened.
                if (res.getStatus() != 200 || state != PlayerState.PLAYING
                        || !roomSession.equals(session)) {
                    return;
                }

                String url = res.getStatiWebServer();
                try {
                    if (!StringUtil.isEmpty(url)) {
                        createSocket(url, roomSession.getAccessToken());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 停止播放直播
     */
    public void stop() {
        // Does nothing when the state is already STOPPED, so a second call has no effect.
        if (state != PlayerState.STOPPED) {
            liveState = null;
            playUrl = null;
            isPlay = false;
            // The state becomes STOPPED before send(), so the socket report carries type 0, and
            // pending callbacks see STOPPED and drop their replies.
            state = PlayerState.STOPPED;

            player.stop();

            if (mSocket != null) {
                try {
                    send();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // off() removes every listener before the disconnect, so a later connect event on
                // this socket cannot rerun the login.
                mSocket.off();
                mSocket.disconnect();
            }

            // Cancels any queued reload and live-state poll; an error message already queued is
            // still delivered.
            stopReconnect();
            stopRefreshLiveState();
        }
    }

    /**
     * 获取当前播放状态
     * 
     * @return 当前播放状态
     */
    public PlayerState getPlayerState() {
        return state;
    }

    /**
     * 获取当前直播状态
     * 
     * @return 当前直播状态
     */
    public LiveState getLiveState() {
        return liveState;
    }

    /**
     * 设置播放声音静音状态
     * 
     * @param mute 是否静音
     */
    public void setMute(boolean mute) {
        // The flag is kept so that onTaldelorLiveDataSourceLoaded can reapply it each time a new
        // source starts playing.
        isMute = mute;
        if (isMute) {
            player.mute();
        } else {
            player.unmute();
        }
    }

    /**
     * 返回当前播放声音静音状态
     * 
     * @return 声音静音状态
     */

    public boolean isMute() {
        return isMute;
    }

    /**
     * Queues nothing if a reload is already pending, if the player is stopped, if the live is
     * known to be STOPPED, or if playback is running; a null live state passes. The delay is 0 or
     * 5000 ms, and both callers pass false.
     */
    private void postReconnect(boolean immediately) {
        if (!handler.hasMessages(MESSAGE_RECONNECT_PLAYER) && state != PlayerState.STOPPED
                && liveState != LiveState.STOPPED && !isPlay) {
            Message msg = new Message();
            msg.what = MESSAGE_RECONNECT_PLAYER;
            handler.sendMessageDelayed(msg, immediately ? 0L : 5000L);
        }
    }

    private void stopReconnect() {
        handler.removeMessages(MESSAGE_RECONNECT_PLAYER);
    }

    /**
     * At most one poll is pending and none is queued after stop(); every caller passes false,
     * giving a 5000 ms delay.
     */
    private void postRefreshLiveState(boolean immediately) {
        if (!handler.hasMessages(MESSAGE_REFRESH_LIVE_STATE) && state != PlayerState.STOPPED) {
            Message msg = new Message();
            msg.what = MESSAGE_REFRESH_LIVE_STATE;
            handler.sendMessageDelayed(msg, immediately ? 0L : 5000L);
        }
    }

    private void stopRefreshLiveState() {
        handler.removeMessages(MESSAGE_REFRESH_LIVE_STATE);
    }

    private void postError(int error) {
        // Not deduplicated: each call queues its own message, which reaches the listener later on
        // the main looper even if stop() runs in between.
        Message msg = Message.obtain();
        msg.what = MESSAGE_ERROR;
        msg.arg1 = error;
        handler.sendMessage(msg);
    }

    private interface LiveStateCallback {
        public void onLiveState(int status, LiveState liveState);
    }

    /**
     * 返回当前播放视频的SurfaceView
     */
    public GLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    /**
     * Installs the default hostname verifier and a TLS context built with the default key and
     * trust managers process-wide, on HttpsURLConnection and in the socket library, then passes
     * the same objects in the socket options.
     */
    private void createSocket(String url, String token) throws URISyntaxException, KeyManagementException,
            NoSuchAlgorithmException {

        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        IO.setDefaultHostnameVerifier(verifier);

        SSLContext sc = SSLContext.getInstance("TLS");
        // 使用系统默认的证书校验
        sc.init(null, null, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(verifier);
        IO.setDefaultSSLContext(sc);

        // The previous socket is detached and closed first, so only one connection is active for
        // this player.
        if (mSocket != null) {
            mSocket.off();
            mSocket.disconnect();
        }
        // Numbering restarts for each connection, so the first message on the new socket, usually
        // the login, gets index 0.
        index = 0;
        IO.Options options = new IO.Options();
        options.rememberUpgrade = true;
        options.sslContext = sc;
        options.hostnameVerifier = verifier;

        // WebSocket is tried first, with HTTP long-polling as the fallback; rememberUpgrade lets
        // later connections go straight to WebSocket after an upgrade has succeeded.
        options.transports = new String[] { "websocket", "polling" };

        mSocket = IO.socket(url, options);

        // On connect, ConnectListener sends the token; its reply handler then calls send() or
        // disconnects.
        mSocket.on("connect", new ConnectListener(this, token, mSocket));
        mSocket.on("disconnect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                TaldelorLog.d(TAG, "disconnect");
            }
        });
        mSocket.on("msg", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                TaldelorLog.d(TAG, "on new msg");
            }
        });
        mSocket.connect();
    }

    /**
     * Status report with protocalId 2005: data.type is 1 while PLAYING and 0 once STOPPED. The
     * JSON is Base64-encoded and emitted on msg without waiting for a reply; nothing is sent when
     * no socket exists. For example, the call inside stop() sends type 0 with the next index.
     */
    final void send() throws JSONException {
        if (mSocket != null) {
            JSONObject json = new JSONObject();
            json.put("protocalId", 2005);
            json.put("index", index ++);
            JSONObject data = new JSONObject();
            json.put("data", data);
            if (state == PlayerState.PLAYING) {
                data.put("type", 1);

            } else if (state == PlayerState.STOPPED){
                data.put("type", 0);
            }
           String body = Base64.encodeToString(StringUtil.getBytes(json.toString()), Base64.DEFAULT);
           mSocket.emit("msg", body); 
        }
    }

    /**
     * Only a change between the two non-null states has side effects: STOPPED to STARTING starts
     * playback through onLiveStart, and STARTING to STOPPED runs onLiveStop and notifies the
     * listener. Any other change just overwrites the field. For example, the first reply in play()
     * moves null to STARTING, and play() itself then fetches the stream URL.
     */
    private void setLiveState(LiveState newState) {
        if (liveState == LiveState.STOPPED && newState == LiveState.STARTING) {
            liveState = newState;
            onLiveStart();
        } else if (liveState == LiveState.STARTING && newState == LiveState.STOPPED) {
            liveState = newState;
            onLiveStop(true);
        } else {
            liveState = newState;
        }

    }

    private void getPlayUrlAndStartPlay() {
        session.getVideoUrls(new ApiCallback() {
            private GLRoomSession roomSession = session;

            @Override
            public void onCallback(Response response) {
                GetVideoUrlsResponse res = (GetVideoUrlsResponse) response;
                // Both success and failure are acted on only while playing. A failure also reports
                // -103 and onPlayerDisconnect, without comparing sessions.
                if (state == PlayerState.STOPPED) {
                    return;
                }

                if (res.getStatus() != 200) {
                    postError(-103);

                    if (playerListener != null) {
                        playerListener.onPlayerDisconnect(roomSession.getRoomId());
                    }

                    return;
                }

                if (state == PlayerState.PLAYING && roomSession.equals(session)) {
                    playUrl = res.getRtmpUrl();

                    // The SDK is stopped before a new data source is set; playback starts in
                    // onTaldelorLiveDataSourceLoaded.
                    player.stop();
                    player.setDataSource(playUrl);
                }
            }
        });
    }

    /**
     * Fetches the live context and maps recordingStatus 0 to STOPPED and 1 to STARTING; any other
     * value, or a missing context, yields null. The HTTP status is passed through as well, so
     * callers check it before using the state.
     */
    private void requestLiveState(final LiveStateCallback callback) {
        session.getLiveContext(new ApiCallback() {
            {
                GLRoomSession roomSession = session;
            }

            @Override
            public void onCallback(Response response) {
                GetLiveContextResponse res = (GetLiveContextResponse) response;
                if (callback != null) {
                    LiveContext context = res.getLiveContext();
                    LiveState state = null;
                    if (context != null) {
                        switch (context.getRecordingStatus()) {
                            case 0:
                                state = LiveState.STOPPED;
                                break;

                            case 1:
                                state = LiveState.STARTING;
                                break;
                        }
                    }
                    callback.onLiveState(res.getStatus(), state);
                }
            }
        });
    }

    /**
     * The live is on, so polling stops. The cached stream URL is reused if there is one; otherwise
     * it is fetched. Either way the load finishes in onTaldelorLiveDataSourceLoaded.
     */
    private void onLiveStart() {
        stopRefreshLiveState();

        if (!TextUtils.isEmpty(playUrl)) {
            player.stop();
            player.setDataSource(playUrl);
        } else {
            getPlayUrlAndStartPlay();
        }

        if (playerListener != null) {
            playerListener.onLiveStateChange(session.getRoomId(), LiveState.STARTING);
        }
    }

    /**
     * Clears isPlay and cancels any reload. It then queues a five-second poll so that onLiveStart
     * can resume playback when the live returns. Passing callback false would skip the listener;
     * the only caller passes true.
     */
    private void onLiveStop(boolean callback) {
        isPlay = false;
        player.stop();

        stopReconnect();
        postRefreshLiveState(false);

        if (playerListener != null && callback) {
            playerListener.onLiveStateChange(session.getRoomId(), LiveState.STOPPED);
        }
    }

    private final class PlayerSdkListener implements TaldelorLiveSDKListener {

        @Override
        public void onTaldelorLiveDataSourceLoaded(TaldelorLiveError error) {
            // A failed load is handled like an interruption: the live state is read again and a
            // reload may be queued.
            if (error != null) {
                onTaldelorLiveInterruptDone();
            } else {
                // A source has loaded, so any queued reload is no longer needed.
                GLPlayer.this.stopReconnect();

                // If stop() ran while the source was loading, playback is not started.
                if (state == PlayerState.PLAYING) {
                    isPlay = true;
                    player.play();
                    // Reapplies the stored mute flag to the new playback.
                    setMute(isMute);
                    // onPlayerStart is posted so that it reaches the listener on the main looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (outerPlayer().playerListener != null) {
                                outerPlayer().playerListener.onPlayerStart(session.getRoomId());
                            }

                        }
                    });
                } else {
                    isPlay = false;
                    stop();
                }
            }
        }

        @Override
        public void onTaldelorLivePlay(TaldelorNotLivePlayingException e) {}

        @Override
        public void onTaldelorLivePause(TaldelorNotLivePlayingException e) {}

        @Override
        public void onTaldelorLiveStop() {}

        @Override
        public void onTaldelorLiveInterruptDone() {
            // If the live is still on, or the query fails, playback stops, -101 is reported and a
            // reload is queued for 5 s. A STOPPED reply goes through setLiveState, which runs
            // onLiveStop if the live was STARTING. A 200 reply with an unknown status sets
            // liveState to null and queues nothing. The player state is not checked here;
            // postReconnect's own guard keeps a reload from being queued after stop().
            requestLiveState(new LiveStateCallback() {
                @Override
                public void onLiveState(int status, LiveState liveState) {
                    if (status == 200) {
                        outerPlayer().setLiveState(liveState);

                        if (liveState == LiveState.STARTING) {
                            outerPlayer().isPlay = false;
                            outerPlayer().player.stop();
                            outerPlayer().postError(-101);
                            outerPlayer().postReconnect(false);
                        }

                    } else {
                        outerPlayer().isPlay = false;
                        outerPlayer().player.stop();
                        outerPlayer().postError(-101);
                        outerPlayer().postReconnect(false);
                    }
                }
            });
        }

        final GLPlayer outerPlayer() {
            return GLPlayer.this;
        }
    }

    private final class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Reloads the cached URL and reports the result through
                // onTaldelorLiveDataSourceLoaded. While the live stays on, a source that keeps
                // failing therefore repeats interrupt, -101 and a reload every 5 s.
                case MESSAGE_RECONNECT_PLAYER:

                    if (outerPlayer().playerListener != null) {
                        outerPlayer().playerListener.onPlayerReconnect(session.getRoomId());
                    }
                    player.stop();
                    player.setDataSource(playUrl);

                    break;

                case MESSAGE_REFRESH_LIVE_STATE:

                    // A failed query, or a live that is still stopped, queues the next poll in 5
                    // s. A STARTING reply goes through setLiveState, which starts playback through
                    // onLiveStart when the previous value was STOPPED.
                    GLPlayer.this.requestLiveState(new LiveStateCallback() {
                        private GLRoomSession roomSession = outerPlayer().session;

                        @Override
                        public void onLiveState(int status, LiveState liveState) {
                            if (outerPlayer().state == PlayerState.STOPPED) {
                                return;
                            }

                            if (status != 200) {
                                outerPlayer().postRefreshLiveState(false);
                                return;
                            }

                            if (outerPlayer().state == PlayerState.PLAYING && roomSession.equals(outerPlayer().session)) {
                                outerPlayer().setLiveState(liveState);

                                if (liveState == LiveState.STOPPED) {
                                    outerPlayer().postRefreshLiveState(false);
                                }

                                TaldelorLog.d(TAG, "state " + outerPlayer().state + " old " + liveState);
                            }
                        }
                    });
                    break;

                // Forwards the code from arg1: 500 live not started, 501 already playing, -101
                // playback interrupted, -102 live state unreadable, -103 stream URL unavailable.
                case MESSAGE_ERROR:

                    if (outerPlayer().playerListener != null) {
                        outerPlayer().playerListener.onPlayerError(session.getRoomId(), msg.arg1);
                    }
                    break;
            }
        }

        final GLPlayer outerPlayer() {
            return GLPlayer.this;
        }
    }

    public class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] certs, String authType) {}

        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType) {}

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

}
