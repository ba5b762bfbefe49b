package com.ixbevo.weather.activities;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixbevo.weather.BaseActivity;
import com.qb.ad.sdk.R;

/**
 * A failed current-weather load, for the front screen and the main screen: the front screen's
 * loading dialog closes, and the screen says the load failed.
 */
final class WeatherErrorListener implements Response.ErrorListener {
	final BaseActivity activity;

	WeatherErrorListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		Log.e("WeatherErrorListener", String.valueOf(error));
		if (activity instanceof A01_FrontActivity) {
			((A01_FrontActivity) activity).dismissLoading();
		}
		activity.showMessage(activity.getString(R.string.dataload_failed));
	}
}
