/*
 * Handles the first step of the two-step drawer-then-share chain. After the drawer flag is saved,
 * the call back into showDrawerGuide finds it set and installs ShareGuideClickListener, so the
 * overlay stays visible for the share step.
 */
package com.ixbevo.weather.activities;

import android.view.View;

import com.ixbevo.weather.adapter.ViewFinder;
import com.qb.ad.sdk.R;

final class DrawerGuideClickListener implements View.OnClickListener {
    final GuideOverlayManager guide;

    DrawerGuideClickListener(GuideOverlayManager guideOverlayManager) {
        this.guide = guideOverlayManager;
    }

    @Override
    public final void onClick(View view) {
        // Drawer texts go invisible, keeping layout, and showDrawerGuide moves on to the share
        // step.
        this.guide.preferences.edit().putBoolean("MAIN_GUIDE_DRAWER", true).apply();
        ViewFinder.find(this.guide.guideView, R.id.guide_title_drawer).setVisibility(View.INVISIBLE);
        ViewFinder.find(this.guide.guideView, R.id.guide_drawer_text).setVisibility(View.INVISIBLE);
        this.guide.showDrawerGuide();
    }
}
