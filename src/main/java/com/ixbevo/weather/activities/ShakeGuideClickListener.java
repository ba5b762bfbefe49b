package com.ixbevo.weather.activities;

import android.view.View;

import com.ixbevo.weather.adapter.ViewFinder;
import com.qb.ad.sdk.R;

final class ShakeGuideClickListener implements View.OnClickListener {
    final GuideOverlayManager guide;

    ShakeGuideClickListener(GuideOverlayManager guideOverlayManager) {
        this.guide = guideOverlayManager;
    }

    @Override
    public final void onClick(View view) {
        // Shake is the second of the week pair, so the overlay is hidden and finished steps are
        // checked.
        this.guide.preferences.edit().putBoolean("MAIN_GUIDE_SHAKE", true).apply();
        ViewFinder.find(this.guide.guideView, R.id.guide_shake).setVisibility(View.INVISIBLE);
        ViewFinder.find(this.guide.guideView, R.id.guide_shake_text).setVisibility(View.INVISIBLE);
        this.guide.guideView.setOnClickListener(null);
        this.guide.guideView.setVisibility(View.GONE);
        this.guide.dismissIfDone();
    }
}
