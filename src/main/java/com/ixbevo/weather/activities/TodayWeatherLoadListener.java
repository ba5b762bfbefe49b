/*
 * Handles the current-weather answer for FragmentTodayDetail. storeWeather replaces the shared
 * Mlog.currentWeather and home text list, the fragment redraws from them, and sunrise and sunset
 * go out as a DayTimeEvent. CurrentWeatherUpdatedEvent and DataRefreshedEvent follow, so listeners
 * read the new shared state.
 */
package com.ixbevo.weather.activities;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.data.CurrentWeather;
import com.ixbevo.weather.data.HomeText;
import com.ixbevo.weather.event.CurrentWeatherUpdatedEvent;
import com.ixbevo.weather.event.DataRefreshedEvent;
import com.ixbevo.weather.event.DayTimeEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TodayWeatherLoadListener implements Response.Listener<JSONObject> {
    final String url;
    final FragmentTodayDetail fragment;

    TodayWeatherLoadListener(FragmentTodayDetail fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void onResponse(JSONObject response) {
        handleResponse(response);
    }

    private void handleResponse(JSONObject response) {
        if (this.fragment.debug) {
            Log.d("FragmentTodayDetail", "url->" + this.url + "; response->" + response.toString());
        }
        // Must come before updateContent and the debug log, which read Mlog.currentWeather.
        storeWeather(response);
        if (this.fragment.debug) {
            Log.d("FragmentTodayDetail", "CurrentWeather->" + Mlog.currentWeather.toString());
        }
        this.fragment.updateContent();
        // For example, sunrise "06:12" and sunset "18:45" join to "06:12:18:45".
        postDayTime(response.optString("sunrise") + ":" + response.optString("sunset"));
        Mlog.getBus().post(new CurrentWeatherUpdatedEvent());
        Mlog.getBus().post(new DataRefreshedEvent());
    }

    /** Also used by the front screen, which loads the same current weather. */
    static void storeWeather(JSONObject response) {
        // A fresh object each time, so fields missing from this answer do not carry over from the
        // previous one.
        Mlog.currentWeather = new CurrentWeather();
        // An existing list is reused, so holders of the old reference see it emptied and refilled.
        if (Mlog.homeTexts == null) {
            Mlog.homeTexts = new ArrayList<HomeText>();
        } else {
            Mlog.homeTexts.clear();
        }
        try {
            Mlog.currentWeather.fromJson(response);
            // wtxt holds a JSON array as a string; an empty value leaves homeTexts empty.
            if (!TextUtils.isEmpty(Mlog.currentWeather.getWtxt())) {
                JSONArray texts = new JSONArray(Mlog.currentWeather.getWtxt());
                for (int i = 0; i < texts.length(); i++) {
                    HomeText homeText = new HomeText();
                    homeText.fromJson((JSONObject) texts.get(i));
                    Mlog.homeTexts.add(homeText);
                }
            }
        } catch (JSONException e) {
            Log.e("FragmentTodayDetail", e.toString());
        }
    }

    // The answer gives sunrise and sunset as "HH:mm"; the panel takes rise hour, minute, set hour, minute.
    private static void postDayTime(String riseAndSet) {
        // For example, "06:12:18:45" gives [6, 12, 18, 45]. A missing sunrise leaves a leading
        // empty part, parseInt throws, and no event is posted.
        String[] parts = riseAndSet.split(":");
        int[] times = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                times[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return;
        }
        Mlog.getBus().post(new DayTimeEvent(times));
    }
}
