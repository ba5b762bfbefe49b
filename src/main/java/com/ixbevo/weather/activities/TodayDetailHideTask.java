/*
 * Runnable that collapses the today detail by calling toggleDetail(false), for code that posts it
 * to run later.
 */
package com.ixbevo.weather.activities;

final class TodayDetailHideTask implements Runnable {
    final FragmentTodayDetail fragment;

    TodayDetailHideTask(FragmentTodayDetail fragmentTodayDetail) {
        this.fragment = fragmentTodayDetail;
    }

    @Override
    public final void run() {
        this.fragment.toggleDetail(false);
    }
}
