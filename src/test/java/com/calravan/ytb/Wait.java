/*
 * Lets tests wait for asynchronous answers by repeatedly running the main looper until a condition
 * holds or a time limit passes. A condition that throws a RuntimeException counts as not yet met,
 * so conditions can read requests or dialogs that do not exist yet.
 */
package com.calravan.ytb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a request's answer has been handed back, or the time (five seconds) passes. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        until(done, 5000);
    }

    /**
     * Timing out does not throw. The caller's following assertion is what reports the failure.
     */
    public static void until(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!holds(done) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background threads time to post their results to the main
            // looper.
            Thread.sleep(10);
        }
        // One last idle always runs, even if the condition held at once, so callbacks already
        // posted have run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A condition that reads what has not come yet (a request not yet sent) does not hold yet. */
    private static boolean holds(BooleanSupplier done) {
        try {
            return done.getAsBoolean();
        } catch (RuntimeException notYet) {
            return false;
        }
    }
}
