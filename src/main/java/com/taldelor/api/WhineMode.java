/*
 * Single-value enum that TaldelorAPI.startTalk takes as its mode argument.
 */
package com.taldelor.api;

/**
 * Voice effect used while recording a voice message.
 */
public enum WhineMode {
    DEFAULT
}
