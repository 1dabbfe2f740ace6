/*
 * STOPPED is sent as 0 and LIVING as 1, so reordering the constants changes what the server
 * receives.
 */
package com.taldelor.live.core.model;

/**
 * Live state reported with SetLiveStatus; sent as its ordinal.
 */
public enum LiveStatus {
    STOPPED,
    LIVING
}
