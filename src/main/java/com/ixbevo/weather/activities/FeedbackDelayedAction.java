/*
 * When run, opens the Instabug feedback screen over the settings activity.
 */
package com.ixbevo.weather.activities;

import com.instabug.library.Instabug;

final class FeedbackDelayedAction implements Runnable {
    final A03_SettingActivity activity;

    FeedbackDelayedAction(A03_SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Instabug.getInstance().showFeedback(this.activity);
    }
}
