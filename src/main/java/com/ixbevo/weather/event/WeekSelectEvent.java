package com.ixbevo.weather.event;

/**
 * Switches the week panel: type 0 summary, 1 detail, optionally opened at a day (-1 = none).
 */
public class WeekSelectEvent {
    private final int type;
    private int day = -1;

    public WeekSelectEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getDay() {
        return day;
    }

    public void setSelection(int day) {
        this.day = day;
    }
}
