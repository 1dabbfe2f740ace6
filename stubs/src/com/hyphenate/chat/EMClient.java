// Stand-in for the Easemob chat SDK (not served): the client of the in-process chat service. Login records the
// current user, answers success and then hands on the messages that came for that user; there is no server and
// no network. isConnected throws IllegalStateException before init, as the app's start code expects (it inits
// the SDK in the catch of that call).
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatRoomManager = new EMChatRoomManager();
    private final EMPushManager pushManager = new EMPushManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final Set<String> accounts = new HashSet<>();
    private volatile boolean initialised;
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        // The context and options are ignored here, while the Easemob SDK's init reads the app key
        // and settings from the options.
        initialised = true;
    }

    /**
     * Does nothing here, whereas the Easemob SDK turns on its debug logging.
     */
    public void setDebugMode(boolean debugMode) {
    }

    public boolean isConnected() {
        if (!initialised) {
            throw new IllegalStateException("EMClient is not initialised: call init first");
        }
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /**
     * The password is not kept, so no later login checks it; the Easemob SDK registers the account
     * with its server.
     */
    public synchronized void createAccount(String username, String password) throws HyphenateException {
        if (username == null || username.isEmpty()) {
            throw new HyphenateException(205, "user name is empty");
        }
        if (!accounts.add(username.toLowerCase())) {
            throw new HyphenateException(203, "user " + username + " already exists");
        }
    }

    /**
     * The password is never checked, and callbacks run on the caller's thread before this returns,
     * while the Easemob SDK logs in through its server and calls back on another thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty()) {
            callback.onError(101, "user name is empty");
            return;
        }
        synchronized (this) {
            accounts.add(username.toLowerCase());
            currentUser = username;
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        callback.onSuccess();
        chatManager.deliverWaitingMessages(username);
    }

    /**
     * The unbindToken flag is ignored here, whereas the Easemob SDK unbinds the push token when it
     * is true.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        callback.onSuccess();
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatRoomManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }
}
