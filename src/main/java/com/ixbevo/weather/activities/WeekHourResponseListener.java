/*
 * Parses the week hourly status answer with Gson and stores it on FragmentWeekDetail. When the
 * fragment is attached and the 24-hour list has entries, it relabels the days from the first
 * entry's time, applies the status, and clicks a day button.
 */
package com.ixbevo.weather.activities;

import android.util.Log;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixbevo.weather.data.WeekHourStatus;

final class WeekHourResponseListener implements Response.Listener<String> {
    final FragmentWeekDetail fragment;

    WeekHourResponseListener(FragmentWeekDetail fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(String response) {
        handleResponse(response);
    }

    private void handleResponse(String response) {
        if (this.fragment.debug) {
            Log.d("FragmentWeekDetail", "response:" + response);
        }
        WeekHourStatus weekHourStatus = new Gson().fromJson(response, WeekHourStatus.class);
        // Stored before the activity check, so a detached fragment still keeps the latest answer.
        this.fragment.weekStatus = weekHourStatus;
        if (this.fragment.getActivity() != null && weekHourStatus != null) {
            if (weekHourStatus.getW_24h() != null) {
                if (weekHourStatus.getW_24h().size() > 0) {
                    // The first hourly entry's time is the base that the day labels are computed
                    // from.
                    this.fragment.baseTime = weekHourStatus.getW_24h().get(0).getTime();
                    this.fragment.updateDayLabels(this.fragment.baseTime);
                    this.fragment.applyStatus(weekHourStatus);
                    // -1 means no earlier selection: button 1 is clicked and nothing scrolls.
                    // Otherwise pendingDay must lie within dayViews.
                    if (this.fragment.pendingDay != -1) {
                        this.fragment.dayViews[this.fragment.pendingDay].performClick();
                        // Cleared so that a later answer falls back to the default button.
                        this.fragment.pendingDay = -1;
                        return;
                    }
                    this.fragment.dayViews[1].performClick();
                }
            }
        }
    }
}
