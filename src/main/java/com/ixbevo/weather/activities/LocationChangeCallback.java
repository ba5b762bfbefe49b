package com.ixbevo.weather.activities;

import com.ixbevo.listener.LocationListenerHelper;

/**
 * A new fix: its time is kept and the locate state follows it.
 */
final class LocationChangeCallback implements LocationListenerHelper.OnLocationChangeListener {
    final WeatherMainActivity activity;

    LocationChangeCallback(WeatherMainActivity weatherMainActivity) {
        this.activity = weatherMainActivity;
    }

    @Override
    public final void onLocationChanged() {
        WeatherMainActivity.lastLocateTime = System.currentTimeMillis();
        this.activity.updateLocationState();
    }
}
