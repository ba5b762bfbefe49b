/*
 * Gives ShareHelper the picture to share from the warning screen, taken with captureScreen each
 * time a share asks for it.
 */
package com.ixbevo.weather.activities;

import android.graphics.Bitmap;

import com.ixbevo.weather.util.ShareHelper;

/**
 * The warning screen's share picture: the whole screen.
 */
final class WarningShareCallback implements ShareHelper.ShareCallback {
    final WarningActivity activity;

    WarningShareCallback(WarningActivity warningActivity) {
        this.activity = warningActivity;
    }

    @Override
    public final Bitmap getShareBitmap() {
        return this.activity.captureScreen();
    }
}
