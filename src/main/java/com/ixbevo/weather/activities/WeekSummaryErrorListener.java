/*
 * Handles a failed week summary request by logging it, with the error's stack trace, only in debug
 * mode; nothing else on the fragment changes.
 */
package com.ixbevo.weather.activities;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class WeekSummaryErrorListener implements Response.ErrorListener {
    final FragmentWeekSummary fragment;

    WeekSummaryErrorListener(FragmentWeekSummary fragmentWeekSummary) {
        this.fragment = fragmentWeekSummary;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (this.fragment.debug) {
            Log.e("FragmentWeekSummary", "\u8bf7\u6c42\u7c97\u9519", error);
        }
    }
}
