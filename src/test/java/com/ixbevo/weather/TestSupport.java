package com.ixbevo.weather;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.WeatherServer;

/**
 * Shared by the tests: the stand-in weather server and waiting for answers that arrive on
 * background threads and then on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in server on the weather.port property (default 8765) once. */
    public static void startServer() {
        WeatherServer.start(Integer.getInteger("weather.port", 8765));
    }

    /** Runs the main looper and sleeps in small steps until done holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out after 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }
}
