package com.ixbevo.weather.activities;

import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;

/**
 * Result of the push registration; the token itself is read again where it is sent.
 */
final class PushRegisterCallback implements XGIOperateCallback {
    final WeatherMainActivity activity;

    PushRegisterCallback(WeatherMainActivity weatherMainActivity) {
        this.activity = weatherMainActivity;
    }

    @Override
    public final void onSuccess(Object data, int flag) {
        Log.d("WeatherMainActivity", "push registered, token " + data);
    }

    @Override
    public final void onFail(Object data, int errCode, String msg) {
        Log.w("WeatherMainActivity", "push registration failed: " + errCode + " " + msg);
    }
}
