package com.taldelor.live.chat.protocol;

/**
 * A packet the client sends and the server answers through the socket's ack.
 */
public abstract class Request extends Packet {
}
