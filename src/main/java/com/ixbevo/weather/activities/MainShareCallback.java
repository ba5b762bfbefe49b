package com.ixbevo.weather.activities;

import android.graphics.Bitmap;

import com.ixbevo.weather.util.ShareHelper;

/**
 * The main screen's share picture: title and content over the weather background.
 */
final class MainShareCallback implements ShareHelper.ShareCallback {
    final WeatherMainActivity activity;

    MainShareCallback(WeatherMainActivity weatherMainActivity) {
        this.activity = weatherMainActivity;
    }

    @Override
    public final Bitmap getShareBitmap() {
        return this.activity.createShareBitmap();
    }
}
