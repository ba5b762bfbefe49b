package com.ixbevo.weather.activities;

import android.util.Log;

import com.android.volley_merge.Response;
import com.google.gson.Gson;
import com.ixbevo.weather.data.W_24h;
import com.ixbevo.weather.data.WeekHourStatus;

/**
 * Parses the hourly status with Gson and binds the first entry's time and the status to the
 * fragment.
 */
final class WeekHourResponseListener implements Response.Listener {
    final FragmentWeekDetail fragment;

    WeekHourResponseListener(FragmentWeekDetail fragmentWeekDetail) {
        this.fragment = fragmentWeekDetail;
    }

    @Override
    public final void onResponse(Object obj) {
        handleResponse((String) obj);
    }

    private void handleResponse(String str) {
        if (this.fragment.debug) {
            Log.d("FragmentWeekDetail", "response:" + str);
        }
        WeekHourStatus weekHourStatus = new Gson().fromJson(str, WeekHourStatus.class);
        // Stored before the activity check, so the data is kept even when nothing is bound.
        this.fragment.hourStatus = weekHourStatus;
        if (this.fragment.getActivity() != null && weekHourStatus != null) {
            if (weekHourStatus.getW_24h() != null) {
                // An empty or missing list binds nothing and clicks no button.
                if (weekHourStatus.getW_24h().size() > 0) {
                    this.fragment.selectedTime = ((W_24h) weekHourStatus.getW_24h().get(0)).getTime();
                    FragmentWeekDetail.bindTime(this.fragment, this.fragment.selectedTime);
                    FragmentWeekDetail.bindStatus(this.fragment, weekHourStatus);
                    // -1 means no earlier selection: button 1 is clicked and nothing scrolls.
                    // Otherwise selectedIndex must lie within hourButtons.
                    if (this.fragment.selectedIndex != -1) {
                        this.fragment.hourButtons[this.fragment.selectedIndex].performClick();
                        FragmentWeekDetail.scrollToSelected(this.fragment);
                        return;
                    }
                    this.fragment.hourButtons[1].performClick();
                }
            }
        }
    }
}
