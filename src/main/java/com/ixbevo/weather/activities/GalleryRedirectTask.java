package com.ixbevo.weather.activities;

/**
 * Runs when the splash delay ends and opens the intro.
 */
final class GalleryRedirectTask implements Runnable {
    final StartActivity activity;

    GalleryRedirectTask(StartActivity startActivity) {
        this.activity = startActivity;
    }

    @Override
    public final void run() {
        this.activity.openGallery();
    }
}
