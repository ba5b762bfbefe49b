package com.ixbevo.weather.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One point of the rain series: a clock time "HH:mm" and the precipitation in mm per hour.
 */
public class RainData {
    private String time;
    private float value;

    public void fromJson(JSONObject json) throws JSONException {
        time = json.getString("time");
        value = (float) json.getDouble("value");
    }

    public String getTime() {
        return time;
    }

    public float getValue() {
        return value;
    }
}
