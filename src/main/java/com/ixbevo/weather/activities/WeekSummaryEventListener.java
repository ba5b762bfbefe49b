/*
 * Posts a WeekSelectEvent built with 1 and no selection set, on each click;
 * WeekSummaryItemClickListener adds a selection.
 */
package com.ixbevo.weather.activities;

import android.view.View;

import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.event.WeekSelectEvent;

final class WeekSummaryEventListener implements View.OnClickListener {
    final FragmentWeekSummary fragment;

    WeekSummaryEventListener(FragmentWeekSummary fragmentWeekSummary) {
        this.fragment = fragmentWeekSummary;
    }

    @Override
    public final void onClick(View view) {
        Mlog.getBus().post(new WeekSelectEvent(1));
    }
}
