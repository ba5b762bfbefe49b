package com.ixbevo.weather.activities;

import android.view.View;

import com.ixbevo.weather.adapter.ViewFinder;
import com.qb.ad.sdk.R;

final class HoursGuideClickListener implements View.OnClickListener {
    final GuideOverlayManager guide;

    HoursGuideClickListener(GuideOverlayManager guideOverlayManager) {
        this.guide = guideOverlayManager;
    }

    @Override
    public final void onClick(View view) {
        // Marks the hours step done, hides its views while keeping their layout, then closes the
        // overlay and checks whether every step is done.
        this.guide.preferences.edit().putBoolean("MAIN_GUIDE_HOURS", true).apply();
        ViewFinder.find(this.guide.guideView, R.id.guide_hour_status).setVisibility(View.INVISIBLE);
        ViewFinder.find(this.guide.guideView, R.id.guide_hour_status_text).setVisibility(View.INVISIBLE);
        this.guide.guideView.setOnClickListener(null);
        this.guide.guideView.setVisibility(View.GONE);
        this.guide.dismissIfDone();
    }
}
