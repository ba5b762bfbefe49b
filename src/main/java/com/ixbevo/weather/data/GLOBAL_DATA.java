package com.ixbevo.weather.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The located position and its city and address, kept in preferences so they outlive the
 * process. Coordinates are stored as the text the locator gave.
 */
public final class GLOBAL_DATA {
    private static GLOBAL_DATA instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private GLOBAL_DATA(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences("GLOBAL_DATA", Context.MODE_PRIVATE);
    }

    /** One per application (a test host starts a new application per test). */
    public static synchronized GLOBAL_DATA getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new GLOBAL_DATA(context.getApplicationContext());
        }
        return instance;
    }

    /** Throws IllegalStateException while no position has been stored. */
    public double getLat() {
        return read("lat");
    }

    /** Throws IllegalStateException while no position has been stored. */
    public double getLng() {
        return read("lng");
    }

    private double read(String key) {
        String value = prefs.getString(key, null);
        if (value == null) {
            throw new IllegalStateException("no position yet");
        }
        return Double.parseDouble(value);
    }

    public void setLat(String lat) {
        prefs.edit().putString("lat", lat).apply();
    }

    public void setLng(String lng) {
        prefs.edit().putString("lng", lng).apply();
    }

    public String getLocatedCity() {
        return prefs.getString("city", "");
    }

    public String getLocatedAddr() {
        return prefs.getString("addr", "");
    }

    public void setCity(String city) {
        prefs.edit().putString("city", city).apply();
    }

    public void setAddr(String addr) {
        prefs.edit().putString("addr", addr).apply();
    }
}
