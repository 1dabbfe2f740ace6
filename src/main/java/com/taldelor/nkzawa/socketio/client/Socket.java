/*
 * Adds no behaviour; the package-private constructor lets only this package's IO create it.
 */
package com.taldelor.nkzawa.socketio.client;

/**
 * The socket.io connection under this package name: the same as the live core's.
 */
public class Socket extends com.taldelor.live.core.socketIO.nkzawa.socketio.client.Socket {
    Socket(io.socket.client.Socket socket) {
        super(socket);
    }
}
