/*
 * Handles the first step of the week-then-shake chain. After the week flag is saved, the call back
 * into showWeekGuide finds it set and installs ShakeGuideClickListener, so the overlay stays up
 * for the shake step.
 */
package com.ixbevo.weather.activities;

import android.view.View;

import com.ixbevo.weather.adapter.ViewFinder;
import com.qb.ad.sdk.R;

final class WeekGuideClickListener implements View.OnClickListener {
    final GuideOverlayManager guide;

    WeekGuideClickListener(GuideOverlayManager guideOverlayManager) {
        this.guide = guideOverlayManager;
    }

    @Override
    public final void onClick(View view) {
        // Week texts go invisible, keeping layout, and showWeekGuide moves on to the shake
        // step.
        this.guide.preferences.edit().putBoolean("MAIN_GUIDE_WEEK", true).apply();
        ViewFinder.find(this.guide.guideView, R.id.guide_week_detail).setVisibility(View.INVISIBLE);
        ViewFinder.find(this.guide.guideView, R.id.guide_week_detail_text).setVisibility(View.INVISIBLE);
        this.guide.showWeekGuide();
    }
}
