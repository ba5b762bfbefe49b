package com.ixbevo.weather.activities;

/**
 * Posted after adjustLayout: once the title has its height, the animation and the refresh layout
 * get their title padding.
 */
final class RelayoutRunnable implements Runnable {
    final WeatherMainActivity activity;

    RelayoutRunnable(WeatherMainActivity weatherMainActivity) {
        this.activity = weatherMainActivity;
    }

    @Override
    public final void run() {
        this.activity.updateWeatherAnim();
    }
}
