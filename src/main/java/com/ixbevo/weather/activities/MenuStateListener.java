package com.ixbevo.weather.activities;

import android.support.v4.widget.NestedScrollView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The menu has opened: its places are read again with their weather, and the guide shows the
 * add-address step while it is pending.
 */
final class MenuStateListener implements SlidingMenu.OnOpenedListener {
    final WeatherMainActivity activity;
    final NestedScrollView scrollView;

    MenuStateListener(WeatherMainActivity weatherMainActivity, NestedScrollView nestedScrollView) {
        this.activity = weatherMainActivity;
        this.scrollView = nestedScrollView;
    }

    @Override
    public final void onOpened() {
        this.activity.drawerView.requestData();
        this.activity.scrollHelper.pickGuideStep(true, this.scrollView.getScrollY(), this.activity.weekDetailShown);
    }
}
