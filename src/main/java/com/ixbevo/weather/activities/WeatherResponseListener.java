package com.ixbevo.weather.activities;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley_merge.Response;
import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.data.CurrentWeather;
import com.ixbevo.weather.data.HomeText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the loaded current weather and its home texts for every screen, then shows them on the
 * front screen and closes its loading dialog.
 */
final class WeatherResponseListener implements Response.Listener {
	final A01_FrontActivity activity;

	WeatherResponseListener(A01_FrontActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(Object obj) {
		Mlog.currentWeather = new CurrentWeather();
		// Cleared rather than replaced, as the today panel does, so holders of the list see the new
		// entries.
		if (Mlog.homeTexts == null) {
			Mlog.homeTexts = new ArrayList<HomeText>();
		} else {
			Mlog.homeTexts.clear();
		}
		try {
			Mlog.currentWeather.fromJson((JSONObject) obj);
			// wtxt holds a JSON array of home texts in string form.
			if (!TextUtils.isEmpty(Mlog.currentWeather.getWtxt())) {
				JSONArray array = new JSONArray(Mlog.currentWeather.getWtxt());
				for (int i = 0; i < array.length(); i++) {
					HomeText text = new HomeText();
					text.fromJson(array.getJSONObject(i));
					Mlog.homeTexts.add(text);
				}
			}
		} catch (JSONException e) {
			Log.e("A01_FrontActivity", e.toString());
		}
		activity.currentWeather = Mlog.currentWeather;
		activity.homeTexts = Mlog.homeTexts;
		activity.showWeatherData();
		activity.dismissLoading();
	}
}
