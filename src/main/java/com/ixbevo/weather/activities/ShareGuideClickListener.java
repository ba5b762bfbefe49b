/*
 * Ends the drawer-then-share chain. After the share flag is saved and its hints hidden, the
 * overlay leaves view and is dropped if no step remains; DrawerGuideClickListener already hid the
 * drawer hints.
 */
package com.ixbevo.weather.activities;

import android.view.View;

import com.ixbevo.weather.adapter.ViewFinder;
import com.qb.ad.sdk.R;

final class ShareGuideClickListener implements View.OnClickListener {
    final GuideOverlayManager guide;

    ShareGuideClickListener(GuideOverlayManager guideOverlayManager) {
        this.guide = guideOverlayManager;
    }

    @Override
    public final void onClick(View view) {
        this.guide.preferences.edit().putBoolean("MAIN_GUIDE_SHARE", true).apply();
        ViewFinder.find(this.guide.guideView, R.id.guide_title_share).setVisibility(View.INVISIBLE);
        ViewFinder.find(this.guide.guideView, R.id.guide_share_text).setVisibility(View.INVISIBLE);
        this.guide.guideView.setOnClickListener(null);
        this.guide.guideView.setVisibility(View.GONE);
        this.guide.dismissIfDone();
    }
}
