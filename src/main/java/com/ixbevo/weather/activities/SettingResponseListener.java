/*
 * Handles the server's reply to one push setting change; type and newValue name the preference
 * that is written when the server accepts.
 */
package com.ixbevo.weather.activities;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the new value only when the server accepts it (code 0); otherwise the switch goes back.
 */
final class SettingResponseListener implements Response.Listener<String> {
    final PushSettingsActivity activity;
    final int type;
    final int newValue;

    SettingResponseListener(PushSettingsActivity activity, int type, int newValue) {
        this.activity = activity;
        this.type = type;
        this.newValue = newValue;
    }

    @Override
    public final void onResponse(String response) {
        boolean accepted;
        try {
            // A body that is not JSON or has no integer code throws JSONException, which counts as
            // refused.
            accepted = new JSONObject(response).getInt("code") == 0;
        } catch (JSONException e) {
            accepted = false;
        }
        if (accepted) {
            // The key is "s" plus the type, so type 2 with value 1 writes s2 = 1.
            this.activity.prefsEditor.putInt("s" + this.type, this.newValue).commit();
        } else {
            this.activity.showMessage("设置失败");
        }
        // Runs on both paths so the switches show the stored values.
        this.activity.syncSwitches();
    }
}
