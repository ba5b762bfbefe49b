/*
 * Handles the update check reply of the settings screen: the reply's versionName is compared with
 * the installed one, and a newer version opens the update dialog with the reply's downloadUrl.
 */
package com.ixbevo.weather.activities;

import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Compares the server's newest version with the installed one, part by part as numbers.
 */
final class UpdateResponseListener implements Response.Listener<JSONObject> {
    final String url;
    final A03_SettingActivity activity;

    UpdateResponseListener(A03_SettingActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onResponse(JSONObject json) {
        Log.d("A03_SettingActivity", "url:" + this.url + " response:" + json);
        String versionName = json.optString("versionName");
        if (isNewer(versionName, installedVersion())) {
            this.activity.showUpdateDialog(versionName, json.optString("downloadUrl"));
        } else {
            this.activity.showMessage("已是最新版本");
        }
    }

    /**
     * Reads the versionName of this app's own package; a missing package cannot be recovered from
     * here, so it is rethrown unchecked.
     */
    private String installedVersion() {
        try {
            return this.activity.getPackageManager()
                    .getPackageInfo(this.activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks both versions part by part, a missing part counting as 0: 1.10 against 1.9 compares
     * 1=1, then 10>9, so newer; 2.0 against 2 compares 2=2 and 0=0, then returns false.
     */
    private static boolean isNewer(String latest, String installed) {
        String[] a = latest.split("\\.");
        String[] b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y)
                return x > y;
        }
        return false;
    }
}
