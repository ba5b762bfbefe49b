package com.ixbevo.weather.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes LOCATION_REFRESH_ACTION (a new fix from the location service) and ACTION_REFRESH alike:
 * the title and every panel are loaded again.
 */
final class RefreshReceiver extends BroadcastReceiver {
    final WeatherMainActivity activity;

    RefreshReceiver(WeatherMainActivity weatherMainActivity) {
        this.activity = weatherMainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.activity.updateTitleInfo();
        this.activity.refreshLocation();
    }
}
