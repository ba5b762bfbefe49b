package com.ixbevo.weather;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import standin.WeatherServer;

/**
 * Shared by the tests: the stand-in weather server and waiting for answers that arrive on
 * background threads and then on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the stand-in server on the weather.port property (default 8765) once, and asks it once,
     * so that loading its classes does not eat the first request's timeout.
     */
    public static void startServer() {
        int port = Integer.getInteger("weather.port", 8765);
        WeatherServer.start(port);
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/weather?lng=116.4&lat=39.9").openStream()) {
            in.read();
        } catch (IOException e) {
            throw new AssertionError("the stand-in server does not answer", e);
        }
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
