package com.ixbevo.weather.activities;

import com.android.volley.Response;
import com.ixbevo.weather.Mlog;

import org.json.JSONObject;

/**
 * Stores the loaded current weather and its home texts for every screen, as the today panel does,
 * then shows them on the front screen and closes its loading dialog.
 */
final class WeatherResponseListener implements Response.Listener<JSONObject> {
	final A01_FrontActivity activity;

	WeatherResponseListener(A01_FrontActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(JSONObject response) {
		TodayWeatherLoadListener.storeWeather(response);
		activity.currentWeather = Mlog.currentWeather;
		activity.homeTexts = Mlog.homeTexts;
		activity.showWeatherData();
		activity.dismissLoading();
	}
}
