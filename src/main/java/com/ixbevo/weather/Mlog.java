package com.ixbevo.weather;

import com.ixbevo.weather.data.CurrentWeather;
import com.ixbevo.weather.data.HomeText;
import com.ixbevo.weather.data.PoiInfo;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;

/**
 * State shared by the screens of one process, and the event bus they talk over.
 */
public final class Mlog {
    /** Current weather of the place shown, replaced by each today load. */
    public static CurrentWeather currentWeather;
    /** Comment lines that came with the current weather. */
    public static ArrayList<HomeText> homeTexts;
    /** Place the weather animation is drawn for. */
    public static PoiInfo currentPoi;
    /** City of the first location fix. */
    public static String cityName;
    /** When the front screen last loaded the weather (ms). */
    public static long lastLoadTime;
    /** Place the week panels load for when no LocationEvent has come. */
    public static PoiInfo location;
    /** Place picked for the front screen instead of the located one. */
    public static PoiInfo selectedCity;

    private static final Bus bus = new Bus(ThreadEnforcer.ANY);

    private Mlog() {
    }

    public static Bus getBus() {
        return bus;
    }
}
