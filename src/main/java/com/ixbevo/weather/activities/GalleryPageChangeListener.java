/*
 * Keeps a gallery pager's dot indicators and closing view in step with the selected page.
 */
package com.ixbevo.weather.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qb.ad.sdk.R;

final class GalleryPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final GalleryImageActivity activity;
    final LinearLayout indicatorGroup;
    final View lastPageView;

    GalleryPageChangeListener(GalleryImageActivity activity, LinearLayout indicatorGroup, View lastPageView) {
        this.activity = activity;
        this.indicatorGroup = indicatorGroup;
        this.lastPageView = lastPageView;
    }

    @Override
    public final void onPageSelected(int position) {
        // pageIndex is 1-based, so position 0 stores 1.
        this.activity.pageIndex = position + 1;
        // Expects one ImageView child per page, in page order; child i is highlighted only when i
        // equals position.
        for (int i = 0; i < this.indicatorGroup.getChildCount(); i++) {
            ((ImageView) this.indicatorGroup.getChildAt(i)).setImageResource(i == position ? R.drawable.tuitional_carousel_active_btn : R.drawable.tuitional_carousel_btn);
        }
        // Last page: indicators hidden and lastPageView shown; other pages the reverse.
        if (position == this.activity.adapter.getCount() - 1) {
            this.indicatorGroup.setVisibility(View.GONE);
            this.lastPageView.setVisibility(View.VISIBLE);
            return;
        }
        // For example, with 4 pages, positions 0 to 2 reach here and position 3 returned above.
        this.indicatorGroup.setVisibility(View.VISIBLE);
        this.lastPageView.setVisibility(View.GONE);
    }
}
