/*
 * Parses the week summary answer into a list via Gson and WeekWeatherListTypeToken, stores it on
 * FragmentWeekSummary, and shows it only while the fragment has an activity.
 */
package com.ixbevo.weather.activities;

import android.util.Log;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixbevo.weather.data.WeekWeatherData;

import java.util.List;

final class WeekSummaryResponseListener implements Response.Listener<String> {
    final String url;
    final FragmentWeekSummary fragment;

    WeekSummaryResponseListener(FragmentWeekSummary fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void onResponse(String response) {
        handleResponse(response);
    }

    private void handleResponse(String response) {
        if (this.fragment.debug) {
            Log.d("FragmentWeekSummary", "url:" + this.url);
            Log.d("FragmentWeekSummary", "response:" + response);
        }
        List<WeekWeatherData> list = new Gson().fromJson(response, new WeekWeatherListTypeToken().getType());
        // Stored even when the fragment has no activity.
        this.fragment.weekData = list;
        if (this.fragment.getActivity() != null) {
            this.fragment.showWeekData(list);
        }
    }
}
