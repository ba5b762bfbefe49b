// Stand-in for the XG push configuration: the device's push token, made once and kept in its preferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class XGPushConfig {
	static boolean debug;

	public static void enableDebug(Context context, boolean enabled) {
		debug = enabled;
	}

	public static synchronized String getToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("XGPushConfig", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}
}
