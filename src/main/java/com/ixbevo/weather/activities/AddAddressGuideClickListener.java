/*
 * Closes the add-address guide step when the overlay is tapped. It saves the step's flag, removes
 * itself as listener, hides the hint and the overlay, and then lets the manager drop the overlay
 * if every step is done.
 */
package com.ixbevo.weather.activities;

import android.view.View;

import com.ixbevo.weather.adapter.ViewFinder;
import com.qb.ad.sdk.R;

final class AddAddressGuideClickListener implements View.OnClickListener {
    final GuideOverlayManager guide;

    AddAddressGuideClickListener(GuideOverlayManager guideOverlayManager) {
        this.guide = guideOverlayManager;
    }

    @Override
    public final void onClick(View view) {
        this.guide.preferences.edit().putBoolean("SP_ADD_ADDRESS", true).apply();
        this.guide.guideView.setOnClickListener(null);
        ViewFinder.find(this.guide.guideView, R.id.guide_add_address).setVisibility(View.GONE);
        this.guide.guideView.setVisibility(View.GONE);
        this.guide.dismissIfDone();
    }
}
