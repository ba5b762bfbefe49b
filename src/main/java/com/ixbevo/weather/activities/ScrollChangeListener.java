package com.ixbevo.weather.activities;

import android.graphics.drawable.Drawable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;

import com.ixbevo.weather.anim.WeatherAnimView;
import com.ixbevo.weather.anim.WeatherBackgroundDrawable;

/**
 * On each scroll: pull to refresh only at the top, the weather animation fades over the first
 * screen, and the guide shows its step for the new position (scrolling there when it has one).
 */
final class ScrollChangeListener implements NestedScrollView.OnScrollChangeListener {
    final WeatherMainActivity activity;
    final NestedScrollView scrollView;
    final WeatherAnimView animView;
    final SwipeRefreshLayout refreshLayout;

    ScrollChangeListener(WeatherMainActivity weatherMainActivity, NestedScrollView nestedScrollView, WeatherAnimView weatherAnimView, SwipeRefreshLayout swipeRefreshLayout) {
        this.activity = weatherMainActivity;
        this.scrollView = nestedScrollView;
        this.animView = weatherAnimView;
        this.refreshLayout = swipeRefreshLayout;
    }

    @Override
    public final void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Disabling resets a running refresh, so the state is left alone until it ends.
        if (!this.refreshLayout.isRefreshing()) {
            this.refreshLayout.setEnabled(scrollY == 0);
        }
        Drawable background = this.animView.getBackground();
        if (background instanceof WeatherBackgroundDrawable && this.scrollView.getHeight() > 0) {
            ((WeatherBackgroundDrawable) background).setAnimAlpha(Math.max(0, 255 - 255 * scrollY / this.scrollView.getHeight()));
        }
        int scrollTo = this.activity.scrollHelper.pickGuideStep(this.activity.slidingMenu.isMenuShowing(), scrollY, this.activity.weekDetailShown);
        if (scrollTo != -1 && scrollTo != scrollY) {
            this.scrollView.smoothScrollTo(0, scrollTo);
        }
    }
}
