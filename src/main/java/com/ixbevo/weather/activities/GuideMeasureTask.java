/*
 * Runnable posted by GuideOverlayManager.inflateGuide so that measureGuide runs later on the UI
 * thread; until then, pickGuideStep returns -1.
 */
package com.ixbevo.weather.activities;

final class GuideMeasureTask implements Runnable {
    final WeatherMainActivity activity;
    final GuideOverlayManager guide;

    GuideMeasureTask(GuideOverlayManager guideOverlayManager, WeatherMainActivity weatherMainActivity) {
        this.guide = guideOverlayManager;
        this.activity = weatherMainActivity;
    }

    @Override
    public final void run() {
        this.guide.measureGuide(this.activity);
    }
}
