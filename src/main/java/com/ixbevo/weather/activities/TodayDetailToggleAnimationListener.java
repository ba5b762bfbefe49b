package com.ixbevo.weather.activities;

import android.view.View;

import com.a.a.a_2;
import com.ixbevo.weather.adapter.ViewFinder;
import com.qb.ad.sdk.R;

/**
 * Swaps the weather and comment panels when b is called; a() and a(a_2) do nothing.
 */
final class TodayDetailToggleAnimationListener implements a_2.a_3 {
    final FragmentTodayDetail fragment;
    final boolean expand;

    TodayDetailToggleAnimationListener(FragmentTodayDetail fragmentTodayDetail, boolean z) {
        this.fragment = fragmentTodayDetail;
        this.expand = z;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void a(a_2 animator) {
    }

    @Override
    public final void b(a_2 animator) {
        View view = this.fragment.getView();
        // The fragment's view can be gone by the time b runs; then nothing is swapped.
        if (view != null) {
            View weatherContent = ViewFinder.find(view, R.id.weather_content);
            View commentContent = ViewFinder.find(view, R.id.comment_content);
            // Expanding shows comments and hides the weather content; collapsing does the reverse.
            if (this.expand) {
                weatherContent.setVisibility(8);
                commentContent.setVisibility(0);
                return;
            }
            weatherContent.setVisibility(0);
            commentContent.setVisibility(8);
        }
    }
}
