/*
 * DefaultApi.auth checks this value to pick which token request to send.
 */
package com.taldelor.live.core.model;

/**
 * How a room id is given: the live service's own room id, or a third party's room key.
 */
public enum RoomIdType {
    TALDELOR,
    THIRD
}
