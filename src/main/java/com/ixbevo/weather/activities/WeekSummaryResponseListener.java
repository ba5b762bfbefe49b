package com.ixbevo.weather.activities;

import android.util.Log;

import com.android.volley_merge.Response;
import com.google.gson.Gson;

import java.util.List;

/**
 * Parses the week list with Gson and shows it when the fragment is attached.
 */
final class WeekSummaryResponseListener implements Response.Listener {
    final String url;
    final FragmentWeekSummary fragment;

    WeekSummaryResponseListener(FragmentWeekSummary fragmentWeekSummary, String str) {
        this.fragment = fragmentWeekSummary;
        this.url = str;
    }

    @Override
    public final void onResponse(Object obj) {
        handleResponse((String) obj);
    }

    private void handleResponse(String str) {
        if (this.fragment.debug) {
            Log.d("FragmentWeekSummary", "url:" + this.url);
            Log.d("FragmentWeekSummary", "response:" + str);
        }
        // A generic List type is erased at runtime, so the token supplies the element type to
        // Gson.
        List list = (List) new Gson().fromJson(str, new WeekWeatherListTypeToken(this).getType());
        // Stored before the activity check, so the list is kept while detached.
        this.fragment.weekData = list;
        if (this.fragment.getActivity() != null) {
            this.fragment.showWeekData(list);
        }
    }
}
