package com.fenrator.android.wagon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work that the app's worker threads and the stand-ins finish off the main looper. */
public final class Waits {
    private Waits() {
    }

    /** Runs the main looper until done holds, for at most 20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        assertTrue("not in time", until(done, 20_000));
    }

    /**
     * Runs the main looper, letting the worker threads go on between its turns, until done holds or ms have
     * passed; whether done holds.
     */
    public static boolean until(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
