/*
 * Generic one-method callback, typed to the kind of result it receives.
 */
package com.taldelor.im.lightly;

/**
 * Receives the result of a chat call on the main thread.
 */
public interface Ack<T extends Data> {
    void ack(T data);
}
