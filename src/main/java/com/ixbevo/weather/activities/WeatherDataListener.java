/*
 * Handles the weather reply for the main screen: the reply time is logged, and the warnings are
 * parsed, filtered, stored and shown.
 */
package com.ixbevo.weather.activities;

import android.util.Log;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixbevo.weather.data.NowAlarm;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The weather answer of the place shown: its "alarms" become the warnings of the main screen
 * (duplicates filtered; none hides the icon).
 */
final class WeatherDataListener implements Response.Listener<JSONObject> {
    final WeatherMainActivity activity;
    final String url;
    /**
     * Clock time in ms when the request went out; used only for the log line.
     */
    final long loadTime;

    WeatherDataListener(WeatherMainActivity weatherMainActivity, String url, long loadTime) {
        this.activity = weatherMainActivity;
        this.url = url;
        this.loadTime = loadTime;
    }

    @Override
    public final void onResponse(JSONObject response) {
        Log.d("WeatherMainActivity", url + " answered in " + (System.currentTimeMillis() - loadTime) + " ms");
        JSONArray alarms = response.optJSONArray("alarms");
        // Stays null when alarms is missing or empty, and that null is both stored and passed on.
        List<NowAlarm.WEntity> entities = null;
        if (alarms != null && alarms.length() > 0) {
            entities = WeatherMainActivity.filterDuplicateWarnings(new Gson().<List<NowAlarm.WEntity>>fromJson(alarms.toString(),
                    new TypeToken<List<NowAlarm.WEntity>>() {}.getType()));
        }
        this.activity.warningEntities = entities;
        this.activity.showWarnings(entities);
    }
}
