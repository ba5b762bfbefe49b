package com.ixbevo.weather.activities;

import android.view.View;

import com.ixbevo.weather.adapter.ViewFinder;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.qb.ad.sdk.R;

/**
 * Swaps the weather and comment panels when the animation ends.
 */
final class TodayDetailToggleAnimationListener extends AnimatorListenerAdapter {
    final FragmentTodayDetail fragment;
    final boolean expand;

    TodayDetailToggleAnimationListener(FragmentTodayDetail fragment, boolean expand) {
        this.fragment = fragment;
        this.expand = expand;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        View view = this.fragment.getView();
        // The fragment's view can be gone by the time the animation ends; then nothing is swapped.
        if (view != null) {
            View weatherContent = ViewFinder.find(view, R.id.weather_content);
            View commentContent = ViewFinder.find(view, R.id.comment_content);
            // Expanding shows comments and hides the weather content; collapsing does the reverse.
            if (this.expand) {
                weatherContent.setVisibility(View.GONE);
                commentContent.setVisibility(View.VISIBLE);
                return;
            }
            weatherContent.setVisibility(View.VISIBLE);
            commentContent.setVisibility(View.GONE);
        }
    }
}
