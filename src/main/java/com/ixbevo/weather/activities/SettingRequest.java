/*
 * A Volley string request, sent as GET because the constructor gives no method, whose success and
 * failure go to the setting listeners of PushSettingsActivity.
 */
package com.ixbevo.weather.activities;

import com.android.volley.toolbox.StringRequest;
import com.tencent.android.tpush.XGPushConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one push setting change; the device's push token goes along as the "token" header.
 */
final class SettingRequest extends StringRequest {
    private final String token;

    SettingRequest(PushSettingsActivity pushSettingsActivity, String url,
            SettingResponseListener listener, SettingErrorListener errorListener) {
        super(url, listener, errorListener);
        this.token = XGPushConfig.getToken(pushSettingsActivity);
    }

    @Override
    public final Map<String, String> getHeaders() {
        // A fresh map on each call that takes the place of the default headers, so the token is
        // the only header this request sets.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("token", this.token);
        return headers;
    }
}
