package com.ixbevo.weather.appwidget;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixbevo.weather.activities.WeekWeatherListTypeToken;
import com.ixbevo.weather.data.CurrentWeather;
import com.ixbevo.weather.data.WeekWeatherData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Answers of the widget requests: the current weather (a JSONObject) goes to weatherCache and
 * updateTimes, the day list (a String, for the 2×4 and 4×4) to Widget24Provider.weekCache.
 * The widget is then drawn again from the caches.
 */
final class WeatherResponseListener implements Response.Listener {
    final WidgetSimpleOneProvider provider;
    final int appWidgetId;
    final Context context;

    WeatherResponseListener(WidgetSimpleOneProvider provider, int appWidgetId, Context context) {
        this.provider = provider;
        this.appWidgetId = appWidgetId;
        this.context = context;
    }

    @Override
    public final void onResponse(Object obj) {
        if (obj instanceof JSONObject) {
            CurrentWeather currentWeather = new CurrentWeather();
            try {
                currentWeather.fromJson((JSONObject) obj);
            } catch (JSONException e) {
                Log.e("WidgetProvider", e.toString());
                return;
            }
            WidgetSimpleOneProvider.updateTimes.put(appWidgetId, System.currentTimeMillis());
            WidgetSimpleOneProvider.weatherCache.put(appWidgetId, currentWeather);
        } else {
            List<WeekWeatherData> list = new Gson().fromJson((String) obj, new WeekWeatherListTypeToken().getType());
            ((Widget24Provider) provider).weekCache.put(appWidgetId, list);
        }
        provider.renderWidget(context, appWidgetId);
    }
}
