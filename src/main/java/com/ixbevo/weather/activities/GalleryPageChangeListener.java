package com.ixbevo.weather.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qb.ad.sdk.R;

/**
 * Highlights the current page's indicator and swaps the indicators for lastPageView on the last
 * page.
 */
final class GalleryPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final GalleryImageActivity activity;
    final LinearLayout indicatorGroup;
    final View lastPageView;

    GalleryPageChangeListener(GalleryImageActivity galleryImageActivity, LinearLayout linearLayout, View view) {
        this.activity = galleryImageActivity;
        this.indicatorGroup = linearLayout;
        this.lastPageView = view;
    }

    @Override
    public final void onPageSelected(int i) {
        // pageIndex is 1-based: page 0 is stored as 1.
        this.activity.pageIndex = i + 1;
        for (int i2 = 0; i2 < this.indicatorGroup.getChildCount(); i2++) {
            ((ImageView) this.indicatorGroup.getChildAt(i2)).setImageResource(i2 == i ? R.drawable.tuitional_carousel_active_btn : R.drawable.tuitional_carousel_btn);
        }
        // Last page: indicators hidden (8) and lastPageView shown (0); other pages the reverse.
        if (i == this.activity.adapter.getCount() - 1) {
            this.indicatorGroup.setVisibility(8);
            this.lastPageView.setVisibility(0);
            return;
        }
        this.indicatorGroup.setVisibility(0);
        this.lastPageView.setVisibility(8);
    }
}
