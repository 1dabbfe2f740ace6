/*
 * socket reuses the parent's open, so the same TLS options and defaults apply, and then wraps the
 * result in this package's Socket.
 */
package com.taldelor.nkzawa.socketio.client;

import java.net.URISyntaxException;

/**
 * Opens socket.io connections under this package name, as the live core's IO does.
 */
public class IO extends com.taldelor.live.core.socketIO.nkzawa.socketio.client.IO {
    public static Socket socket(String uri, Options opts) throws URISyntaxException {
        return new Socket(open(uri, opts));
    }
}
