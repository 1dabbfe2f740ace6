/*
 * Builds socket.io connections with optional TLS settings. open takes the SSLContext and
 * HostnameVerifier from the call's options and falls back to the static defaults. When either is
 * set, it builds one OkHttp client and installs it as both the HTTP call factory and the WebSocket
 * factory of the options. The resulting io.socket Socket is then wrapped in this package's Socket.
 */
package com.taldelor.live.core.socketIO.nkzawa.socketio.client;

import java.net.URISyntaxException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

/**
 * Opens socket.io connections through the socket.io client; the TLS context and hostname
 * verifier (per socket or the defaults) go to the OkHttp client that carries the connection.
 */
public class IO {
    /**
     * These defaults are shared by every later open call whose options leave the matching field
     * null, so they should be set before connecting.
     */
    private static SSLContext defaultSSLContext;
    private static HostnameVerifier defaultHostnameVerifier;

    public static void setDefaultSSLContext(SSLContext sslContext) {
        defaultSSLContext = sslContext;
    }

    public static void setDefaultHostnameVerifier(HostnameVerifier hostnameVerifier) {
        defaultHostnameVerifier = hostnameVerifier;
    }

    public static Socket socket(String uri, Options opts) throws URISyntaxException {
        return new Socket(open(uri, opts));
    }

    @SuppressWarnings("deprecation")
    protected static io.socket.client.Socket open(String uri, Options opts) throws URISyntaxException {
        // Null options are replaced by a fresh Options, so the TLS fields can be read and the
        // client factories stored.
        if (opts == null) {
            opts = new Options();
        }
        SSLContext sslContext = opts.sslContext != null ? opts.sslContext : defaultSSLContext;
        HostnameVerifier verifier = opts.hostnameVerifier != null ? opts.hostnameVerifier : defaultHostnameVerifier;
        // With neither value set, the options pass through untouched and the socket.io client uses
        // its own HTTP client.
        if (sslContext != null || verifier != null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (verifier != null) {
                builder.hostnameVerifier(verifier);
            }
            if (sslContext != null) {
                try {
                    builder.sslSocketFactory(sslContext.getSocketFactory());
                } catch (RuntimeException e) {
                    // the platform's trust manager could not be found: keep OkHttp's default
                }
            }
            OkHttpClient client = builder.build();
            // The same client serves both the polling and WebSocket transports, so both follow the
            // same TLS rules.
            opts.callFactory = client;
            opts.webSocketFactory = client;
        }
        return io.socket.client.IO.socket(uri, opts);
    }

    public static class Options extends io.socket.client.IO.Options {
        public SSLContext sslContext;
        public HostnameVerifier hostnameVerifier;
    }
}
