/*
 * Repaints the indicator dots of the warning pager each time a page is selected.
 */
package com.ixbevo.weather.activities;

import android.support.v4.view.ViewPager;

import com.qb.ad.sdk.R;

/**
 * Marks the dot of the selected warning page and clears the others.
 */
final class IndicatorPageListener extends ViewPager.SimpleOnPageChangeListener {
    final WarningActivity activity;

    IndicatorPageListener(WarningActivity warningActivity) {
        this.activity = warningActivity;
    }

    @Override
    public final void onPageSelected(int position) {
        // Child i stands for page i: with page 2 selected, child 2 gets page_indicator_sel and
        // every other child gets page_indicator_nor.
        for (int i = 0; i < this.activity.indicatorLayout.getChildCount(); i++) {
            this.activity.indicatorLayout.getChildAt(i).setBackgroundResource(i == position ? R.drawable.page_indicator_sel : R.drawable.page_indicator_nor);
        }
    }
}
