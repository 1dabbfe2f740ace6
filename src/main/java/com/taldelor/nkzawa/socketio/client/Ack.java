package com.taldelor.nkzawa.socketio.client;

/**
 * The acknowledgement under this package name: the same as the live core's.
 */
public interface Ack extends com.taldelor.live.core.socketIO.nkzawa.socketio.client.Ack {
}
