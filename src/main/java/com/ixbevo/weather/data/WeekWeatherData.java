/*
 * Holds one day of the week forecast as Gson fills it from the server's JSON. Only the date can be
 * changed afterwards, and clone gives an independent copy to edit.
 */
package com.ixbevo.weather.data;

/**
 * One day of the week forecast (Gson): date yyyyMMdd, day and night weather codes, wind
 * direction and class, temperature range and AQI.
 */
public class WeekWeatherData implements Cloneable {
    private String time;
    private String wcode_am;
    private String wcode_pm;
    private String wdirdesc;
    private String wclass;
    private float tmin;
    private float tmax;
    private float aqi;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWcode_am() {
        return wcode_am;
    }

    public String getWcode_pm() {
        return wcode_pm;
    }

    public String getWdirdesc() {
        return wdirdesc;
    }

    public String getWclass() {
        return wclass;
    }

    public float getTmin() {
        return tmin;
    }

    public float getTmax() {
        return tmax;
    }

    public float getAqi() {
        return aqi;
    }

    /**
     * Shallow copy through Object.clone. All fields are Strings or floats, so setTime on a copy
     * never touches the original.
     */
    @Override
    public WeekWeatherData clone() {
        try {
            return (WeekWeatherData) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
