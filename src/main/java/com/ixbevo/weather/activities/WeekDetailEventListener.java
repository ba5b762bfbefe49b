/*
 * Posts a WeekSelectEvent built with 0 on the shared bus whenever the bound view is clicked; the
 * clicked view is not inspected.
 */
package com.ixbevo.weather.activities;

import android.view.View;

import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.event.WeekSelectEvent;

final class WeekDetailEventListener implements View.OnClickListener {
    final FragmentWeekDetail fragment;

    WeekDetailEventListener(FragmentWeekDetail fragmentWeekDetail) {
        this.fragment = fragmentWeekDetail;
    }

    @Override
    public final void onClick(View view) {
        Mlog.getBus().post(new WeekSelectEvent(0));
    }
}
