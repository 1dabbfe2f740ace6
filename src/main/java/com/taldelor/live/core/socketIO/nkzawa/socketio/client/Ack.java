package com.taldelor.live.core.socketIO.nkzawa.socketio.client;

/**
 * Acknowledgement of an emitted event; hands on to the socket.io client's Ack.
 */
public interface Ack extends io.socket.client.Ack {
}
