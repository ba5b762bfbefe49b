/*
 * Closes the 24-hour rain guide step on an overlay tap. The flag is saved, the four hint views go
 * invisible, the listener is removed and the overlay hidden, and dismissIfDone drops the overlay
 * if no step remains.
 */
package com.ixbevo.weather.activities;

import android.view.View;

import com.ixbevo.weather.adapter.ViewFinder;
import com.qb.ad.sdk.R;

final class RainGuideClickListener implements View.OnClickListener {
    final GuideOverlayManager guide;

    RainGuideClickListener(GuideOverlayManager guideOverlayManager) {
        this.guide = guideOverlayManager;
    }

    @Override
    public final void onClick(View view) {
        // apply updates the in-memory preferences at once, so dismissIfDone below already sees
        // this flag.
        this.guide.preferences.edit().putBoolean("MAIN_GUIDE_RAIN", true).apply();
        ViewFinder.find(this.guide.guideView, R.id.weather_24h_near).setVisibility(View.INVISIBLE);
        ViewFinder.find(this.guide.guideView, R.id.weather_24h_aqi).setVisibility(View.INVISIBLE);
        ViewFinder.find(this.guide.guideView, R.id.weather_24h_temp).setVisibility(View.INVISIBLE);
        ViewFinder.find(this.guide.guideView, R.id.guide_24rain_text).setVisibility(View.INVISIBLE);
        this.guide.guideView.setOnClickListener(null);
        this.guide.guideView.setVisibility(View.GONE);
        this.guide.dismissIfDone();
    }
}
