/*
 * Moves the fragment's hour status to the current time of day within the chosen day.
 */
package com.ixbevo.weather.activities;

import android.view.View;

import java.util.Calendar;

final class WeekHourClickListener implements View.OnClickListener {
    final int dayIndex;
    final FragmentWeekDetail fragment;

    WeekHourClickListener(FragmentWeekDetail fragment, int dayIndex) {
        this.fragment = fragment;
        this.dayIndex = dayIndex;
    }

    @Override
    public final void onClick(View view) {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        // Counts hours across days; for example, 14:30 with dayIndex 2 gives 14 + 0.5 + 48 = 62.5.
        this.fragment.hourStatus.setHour(minute / 60.0f + hour + this.dayIndex * 24);
    }
}
