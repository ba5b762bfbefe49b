/*
 * Handles a failed update check from the settings screen: the Volley error is logged with its
 * stack trace and a failure message is shown.
 */
package com.ixbevo.weather.activities;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class UpdateErrorListener implements Response.ErrorListener {
    final A03_SettingActivity activity;

    UpdateErrorListener(A03_SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e("A03_SettingActivity", "update check failed", error);
        this.activity.showMessage("检测更新失败");
    }
}
