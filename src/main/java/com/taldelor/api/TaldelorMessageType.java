/*
 * Set on TaldelorMessage by its create methods; createMessage sets none.
 */
package com.taldelor.api;

/**
 * Kinds of personal-chat messages.
 */
public enum TaldelorMessageType {
    TaldelorMessageTypeText,
    TaldelorMessageTypeImage,
    TaldelorMessageTypeAudio
}
