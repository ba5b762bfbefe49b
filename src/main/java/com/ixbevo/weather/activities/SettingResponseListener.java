package com.ixbevo.weather.activities;

import com.android.volley_merge.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the new value only when the server accepts it (code 0); otherwise the switch goes back.
 */
final class SettingResponseListener implements Response.Listener {
    final PushSettingsActivity activity;
    final int type;
    final int newValue;

    SettingResponseListener(PushSettingsActivity pushSettingsActivity, int i, int i2) {
        this.activity = pushSettingsActivity;
        this.type = i;
        this.newValue = i2;
    }

    @Override
    public final void onResponse(Object obj) {
        boolean accepted;
        try {
            accepted = new JSONObject((String) obj).getInt("code") == 0;
        } catch (JSONException e) {
            accepted = false;
        }
        if (accepted) {
            this.activity.prefsEditor.putInt("s" + this.type, this.newValue).commit();
        } else {
            this.activity.showMessage("设置失败");
        }
        this.activity.syncSwitches();
    }
}
