package com.ixbevo.weather.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One comment line shown with the current weather.
 */
public class HomeText {
    private String text;

    public void fromJson(JSONObject json) throws JSONException {
        text = json.getString("text");
    }

    public String getText() {
        return text;
    }
}
