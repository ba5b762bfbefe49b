/*
 * Posts a WeekSelectEvent built with 1 that carries this item's selection index on the shared bus.
 */
package com.ixbevo.weather.activities;

import android.view.View;

import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.event.WeekSelectEvent;

final class WeekSummaryItemClickListener implements View.OnClickListener {
    final int selection;
    final FragmentWeekSummary fragment;

    WeekSummaryItemClickListener(FragmentWeekSummary fragment, int selection) {
        this.fragment = fragment;
        this.selection = selection;
    }

    @Override
    public final void onClick(View view) {
        // Cancels any pending long press so that this tap does not also count as one.
        view.cancelLongPress();
        WeekSelectEvent weekSelectEvent = new WeekSelectEvent(1);
        weekSelectEvent.setSelection(this.selection);
        Mlog.getBus().post(weekSelectEvent);
    }
}
