/*
 * Flips the today panel on each click. A tap calls toggleDetail(true) while weather_content is
 * visible and toggleDetail(false) otherwise, so that view's visibility is the only state read.
 */
package com.ixbevo.weather.activities;

import android.view.View;

import com.ixbevo.weather.adapter.ViewFinder;
import com.qb.ad.sdk.R;

final class TodayDetailToggleListener implements View.OnClickListener {
    final View rootView;
    final FragmentTodayDetail fragment;

    TodayDetailToggleListener(FragmentTodayDetail fragmentTodayDetail, View view) {
        this.fragment = fragmentTodayDetail;
        this.rootView = view;
    }

    @Override
    public final void onClick(View view) {
        if (ViewFinder.find(this.rootView, R.id.weather_content).getVisibility() != View.VISIBLE) {
            this.fragment.toggleDetail(false);
        } else {
            this.fragment.toggleDetail(true);
        }
    }
}
