package com.ixbevo.weather;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.WeatherServer;

/**
 * Shared by the tests: the stand-in weather server, waiting for answers that arrive on
 * background threads and then on the main looper, and reading and touching views.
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
        fetch("http://127.0.0.1:" + port + "/weather?lng=116.4&lat=39.9");
    }

    /** The body the stand-in server answers at url. */
    public static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError("the stand-in server does not answer " + url, e);
        }
    }

    /** Empties Mlog's fields, which outlive a test: the screens and the tests fill them. */
    public static void clearMlog() {
        Mlog.currentWeather = null;
        Mlog.homeTexts = null;
        Mlog.currentPoi = null;
        Mlog.cityName = null;
        Mlog.lastLoadTime = 0;
        Mlog.location = null;
        Mlog.selectedCity = null;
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

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts a view draws, in order. */
    public static List<String> drawnTexts(View view) {
        final List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        view.layout(0, 0, 400, 200);
        view.draw(canvas);
        return texts;
    }

    /** A finger put down at (10, 10) on the view and lifted 100 ms later, moved by dx, dy; a tap when both are 0. */
    public static void swipe(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
    }
}
