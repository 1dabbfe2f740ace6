/*
 * Adapts the socket.io client's Socket to this package's Emitter listeners. on wraps each listener
 * and routes "reconnecting" and "error" to the connection's Manager, with every other event going
 * to the socket. off removes both kinds. The other methods forward the call directly and return
 * this for chaining.
 */
package com.taldelor.live.core.socketIO.nkzawa.socketio.client;

import com.taldelor.live.core.socketIO.nkzawa.emitter.Emitter;

/**
 * A socket.io connection; hands each call on to the socket.io client's Socket. Manager events
 * ("reconnecting") are listened for on the connection's manager.
 */
public class Socket {
    private final io.socket.client.Socket socket;
    /**
     * Each entry holds a manager event name and its wrapped listener. They are kept because
     * calling off on the socket alone would leave the manager listeners attached.
     */
    private final java.util.List<Object[]> managerListeners = new java.util.ArrayList<Object[]>();

    protected Socket(io.socket.client.Socket socket) {
        this.socket = socket;
    }

    public Socket on(String event, final Emitter.Listener listener) {
        io.socket.emitter.Emitter.Listener l = new io.socket.emitter.Emitter.Listener() {
            @Override
            public void call(Object... args) {
                listener.call(args);
            }
        };
        // on("reconnecting", l) listens for the manager's reconnect attempts, and on("error", l)
        // listens for manager errors; any other name, such as "connect", goes to the socket.
        String managerEvent = "reconnecting".equals(event) ? io.socket.client.Manager.EVENT_RECONNECT_ATTEMPT
                : "error".equals(event) ? io.socket.client.Manager.EVENT_ERROR : null;
        if (managerEvent != null) {
            socket.io().on(managerEvent, l);
            managerListeners.add(new Object[]{managerEvent, l});
        } else {
            socket.on(event, l);
        }
        return this;
    }

    public Socket off() {
        socket.off();
        for (Object[] e : managerListeners) {
            socket.io().off((String) e[0], (io.socket.emitter.Emitter.Listener) e[1]);
        }
        // Clearing the list keeps a second off call from trying to remove the same listeners
        // again.
        managerListeners.clear();
        return this;
    }

    public Socket connect() {
        socket.connect();
        return this;
    }

    public Socket disconnect() {
        socket.disconnect();
        return this;
    }

    public boolean connected() {
        return socket.connected();
    }

    public Socket emit(String event, Object... args) {
        socket.emit(event, args);
        return this;
    }

    public Socket emit(String event, Object[] args, Ack ack) {
        socket.emit(event, args, ack);
        return this;
    }
}
