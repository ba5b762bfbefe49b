package com.ixbevo.weather.activities;

import android.util.Log;

import com.android.volley_merge.Response;
import com.android.volley_merge.VolleyError;
import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.event.DataRefreshedEvent;

/**
 * Error path for the rain request; like Fragment24ErrorListener it posts the refresh-finished event.
 */
final class DailyAqiErrorListener implements Response.ErrorListener {
    final Fragment24Detail fragment;

    DailyAqiErrorListener(Fragment24Detail fragment24Detail) {
        this.fragment = fragment24Detail;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Mlog.getBus().post(new DataRefreshedEvent());
        Log.d("TAG", error.toString());
    }
}
