package com.ixbevo.weather.activities;

import com.tencent.android.tpush.XGPushConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one push setting change, with the device's push token, as a form POST.
 */
final class SettingRequest extends com.android.volley_merge.toolbox.w {

    SettingRequest(PushSettingsActivity pushSettingsActivity, String url,
            SettingResponseListener listener, SettingErrorListener errorListener) {
        super(url, listener, errorListener, tokenParams(pushSettingsActivity));
    }

    private static Map<String, String> tokenParams(PushSettingsActivity activity) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", XGPushConfig.getToken(activity));
        return params;
    }
}
