package com.ixbevo.weather.activities;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.event.DataRefreshedEvent;

/**
 * Error path for the 24-hour and rain requests; refresh-finished event is posted as on success.
 */
final class Fragment24ErrorListener implements Response.ErrorListener {
    final Fragment24Detail fragment;

    Fragment24ErrorListener(Fragment24Detail fragment24Detail) {
        this.fragment = fragment24Detail;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Posted even on failure, so anything waiting for a refresh to end is released either way.
        Mlog.getBus().post(new DataRefreshedEvent());
        Log.d("TAG", error.toString());
    }
}
