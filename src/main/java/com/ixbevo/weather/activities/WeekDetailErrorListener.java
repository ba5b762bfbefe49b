/*
 * Handles a failed week hourly request by logging it only when the fragment's debug flag is set;
 * unlike the today and 24-hour error paths, no refresh event is posted.
 */
package com.ixbevo.weather.activities;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class WeekDetailErrorListener implements Response.ErrorListener {
    final FragmentWeekDetail fragment;

    WeekDetailErrorListener(FragmentWeekDetail fragmentWeekDetail) {
        this.fragment = fragmentWeekDetail;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (this.fragment.debug) {
            Log.e("FragmentWeekDetail", "\u8bf7\u6c42\u51fa\u9519" + error.toString());
        }
    }
}
