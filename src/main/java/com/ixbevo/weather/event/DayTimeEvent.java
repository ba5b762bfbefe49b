package com.ixbevo.weather.event;

/**
 * Sunrise and sunset of the place shown: hour, minute, hour, minute.
 */
public class DayTimeEvent {
    public final int[] times;

    public DayTimeEvent(int[] times) {
        this.times = times;
    }
}
