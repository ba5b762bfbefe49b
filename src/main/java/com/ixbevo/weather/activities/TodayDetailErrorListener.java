/*
 * Handles a failed current-weather request. It logs the error, shows a short failure toast in the
 * fragment's activity, and posts DataRefreshedEvent so the refresh ends as it would on success.
 */
package com.ixbevo.weather.activities;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.event.DataRefreshedEvent;
import com.qb.ad.sdk.R;

final class TodayDetailErrorListener implements Response.ErrorListener {
    final FragmentTodayDetail fragment;

    TodayDetailErrorListener(FragmentTodayDetail fragmentTodayDetail) {
        this.fragment = fragmentTodayDetail;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e("TAG", error.toString());
        Toast.makeText(this.fragment.getActivity(), R.string.dataload_failed, Toast.LENGTH_SHORT).show();
        Mlog.getBus().post(new DataRefreshedEvent());
    }
}
