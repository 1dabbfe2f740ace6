/*
 * Runs one chat connection over a socket.io socket. login first gets the server url from the room
 * session on a worker thread, where fetchServerUrl blocks until GetServerUrlCallback fills a
 * shared list. It then calls itself again on the main thread to open the socket, and the socket's
 * "connect" listener sends the login request. Outgoing requests go through sendPacket, which
 * numbers, encrypts and Base64-encodes them. Replies and pushed "msg" events come back through
 * decodePacket, and dispatchPacket routes pushed packets to the registered ChatObservers. Request
 * callbacks wait in pendingAcks so that a disconnect can answer them. init must run first, because
 * every later call reads session.
 */
package com.taldelor.live.chat;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.taldelor.live.chat.protocol.ForceLogoutPacket;
import com.taldelor.live.chat.protocol.LoginRequest;
import com.taldelor.live.chat.protocol.LoginResponse;
import com.taldelor.live.chat.protocol.MemberCountRequest;
import com.taldelor.live.chat.protocol.MemberCountResponse;
import com.taldelor.live.chat.protocol.Packet;
import com.taldelor.live.chat.protocol.ProtocolType;
import com.taldelor.live.chat.protocol.ReceiveMessagePacket;
import com.taldelor.live.chat.protocol.Request;
import com.taldelor.live.chat.protocol.SendMessageRequest;
import com.taldelor.live.chat.protocol.SendMessageResponse;
import com.taldelor.live.chat.util.CryptoUtil;
import com.taldelor.live.core.GLCore;
import com.taldelor.live.core.GLRoomSession;
import com.taldelor.live.core.socketIO.nkzawa.emitter.Emitter;
import com.taldelor.live.core.socketIO.nkzawa.socketio.client.IO;
import com.taldelor.live.core.socketIO.nkzawa.socketio.client.Socket;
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

public class GLChatManager {
    static final String TAG = GLChatManager.class.getName();
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static GLChatManager instance;
    /**
     * Room session set by init. It supplies the server url, the access token for login, and the
     * room id passed to observers.
     */
    private GLRoomSession session;
    /**
     * nickname and account come from a successful login response and are cleared by logout.
     * toMessage stamps them on incoming messages as the receiver.
     */
    private String nickname;
    private String account;

    public static GLChatManager getInstance() {
        if (instance == null) {
            instance = new GLChatManager();
        }
        return instance;
    }

    private GLChatManager() {
    }

    public void init(GLCore glCore) {
        session = glCore.getSession();
    }

    public String getNickname() {
        return nickname;
    }

    public String getAccount() {
        return account;
    }

    private static final String SERVER_URL = "https://chat.example:9073";
    /**
     * Handler bound to the main looper. Socket threads post here, so callers' callbacks and
     * observers run on the main thread.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Empty until a url is fetched. login uses its emptiness to choose between fetching and
     * connecting, and logout resets it so the next login fetches again.
     */
    String serverUrl;

    private Socket socket;

    private boolean listenersRegistered = false;

    /**
     * Bumped for each url fetch. A fetched url is used only if this value still equals the fetch's
     * own sequence.
     */
    int loginAttempt = 0;
    /**
     * Callback of the login in progress, set to null once answered. While it is non-null, socket
     * events are reported to it; once it is null, they go to observers as relogin events.
     */
    Ack<LoginAck> loginCallback;
    /**
     * Checked by getRoomMemberCount and sendMessage; set to true only by a successful login
     * response.
     */
    private boolean connected = false;
    /**
     * A fetched url is acted on only while this is still true; logout clears it.
     */
    boolean loggingIn = false;
    private boolean loggedIn = false;
    /**
     * Counts connect events and tolerated failures during a login. Failures are swallowed while it
     * is below 10 and the user is not logged in.
     */
    private int retryCount = 0;
    /**
     * Sequence stamped on each outgoing request, starting at 1 and rising by one per send.
     */
    private long nextMessageId = 1;

    /**
     * Request callbacks still awaiting a reply, each mapped to the ack class that failPendingAcks
     * instantiates to answer it. A callback that is already present is not added again.
     */
    private Map<Ack<GetMemberCountAck>, Class> pendingAcks = new HashMap<>();

    // Blocks until the session has delivered the chat server url
    final String fetchServerUrl(){
        // The callback adds the url to this list. Checking the list's size under the lock skips
        // the wait if the reply has already arrived.
        List<String> result = new ArrayList<>();
        final Object wait = new Object();
        session.getServerUrl(new GetServerUrlCallback(wait, result));
        synchronized (wait) {
            try {
                if(result.size()==0) {
                    // Blocks the calling thread until notified; login calls this only from its own
                    // worker thread.
                    wait.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Null if the wait was interrupted before any url arrived.
        return result.size()>0? result.get(0) :null;
    }
    /**
     * Logs in in two passes: without a url it fetches one and re-enters on the main thread; with a
     * url it replaces any existing socket and connects. The login result is acked once with
     * SUCCESS, the server's code, NETWORK_DISCONNECT or GET_SERVER_URL_FAILED. An exception during
     * setup is printed and no ack is sent.
     */
    public void login(final Ack<LoginAck> callback) {
        try {
            TaldelorLog.d(TAG, "start login");
            loggingIn = true;
            // Each login starts with a fresh allowance of tolerated connection failures.
            retryCount = 0;
            this.loginCallback = callback;
            if (null == callback) {
                // A no-op callback stands in for a null one. This keeps loginCallback non-null, so
                // events during this login are handled as a first login rather than reported to
                // observers.
                this.loginCallback = new Ack() {
                    @Override
                    public void ack(Data data) {
                        handleLogin((LoginAck) data);
                    }

                    public void handleLogin(LoginAck data) {
                    }
                };
            }

            if (CryptoUtil.isEmpty(serverUrl)) {
                // Example: if two logins start before the first fetch returns, they capture 1 and
                // 2; when fetch 1 lands, loginAttempt is 2, so its url is ignored.
                loginAttempt++;
                new Thread() {

                    final int loginSeq = loginAttempt;

                    public void run() {
                        super.run();
                        final String url = fetchServerUrl();
                        TaldelorLog.d(TAG, "get url " + url);
                        mainHandler.post(new Runnable() {
                            public void run() {
                                if (loggingIn && loginSeq == loginAttempt) {
                                    if(CryptoUtil.isEmpty(url)) {
                                        LoginAck pack = new LoginAck();
                                        pack.setCode(Code.GET_SERVER_URL_FAILED);
                                        loginCallback.ack(pack);
                                        // With the url still empty, the login call below runs with
                                        // a null callback. It therefore installs a no-op callback
                                        // and starts another fetch, so the original caller is not
                                        // acked twice.
                                        loginCallback = null;
                                    } else {
                                        TaldelorLog.d(TAG, "use new url : "+url);
                                        serverUrl = url;
                                    }

                                    // With serverUrl now set, this call takes the connect branch.
                                    login(loginCallback);
                                }
                            }
                        });
                    }
                }.start();
            } else {
                final SSLContext context;


                // The default hostname verifier and a TLS context built with default key and trust
                // managers (null arguments) are installed globally on IO and also passed in the
                // options below.
                final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                IO.setDefaultHostnameVerifier(hostnameVerifier);

                context = SSLContext.getInstance("TLS");
                context.init(null, null, null);
                IO.setDefaultSSLContext(context);

                // off() removes every listener before the old socket disconnects, so its events no
                // longer reach this manager.
                if (socket != null) {
                    socket.off();
                    socket.disconnect();
                }

                IO.Options options = new IO.Options();
                options.rememberUpgrade = true;
                options.sslContext = context;
                options.hostnameVerifier = hostnameVerifier;

                // set as an option
                options.transports = new String[]{"websocket", "polling"};

                socket = IO.socket(serverUrl, options);
                if (!listenersRegistered) {
                    // Fires on the first connect and on each reconnect, and each time resends the
                    // login request with the session's access token.
                    socket.on("connect", new Emitter.Listener() {

                        @Override
                        public void call(Object... args) {
                            // Counted against the same limit of 10 as connect failures.
                            retryCount++;
                            LoginRequest req = (LoginRequest) ProtocolType.REQ_LOGIN.getCreator().create();
                            req.setAccessToken(session.getAccessToken());
                            TaldelorLog.d(TAG, "connect success");
                            sendPacket(req, new com.taldelor.live.core.socketIO.nkzawa.socketio.client.Ack() {
                                @Override
                                public void call(Object... args) {

                                    final LoginResponse resp = (LoginResponse) decodePacket(args);
                                    final long reason = resp.getCode();
                                    TaldelorLog.d(TAG, "login resp : " + reason);
                                    if (reason == Code.SUCCESS) {
                                        // The flags are set on the socket thread, so requests pass
                                        // the connected check at once; the names and callback are
                                        // handled on the main thread.
                                        connected = true;
                                        loggedIn = true;
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                nickname = resp.getNickname();
                                                account = resp.getAccount();

                                                // A callback that is still set means this is the
                                                // first login. A null one means a reconnect, which
                                                // is reported to observers as a relogin success.
                                                if(loggedIn && loginCallback!=null) {
                                                    LoginAck pack = new LoginAck();
                                                    pack.setCode(Code.SUCCESS);
                                                    pack.setAccount(account);
                                                    pack.setNickname(nickname);
                                                    loginCallback.ack(pack);
                                                    loginCallback = null;
                                                } else {
                                                    synchronized (observers) {
                                                        for (ChatObserver o : observers) {
                                                            o.onReloginSuccess(session.getRoomId());
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (loginCallback != null) {
                                                    LoginAck pack = new LoginAck();
                                                    // The server's long code is narrowed to int for the
                                                    // ack.
                                                    pack.setCode((int) reason);
                                                    loginCallback.ack(pack);
                                                    loginCallback = null;
                                                    // Removes the socket's listeners, disconnects it and
                                                    // clears the login state after the caller hears of
                                                    // the failure.
                                                    logout();
                                                } else {
                                                    synchronized (observers) {
                                                        for (ChatObserver o : observers) {
                                                            o.onReloginFailed(session.getRoomId());
                                                        }
                                                    }
                                                }
                                            }
                                        });

                                    }
                                }
                            });
                        }

                    });

                    socket.on("connect_error", new Emitter.Listener() {
                        @Override
                        public void call(Object... objects) {
                            connected = false;
                            TaldelorLog.d(TAG, "connect error");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loginCallback != null) {
                                        synchronized (this) {
                                            // While not logged in and retryCount is below 10, the
                                            // failure is only counted and the socket keeps
                                            // retrying. At 10 or more, the login is answered with
                                            // NETWORK_DISCONNECT and torn down.
                                            if(!loggedIn && retryCount < 10) {
                                                retryCount++;
                                                return;
                                            }
                                        }
                                        LoginAck pack = new LoginAck();
                                        pack.setCode(Code.NETWORK_DISCONNECT);
                                        loginCallback.ack(pack);
                                        loginCallback = null;
                                        logout();
                                    } else {
                                        // With no login pending, the failure is reported to
                                        // observers as a failed relogin.
                                        synchronized (observers) {
                                            for (ChatObserver o : observers) {
                                                o.onReloginFailed(session.getRoomId());
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });

                    socket.on("error", new Emitter.Listener() {
                        @Override
                        public void call(Object... objects) {
                        }
                    });

                    socket.on("reconnecting", new Emitter.Listener() {
                        @Override
                        public void call(Object... objects) {
                            TaldelorLog.d(TAG, "reconnect");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (observers) {
                                        // Observers hear about relogin attempts only after a login
                                        // has succeeded.
                                        if(loggedIn) {
                                            for (ChatObserver o : observers) {
                                                o.onRelogining(session.getRoomId());
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });

                    socket.on("disconnect", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            TaldelorLog.d(TAG, "disconnect");
                            // Waiting request callbacks are answered with NETWORK_DISCONNECT
                            // through a post to the main thread.
                            failPendingAcks();
                            connected = false;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loginCallback != null) {
                                        synchronized (this) {
                                            if(!loggedIn && retryCount < 10) {
                                                retryCount++;
                                                return;
                                            }
                                        }
                                        LoginAck pack = new LoginAck();
                                        pack.setCode(Code.NETWORK_DISCONNECT);
                                        loginCallback.ack(pack);
                                        loginCallback = null;
                                        logout();
                                    } else {
                                        // With no login pending, observers get onDisconnected
                                        // instead.
                                        synchronized (observers) {
                                            for (ChatObserver o : observers) {
                                                o.onDisconnected(session.getRoomId());
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });

                    // Server pushes arrive as "msg" events and take the same decode and dispatch
                    // path as replies that have no explicit callback.
                    socket.on("msg", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            TaldelorLog.d(TAG, "on new msg");
                            new ReceiveListener().call(args);
                        }
                    });
                }

                // Asynchronous: the outcome arrives through the listeners registered above.
                socket.connect();
                TaldelorLog.d(TAG, "start connect");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the socket's listeners, disconnects the socket and resets the login state and url,
     * so the next login fetches a new url. loginCallback, pendingAcks and observers are left as
     * they are.
     */
    public void logout() {
        if (socket != null) {
            socket.off();
            socket.disconnect();
        }
        synchronized (this) {
            connected = false;
            loggedIn = false;
            loggingIn = false;
            serverUrl = null;
            nickname = null;
            account = null;
        }
    }

    public class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String type) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String type) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    private void removePendingAck(Ack ack) {
        synchronized (pendingAcks) {
            if(pendingAcks.containsKey(ack)) {
                pendingAcks.remove(ack);
            }
        }
    }

    private void addPendingAck(Ack ack, Class clazz) {
        synchronized (pendingAcks) {
            // A null callback is ignored, and a callback already present keeps its first class.
            if(ack!=null && !pendingAcks.containsKey(ack)) {
                pendingAcks.put(ack, clazz);
            }
        }
    }

    // Answers every request still waiting for a reply with a network error
    private void failPendingAcks() {
        // Acks are sent on the main thread, and the map is cleared once every entry has been
        // answered.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (pendingAcks) {
                    for(Ack a : pendingAcks.keySet()) {
                        Class type = pendingAcks.get(a);
                        Data d = null;
                        try {
                            // Each entry's ack class is built through its no-arg constructor, for
                            // example SendMsgAck for a sendMessage callback.
                            d = (Data) type.newInstance();
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        // Each waiting caller receives NETWORK_DISCONNECT.
                        d.setCode(Code.NETWORK_DISCONNECT);
                        a.ack(d);
                    }
                    pendingAcks.clear();
                }
            }
        });
    }


    /**
     * Acks NOT_LOGIN through the main thread when not connected. Otherwise it registers the
     * callback as pending and sends the request. The reply is acked with SUCCESS and the count, or
     * with the server's code.
     */
    public void getRoomMemberCount(final Ack<GetMemberCountAck> callback) {
        synchronized (GLChatManager.this) {
            if (!connected) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            GetMemberCountAck e = new GetMemberCountAck();
                            e.setCode(Code.NOT_LOGIN);
                            callback.ack(e);
                        }
                    }
                });
                return;
            }
        }

        addPendingAck(callback, GetMemberCountAck.class);
        MemberCountRequest pack = (MemberCountRequest) ProtocolType.REQ_GET_MEMBER_COUNT.getCreator().create();

        sendPacket(pack, new com.taldelor.live.core.socketIO.nkzawa.socketio.client.Ack() {
            @Override
            public void call(Object... args) {
                if (callback != null) {
                    final MemberCountResponse resp = (MemberCountResponse) decodePacket(args);
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                // Removed before acking, so a later disconnect does not answer
                                // this callback again.
                                removePendingAck(callback);
                                if (resp.getCode() == Code.SUCCESS) {
                                    GetMemberCountAck e = new GetMemberCountAck();
                                    e.setCode(Code.SUCCESS);
                                    e.setCount(resp.getCount());
                                    callback.ack(e);
                                } else {
                                    GetMemberCountAck e = new GetMemberCountAck();
                                    e.setCode((int) resp.getCode());
                                    callback.ack(e);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as getRoomMemberCount. It sends the message's extra, receiver id, text and type,
     * and acks SUCCESS or the server's code.
     */
    public void sendMessage(final Message message, final Ack<SendMsgAck> callback) {
        synchronized (GLChatManager.this) {
            if (!connected) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            SendMsgAck e = new SendMsgAck();
                            e.setCode(Code.NOT_LOGIN);
                            callback.ack(e);
                        }
                    }
                });
                return;
            }
        }

        addPendingAck(callback, SendMsgAck.class);

        SendMessageRequest pack = (SendMessageRequest) ProtocolType.REQ_SEND_MSG.getCreator().create();
        pack.setExtra(message.getExtra());
        pack.setRecvId(message.getRecvId());
        pack.setText(message.getText());
        // The type goes on the wire as its ordinal: TEXT is 1 and NOTIFY is 3, matching toMessage.
        pack.setMessageType(message.getMessageType().ordinal());

        sendPacket(pack, new com.taldelor.live.core.socketIO.nkzawa.socketio.client.Ack() {
            @Override
            public void call(Object... args) {
                if (callback != null) {
                    final SendMessageResponse resp = (SendMessageResponse) decodePacket(args);
                    mainHandler.post(new Runnable() {
                        public void run() {
                            removePendingAck(callback);
                            if (resp.getCode() == Code.SUCCESS) {
                                SendMsgAck e = new SendMsgAck();
                                e.setCode(Code.SUCCESS);
                                callback.ack(e);
                            } else {
                                SendMsgAck e = new SendMsgAck();
                                e.setCode((int) resp.getCode());
                                callback.ack(e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Wraps the text in a TextMessage with no receiver id or extra.
     */
    public void sendText(String text, final Ack<SendMsgAck> callback) {
        Message msg = new TextMessage();
        msg.setText(text);
        sendMessage(msg, callback);
    }

    /**
     * Same as sendText, but the text goes in a NotifyMessage.
     */
    public void sendNotify(String text, final Ack<SendMsgAck> callback) {
        Message msg = new NotifyMessage();
        msg.setText(text);
        sendMessage(msg, callback);
    }

    // Numbers the request, encrypts its JSON form and emits it Base64-encoded
    private void sendPacket(Request pack, com.taldelor.live.core.socketIO.nkzawa.socketio.client.Ack callback) {
        try {
            // The id is used up even if serializing then throws, so sequences can skip numbers.
            pack.setSequence(nextMessageId++);
            String base64 = Base64.encodeToString(CryptoUtil.encrypt(pack.toJson().toString()), Base64.DEFAULT);
            // Without a callback, the reply goes through ReceiveListener and dispatchPacket.
            socket.emit("msg", new Object[]{base64}, callback == null ? new ReceiveListener() : callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses sendPacket: Base64-decodes the first argument, decrypts it, parses the JSON and
     * builds the packet it names. Returns null when there are no arguments or when parsing the
     * packet fails.
     */
    private Packet decodePacket(Object... pack) {
        if (pack == null || pack.length == 0) {
            return null;
        }
        JSONObject object = null;
        try {
            object = new JSONObject(CryptoUtil.decrypt(Base64.decode((String) pack[0], Base64.DEFAULT)));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Packet p = null;
        try {
            // The packet class is chosen from the numeric protocol id in the JSON.
            p = ProtocolType.createPacket(object.getLong("protocalId"));
            p.parse(object);
        } catch (JSONException e) {
            e.printStackTrace();
            p = null;
        }
        return p;
    }

    /**
     * Handles pushed "msg" events and replies to requests sent without a callback.
     */
    private class ReceiveListener implements com.taldelor.live.core.socketIO.nkzawa.socketio.client.Ack {

        @Override
        public void call(Object... args) {
            Packet pack = decodePacket(args);
            dispatchPacket(pack);
        }
    }

    /**
     * Guarded by synchronizing on the list itself.
     */
    private List<ChatObserver> observers = new ArrayList<ChatObserver>();

    public void addObserver(ChatObserver observer) {
        synchronized (observers) {
            // Duplicates are skipped, so each observer is notified once per event.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void removeObserver(ChatObserver observer) {
        synchronized (observers) {
            if (observer != null && observers.contains(observer)) {
                observers.remove(observer);
            }
        }
    }

    /**
     * Drops null packets. A forced logout disconnects and tells observers, and a received message
     * is converted and delivered. A member count reply is left to its request callback, and other
     * packet types are ignored.
     */
    private void dispatchPacket(Packet packet) {
        if (packet == null) {
            return;
        }
        if (packet instanceof ForceLogoutPacket) {//服务器及管理员踢掉当前用户
            // Only disconnects; unlike logout, it does not remove listeners or reset state.
            socket.disconnect();
            mainHandler.post(new Runnable() {
                public void run() {
                    synchronized (observers) {
                        for (ChatObserver o : observers) {
                            o.onForceLogout(session.getRoomId());
                        }
                    }
                }
            });
        } else if (packet instanceof MemberCountResponse) {
            //handle by socketio callback
        } else if (packet instanceof ReceiveMessagePacket) {
            final Message m = toMessage((ReceiveMessagePacket) packet);
            // A null message means an unsupported type, which is dropped without notifying anyone.
            if (m == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                public void run() {
                    synchronized (observers) {
                        for (ChatObserver o : observers) {
                            o.onReceiveMessage(session.getRoomId(), m);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a message from a received packet. The receiver is the current user, using the account
     * and nickname from the last successful login.
     */
    private Message toMessage(ReceiveMessagePacket pkt) {
        Message msg = null;
        // Values follow MessageType ordinals; any other type returns null.
        switch (pkt.getMessageType()) {
            case 1:// MessageType.TEXT.ordinal():
                msg = new TextMessage();
                break;
            case 3:// MessageType.NOTIFY.ordinal():
                msg = new NotifyMessage();
                break;
            default:
                return null;
        }
        msg.setText(pkt.getText());
        msg.setExtra(pkt.getExtra());
        msg.setRecvId(account);
        msg.setRecvNickname(nickname);
        msg.setSenderId(pkt.getSenderId());
        msg.setSenderNickname(pkt.getSenderNickname());
        return msg;
    }
}
