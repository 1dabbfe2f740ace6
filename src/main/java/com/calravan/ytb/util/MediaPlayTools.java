/*
 * Holds one lazily created instance. getInstance is synchronized, so concurrent first calls cannot
 * build two, and the class keeps no other state.
 */
package com.calravan.ytb.util;

/**
 * The one shared holder of sound playback for the cover screens; they take it through getInstance.
 */
public class MediaPlayTools {

    private static MediaPlayTools instance;

    private MediaPlayTools() {
    }

    public static synchronized MediaPlayTools getInstance() {
        if (instance == null) {
            instance = new MediaPlayTools();
        }
        return instance;
    }
}
