package com.ixbevo.weather.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One summary segment of the 24-hour forecast ("sum_seg").
 */
public class PageOneSum {
    private String time;
    private String desc;

    public void fromJson(JSONObject json) throws JSONException {
        time = json.getString("time");
        desc = json.getString("desc");
    }
}
