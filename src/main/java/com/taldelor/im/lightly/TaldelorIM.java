/*
 * Manages one socket.io chat connection for a room session. login first resolves a server URL on a
 * worker thread, falling back to IM_URL, then opens a socket and sends a login packet on each
 * connect. Requests are turned into JSON, passed through Utils.encode and Base64, and emitted on
 * the "msg" event; replies and server pushes come back through decodePacket. Listener code posts
 * its results to mainHandler, so every Ack and IMCallback runs on the main thread. The flags
 * loggedIn, loggingIn and sessionReady, together with loginGeneration and retryCount, coordinate
 * first login, relogin after a reconnect, and logout.
 */
package com.taldelor.im.lightly;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.taldelor.im.lightly.protocol.packet.ForceLogoutNotify;
import com.taldelor.im.lightly.protocol.packet.GetMemberCountRequest;
import com.taldelor.im.lightly.protocol.packet.GetMemberCountResponse;
import com.taldelor.im.lightly.protocol.packet.LoginRequest;
import com.taldelor.im.lightly.protocol.packet.LoginResponse;
import com.taldelor.im.lightly.protocol.packet.Packet;
import com.taldelor.im.lightly.protocol.packet.Protocol;
import com.taldelor.im.lightly.protocol.packet.ReceivedMessage;
import com.taldelor.im.lightly.protocol.packet.Request;
import com.taldelor.im.lightly.protocol.packet.SendMsgRequest;
import com.taldelor.im.lightly.protocol.packet.SendMsgResponse;
import com.taldelor.im.lightly.util.Utils;
import com.taldelor.nkzawa.emitter.Emitter;
import com.taldelor.nkzawa.socketio.client.IO;
import com.taldelor.nkzawa.socketio.client.Socket;
import com.taldelor.live.core.GLRoomSession;
import com.taldelor.live.core.utils.TaldelorLog;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TaldelorIM {
    /**
     * Fallback used when fetchServerUrl returns a null or empty URL.
     */
    public static final String IM_URL = "https://service.example:9073";
    //接口获取服务器地址url
    public static final String URL = "https://service.example/liveApi/GetServerUrl";
    public static final String TAG = TaldelorIM.class.getName();
    /**
     * Every Ack and IMCallback call is posted through this handler to the main looper.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * When this is empty, login fetches a URL first; logout sets it back to null, so the next
     * login fetches again.
     */
    String serverUrl;
    private String nickname;
    private String account;
    private Socket socket;
    // login
    private boolean listenersAdded = false;
    /**
     * Incremented each time a URL fetch thread starts, and each thread keeps its own copy. If
     * login is called twice, the threads hold 1 and 2, and when the first one posts its result it
     * sees 1 != 2 and drops it.
     */
    int loginGeneration = 0;
    /**
     * True only after a successful login response, and cleared by connect_error, disconnect and
     * logout; getRoomMemberCount and sendMessage refuse requests while it is false.
     */
    private boolean loggedIn = false;
    /**
     * Set by login and cleared by logout; a fetched URL is applied only while this is still true.
     */
    boolean loggingIn = false;
    /**
     * Set together with loggedIn on a successful login, but cleared only by logout, so it survives
     * disconnects; the handlers use it to tell relogins apart from the first login.
     */
    private boolean sessionReady = false;
    /**
     * Reset to 0 by login, and raised by each connect and by each connect_error or disconnect that
     * is swallowed during the first login.
     */
    private int retryCount = 0;
    /**
     * Each emitted request takes the current value, starting at 1, and the counter then moves up
     * by one.
     */
    private long requestId = 1;
    /**
     * Maps each outstanding Ack to the Data class to instantiate when it has to be failed; access
     * is guarded by locking this map.
     */
    private Map<Ack<GetMemberCountAck>, Class> pendingAcks = new HashMap<>();
    private GLRoomSession roomSession;
    /**
     * Listeners for connection and message events, guarded by locking this list.
     */
    private List<IMCallback> callbacks;
    private TaldelorIM(GLRoomSession roomSession) {
       this.roomSession = roomSession;
        this.callbacks = new ArrayList<>();
    }

    /**
     * 根据会话创建实例
     */
    public static TaldelorIM getInstanceWithSession(GLRoomSession session) {
        return new TaldelorIM(session);
    }

    /**
     * Replaces the session used by later URL fetches and by the access token sent in login
     * packets.
     */
    public void initWithSession(GLRoomSession session) {
        this.roomSession = session;
    }

    public GLRoomSession getSession() {
        return roomSession;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Blocks the calling thread until GetServerUrlCallback adds a URL and notifies the lock, which
     * is why login calls this from a new thread. It returns the first URL, or null if the wait is
     * interrupted before a URL arrives.
     */
    final String fetchServerUrl() {
        Object lock = new Object();
        List<String> urls = new ArrayList<>();
        roomSession.getServerUrl(new GetServerUrlCallback(lock, urls));
        synchronized (lock) {
            try {
                // Checking the list under the lock covers the case where the callback already
                // finished; waiting then would never be woken.
                if (urls.size() == 0) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return urls.size() > 0 ? urls.get(0) : null;
    }

    /**
     * 向服务器提交登录请求，结果通过loginCallback返回
     */
    public void login(Ack<LoginAck> loginCallback) {
        try {
            TaldelorLog.d(TAG, "start login");
            loggingIn = true;
            retryCount = 0;
            this.loginCallback = loginCallback;
            // A null callback is replaced by an Ack that does nothing, so the handlers below still
            // treat this as a pending first login and do not report it to listeners as a relogin.
            if (this.loginCallback == null) {
                this.loginCallback = new Ack() {
                    public void ack(Data data) {
                        handleLoginAck((LoginAck) data);
                    }
                    public void handleLoginAck(LoginAck ack) {}
                };
            }
            if (Utils.isEmpty(serverUrl)) {
                loginGeneration++;
                // The new thread is needed because fetchServerUrl blocks until the URL arrives.
                new Thread() {
                    private final int startGeneration = loginGeneration;
                    @Override
                    public void run() {
                        super.run();
                        final String url = fetchServerUrl();
                        TaldelorLog.d(TAG, "get url "+url);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Skipped when logout has run in the meantime or a newer login has
                                // started its own fetch.
                                if (loggingIn && startGeneration == loginGeneration) {
                                    if (Utils.isEmpty(url)) {
                                        TaldelorLog.d(TAG, "use default url : " + IM_URL);
                                        serverUrl = IM_URL;
                                    }
                                    else {
                                        TaldelorLog.d(TAG, "use new url : " + url);
                                        serverUrl = url;
                                    }
                                    // serverUrl is now set, so this call takes the connect branch.
                                    login(loginCallback);
                                }
                            }
                        });
                    }
                }.start();
            }
            else {
                // Uses the platform's default hostname verifier and a TLS context with the default
                // key and trust managers, both set as IO defaults and passed in the options.
                HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                IO.setDefaultHostnameVerifier(hostnameVerifier);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, null);

                IO.setDefaultSSLContext(sslContext);
                // Removing the old socket's listeners before disconnecting keeps its disconnect
                // event from running the handlers and reporting to the new login.
                if (socket != null) {
                    socket.off();
                    socket.disconnect();
                }
                IO.Options options = new IO.Options();
                options.rememberUpgrade = true;
                options.sslContext = sslContext;
                options.hostnameVerifier = hostnameVerifier;
                // WebSocket is listed first, with HTTP long-polling as the other transport.
                options.transports = new String[]{"websocket", "polling"};
                socket = IO.socket(serverUrl, options);
                // internal handler
                if (!listenersAdded) {
                    // Each connect, including one after a reconnect, sends a fresh login packet
                    // with the session's access token; this is how a relogin happens.
                    socket.on("connect", new Emitter.Listener() {
                        public void call(Object... objects) {
                            retryCount++;
                            LoginRequest loginReq = (LoginRequest) Protocol.REQ_LOGIN.creator().create();
                            loginReq.setAccessToken(roomSession.getAccessToken());
                            TaldelorLog.d(TAG, "connect success");
                            emitPacket(loginReq, new com.taldelor.nkzawa.socketio.client.Ack() {
                                public void call(Object... objects) {
                                    final LoginResponse response = (LoginResponse) decodePacket(objects);
                                    final long code = response.getCode();
                                    TaldelorLog.d(TAG, "login resp : "+code);
                                    // The flags are set on the listener thread before the post, so
                                    // sendMessage and getRoomMemberCount accept requests right
                                    // away.
                                    if (code == Code.SUCCESS) {
                                        loggedIn = true;
                                        sessionReady = true;
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                nickname = response.getNickname();
                                                account = response.getAccount();
                                                // A non-null loginCallback means a login call is
                                                // waiting for this answer; otherwise this was a
                                                // relogin after a reconnect and the listeners get
                                                // onReloginSuccess.
                                                if (sessionReady && TaldelorIM.this.loginCallback != null) {
                                                    LoginAck ack = new LoginAck();
                                                    ack.setCode(Code.SUCCESS);
                                                    ack.setAccount(account);
                                                    ack.setNickname(nickname);
                                                    TaldelorIM.this.loginCallback.ack(ack);
                                                    // Cleared so that later relogin results go to the
                                                    // listeners instead of this callback.
                                                    TaldelorIM.this.loginCallback = null;
                                                }
                                                else {
                                                    synchronized (callbacks) {
                                                        for (IMCallback callback : callbacks)
                                                            callback.onReloginSuccess();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                    else {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A pending login gets the server's code and the
                                                // connection is torn down by logout; a failed
                                                // relogin only notifies the listeners.
                                                if (TaldelorIM.this.loginCallback != null) {
                                                    LoginAck ack = new LoginAck();
                                                    ack.setCode((int) code);
                                                    TaldelorIM.this.loginCallback.ack(ack);
                                                    TaldelorIM.this.loginCallback = null;
                                                    logout();
                                                }
                                                else {
                                                    synchronized (callbacks) {
                                                        for (IMCallback callback : callbacks)
                                                            callback.onReloginFailed();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
                    // While the first login is pending and no session is ready yet, errors are
                    // swallowed until retryCount reaches 10. Example: after login resets the count
                    // to 0 with no connect, errors 1 to 10 raise it to 10, and the 11th error
                    // reports NETWORK_DISCONNECT and logs out.
                    socket.on("connect_error", new Emitter.Listener() {
                        @Override
                        public void call(Object... objects) {
                            loggedIn = false;
                            TaldelorLog.d(TAG, "connect error");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (TaldelorIM.this.loginCallback != null) {
                                        synchronized(this) {
                                            if (!sessionReady && retryCount < 10) {
                                                retryCount++;
                                                return;
                                            }
                                        }
                                        LoginAck ack = new LoginAck();
                                        ack.setCode(Code.NETWORK_DISCONNECT);
                                        TaldelorIM.this.loginCallback.ack(ack);
                                        TaldelorIM.this.loginCallback = null;
                                        logout();
                                    }
                                    else {
                                        synchronized (callbacks) {
                                            for (IMCallback callback : callbacks)
                                                callback.onReloginFailed();
                                        }
                                    }
                                }
                            });
                        }
                    });
                    // Socket errors are ignored; failures are handled through connect_error and
                    // disconnect.
                    socket.on("error", new Emitter.Listener() {
                        public void call(Object... objects) {
                        }
                    });
                    // Listeners hear onRelogining only once a session exists, so retries during
                    // the first login stay silent.
                    socket.on("reconnecting", new Emitter.Listener() {
                        @Override
                        public void call(Object... objects) {
                            TaldelorLog.d(TAG, "reconnect");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (callbacks) {
                                        if (sessionReady) {
                                            for (IMCallback callback : callbacks)
                                                callback.onRelogining();
                                        }
                                    }
                                }
                            });
                        }
                    });
                    // Outstanding requests are failed first; the login callback then follows the
                    // same 10-retry rule as connect_error, and when no login is pending the
                    // listeners get onDisconnected.
                    socket.on("disconnect", new Emitter.Listener() {
                        @Override
                        public void call(Object... objects) {
                            TaldelorLog.d(TAG, "disconnect");
                            failPendingAcks();

                            loggedIn = false;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (TaldelorIM.this.loginCallback != null) {
                                        synchronized(this) {
                                            if (!sessionReady && retryCount < 10) {
                                                retryCount++;
                                                return;
                                            }
                                        }
                                        LoginAck ack = new LoginAck();
                                        ack.setCode(Code.NETWORK_DISCONNECT);
                                        TaldelorIM.this.loginCallback.ack(ack);
                                        TaldelorIM.this.loginCallback = null;
                                        logout();
                                    }
                                    else {
                                        synchronized (callbacks) {
                                            for (IMCallback callback : callbacks)
                                                callback.onDisconnected();
                                        }
                                    }
                                }
                            });
                        }
                    });
                    // Server pushes are decoded and dispatched by handlePacket through a
                    // PacketHandler.
                    socket.on("msg", new Emitter.Listener() {
                        @Override
                        public void call(Object... objects) {
                            TaldelorLog.d(TAG, "on new msg");
                            new PacketHandler().call(objects);
                        }
                    });

                }
                socket.connect();
                TaldelorLog.d(TAG, "start connect");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 登出
     */
    public void logout() {
        if (socket != null) {
            socket.off();
            socket.disconnect();
        }

        synchronized(this) {
            sessionReady = false;
            loggedIn = false;
            loggingIn = false;
            serverUrl = null;
            nickname = null;
            account = null;
        }
    }

    /**
     * Called when a reply arrives, so that failPendingAcks does not answer the same Ack again.
     */
    private void removePendingAck(Ack ack) {
        synchronized (pendingAcks) {
            if (pendingAcks.containsKey(ack)) {
                pendingAcks.remove(ack);
            }
        }
    }

    /**
     * Null Acks and Acks that are already registered are skipped, so one Ack object used for two
     * requests appears only once.
     */
    private void addPendingAck(Ack ack, Class clazz) {
        synchronized (pendingAcks) {
            if (ack != null && !pendingAcks.containsKey(ack)) {
                pendingAcks.put(ack, clazz);
            }
        }
    }

    /**
     * Runs on the main thread and empties the map afterward, so each pending Ack fails at most
     * once. Null Acks are never registered, so every entry can be answered.
     */
    private void failPendingAcks() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Data data;
                synchronized (pendingAcks) {
                    for (Ack ack : pendingAcks.keySet()) {
                        Class clazz = pendingAcks.get(ack);
                        try {
                            // Needs an accessible no-argument constructor; GetMemberCountAck and
                            // SendMsgAck have the implicit one.
                            data = (Data)clazz.newInstance();
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                            data = null;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            data = null;
                        }
                        data.setCode(Code.NETWORK_DISCONNECT);
                        ack.ack(data);
                    }
                    pendingAcks.clear();
                }
            }
        });
    }


    /**
     * 向服务器请求当前房间人数
     */
    public void getRoomMemberCount(final Ack<GetMemberCountAck> callback) {
        synchronized (this) {
            if (!loggedIn) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            GetMemberCountAck ack = new GetMemberCountAck();
                            ack.setCode(Code.NOT_LOGIN);
                            callback.ack(ack);
                        }
                    }
                });
                return;
            }
        }
        // Registered before emitting, so a disconnect that happens before the reply still fails
        // this callback with NETWORK_DISCONNECT.
        addPendingAck(callback, GetMemberCountAck.class);
        GetMemberCountRequest packet = (GetMemberCountRequest) Protocol.REQ_GET_MEMBER_COUNT.creator().create();
        emitPacket(packet, new com.taldelor.nkzawa.socketio.client.Ack() {
            public void call(Object... objects) {
                // With a null callback the reply is neither decoded nor reported.
                if (callback != null) {
                    final GetMemberCountResponse response = (GetMemberCountResponse) decodePacket(objects);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                removePendingAck(callback);
                                if (response.getCode() == Code.SUCCESS) {
                                    GetMemberCountAck ack = new GetMemberCountAck();
                                    ack.setCode(Code.SUCCESS);
                                    ack.setCount(response.getCount());
                                    callback.ack(ack);
                                }
                                else {
                                    GetMemberCountAck ack = new GetMemberCountAck();
                                    ack.setCode((int)response.getCode());
                                    callback.ack(ack);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 发送信息。
     * @param message 需要发送的message，可为TextMessage, NotifyMessage
     * @param callback 处理消息发送结果
     */
    public void sendMessage(final Message message, final Ack<SendMsgAck> callback) {
        synchronized (this) {
            if (!loggedIn) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            SendMsgAck ack = new SendMsgAck();
                            ack.setCode(Code.NOT_LOGIN);
                            callback.ack(ack);
                        }
                    }
                });
                return;
            }
        }
        addPendingAck(callback, SendMsgAck.class);
        SendMsgRequest sendMsgReq = (SendMsgRequest)Protocol.REQ_SEND_MSG.creator().create();
        sendMsgReq.setExtra(message.getExtra());
        sendMsgReq.setRecvId(message.getRecvId());
        sendMsgReq.setText(message.getText());
        sendMsgReq.setType(message.getMessageType().ordinal());
        emitPacket(sendMsgReq, new com.taldelor.nkzawa.socketio.client.Ack() {
            @Override
            public void call(Object... objects) {
                if (callback != null) {
                    final SendMsgResponse response = (SendMsgResponse) decodePacket(objects);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            removePendingAck(callback);
                            if (response.getCode() == Code.SUCCESS) {
                                SendMsgAck ack = new SendMsgAck();
                                ack.setCode(Code.SUCCESS);
                                callback.ack(ack);
                            }
                            else {
                                SendMsgAck ack = new SendMsgAck();
                                ack.setCode((int)response.getCode());
                                callback.ack(ack);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Example: with requestId at 1, the first request carries 1 and the next carries 2. The JSON
     * string is passed through Utils.encode and then Base64 before it is emitted as the single
     * argument of "msg". Without a callback, the server's reply goes to a new PacketHandler. A
     * JSONException is logged and the request is not sent.
     */
    private void emitPacket(Request request, com.taldelor.nkzawa.socketio.client.Ack callback) {
        try {
            request.setRequestId(requestId++);
            byte[] bytes = Utils.encode(request.toJson().toString());
            String encodedPacket = Base64.encodeToString(bytes, Base64.DEFAULT);
            socket.emit("msg", new Object[]{encodedPacket}, callback != null? callback: new PacketHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses emitPacket: the first argument is Base64-decoded, passed through Utils.decode and
     * parsed as JSON. Its "protocalId" then selects a packet object from Protocol.fromId, which
     * parses the rest of the JSON. Returns null when there are no arguments or when the id lookup
     * or parse throws a JSONException.
     */
    private Packet decodePacket(Object... objects) {
        Packet packet = null;
        JSONObject json = null;
        if (objects != null && objects.length != 0) {
            try {
                json = new JSONObject(Utils.decode(Base64.decode((String) objects[0], Base64.DEFAULT)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                packet = Protocol.fromId(json.getLong("protocalId"));
                packet.parse(json);
            } catch (JSONException e) {
                e.printStackTrace();
                packet = null;
            }
        }
        return packet;
    }

    /**
     * A listener that is already registered is not added again.
     */
    public void addCallback(IMCallback callback) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback))
                callbacks.add(callback);
        }
    }

    public void removeCallback(IMCallback callback) {
        synchronized (callbacks) {
            if (callback != null && callbacks.contains(callback))
                callbacks.remove(callback);
        }
    }

    /**
     * Null packets are ignored, and a packet type not listed here passes with no effect.
     */
    private void handlePacket(Packet packet) {
        if (packet != null) {
            if (packet instanceof ForceLogoutNotify) {
                // Unlike logout, this keeps the socket's listeners and leaves the login state as
                // it is.
                socket.disconnect();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (callbacks) {
                            for (IMCallback callback : callbacks)
                                callback.onForceLogout();
                        }
                    }
                });
            }
            else if (packet instanceof GetMemberCountResponse) {

            }
            else if (packet instanceof ReceivedMessage) {
                final ReceivedMessage incoming = (ReceivedMessage)packet;
                final Message message = toMessage(incoming);
                // Messages of an unsupported type are dropped without notifying listeners.
                if (message == null) return;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (callbacks) {
                            for (IMCallback callback : callbacks)
                                callback.onReceiveMessage(message);
                        }
                    }
                });
            }
        }
    }

    /**
     * Type 1 maps to TextMessage and type 3 to NotifyMessage; any other type returns null.
     */
    private Message toMessage(ReceivedMessage incoming) {
        Message message = null;
        switch (incoming.getType()) {
            // MessageType.TEXT
            case 1:
                message = new TextMessage();
                break;
            // MessageType.NOTIFY
            case 3:
                message = new NotifyMessage();
                break;
            default:
                return null;
        }
        message.setText(incoming.getText());
        message.setExtra(incoming.getExtra());
        // The recipient fields come from this client's account and nickname, not from the packet.
        message.setRecvId(account);
        message.setRecvNickname(nickname);
        message.setSenderId(incoming.getSenderId());
        message.setSenderNickname(incoming.getSenderNickname());
        return message;
    }

    /**
     * Pending login result: non-null while a login call waits for its answer. The socket handlers
     * treat null as meaning later results belong to the IMCallback listeners.
     */
    Ack<LoginAck> loginCallback;

    /**
     * Decodes and dispatches server pushes on "msg"; emitPacket also uses it to handle the reply
     * when it gets no Ack.
     */
    private class PacketHandler implements com.taldelor.nkzawa.socketio.client.Ack {
        public void call(Object... objects) {
            Packet packet = decodePacket(objects);
            handlePacket(packet);
        }
    }

    public class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
