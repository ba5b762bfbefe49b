package com.ixbevo.weather.activities;

final class FeedbackDelayedAction implements Runnable {
    final A03_SettingActivity activity;

    FeedbackDelayedAction(A03_SettingActivity a03_SettingActivity) {
        this.activity = a03_SettingActivity;
    }

    @Override
    public final void run() {
        com.instabug.library.a_2.a().showFeedback(this.activity);
    }
}
