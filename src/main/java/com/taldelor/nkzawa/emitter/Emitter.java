package com.taldelor.nkzawa.emitter;

/**
 * The event emitter under this package name: the same as the live core's (its Listener too).
 */
public class Emitter extends com.taldelor.live.core.socketIO.nkzawa.emitter.Emitter {
}
