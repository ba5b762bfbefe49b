/*
 * Handles a push setting request that failed at the network or server level: the Volley error is
 * logged with its stack trace, a failure message is shown, and the switches are synced again.
 */
package com.ixbevo.weather.activities;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SettingErrorListener implements Response.ErrorListener {
    final PushSettingsActivity activity;

    SettingErrorListener(PushSettingsActivity pushSettingsActivity) {
        this.activity = pushSettingsActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e("PushSettingsActivity", "setting failed", error);
        this.activity.showMessage("设置失败");
        // The preference was not changed, so this puts the tapped switch back.
        this.activity.syncSwitches();
    }
}
