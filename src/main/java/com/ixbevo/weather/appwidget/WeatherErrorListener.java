package com.ixbevo.weather.appwidget;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class WeatherErrorListener implements Response.ErrorListener {
    final WidgetSimpleOneProvider provider;

    WeatherErrorListener(WidgetSimpleOneProvider provider) {
        this.provider = provider;
    }

    /**
     * Only logged: the widget keeps what it shows, and the refresh icon is put back by the
     * delayed task of setRefreshing.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e("WidgetProvider", "request failed", error);
    }
}
