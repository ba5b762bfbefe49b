package com.ixbevo.weather.activities;

/**
 * Runs after the first layout: fills the title, which also sets the locate state and so asks for
 * a fix when the last one is old.
 */
final class InitViewsRunnable implements Runnable {
    final WeatherMainActivity activity;

    InitViewsRunnable(WeatherMainActivity weatherMainActivity) {
        this.activity = weatherMainActivity;
    }

    @Override
    public final void run() {
        this.activity.updateTitleInfo();
        this.activity.updateTimeText();
    }
}
