/*
 * Builds the 2×4 widget on top of WidgetSimpleOneProvider. After the parent's own handling, it
 * queues a Volley request for the widget's saved coordinates. renderWidget(context, id) draws the
 * parent's current-weather view first. Then, when weekCache holds a non-empty list for that widget
 * id, a second pass fills up to five forecast rows and picks a background from the cached warning
 * text. That second pass is a partial update, so it must run after the parent's full render, and
 * getLayoutId decides both the layout and which background branch applies.
 */
package com.ixbevo.weather.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.android.volley.toolbox.StringRequest;
import com.ixbevo.weather.util.CityPrefixProvider;
import com.ixbevo.weather.util.RequestManager;
import com.ixbevo.weather.util.WeatherIconResolver;
import com.ixbevo.weather.util.WeatherUrlBuilder;
import com.ixbevo.weather.data.CurrentWeather;
import com.ixbevo.weather.data.WeekWeatherData;
import com.ixbevo.weather.data.WidgetData;
import com.qb.ad.sdk.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 2×4单元桌面控件
 */
public class Widget24Provider extends WidgetSimpleOneProvider {
    /**
     * Forecast lists keyed by appWidgetId; rendering reads them, and onWidgetRemoved drops the
     * entry so a removed widget's list does not linger.
     */
    SparseArray<List<WeekWeatherData>> weekCache = new SparseArray<>();

    @Override
    protected int getLayoutId() {
        return R.layout.widget_24_layout;
    }

    @Override
    protected final void onWidgetRemoved(int appWidgetId) {
        super.onWidgetRemoved(appWidgetId);
        weekCache.remove(appWidgetId);
    }

    @Override
    protected final void showDefaultView(Context context, int appWidgetId) {
        super.showDefaultView(context, appWidgetId);
        // Right after the placeholder is shown, a fetch starts with fromDefaultShow set to true.
        fetchWeather(context, true, appWidgetId);
    }

    @Override
    protected final boolean fetchWeather(Context context, boolean fromDefaultShow, int appWidgetId) {
        // When the parent's fetch returns true, this returns true at once and issues no request of
        // its own.
        if (super.fetchWeather(context, fromDefaultShow, appWidgetId)) {
            return true;
        }

        WidgetData widgetData = loadWidgetData(context, appWidgetId);
        String url;
        try {
            WeatherUrlBuilder.getInstance();
            // Longitude goes first, then latitude. A null widgetData or a coordinate that is not a
            // number throws, is caught, and ends the fetch with false and no request.
            url = WeatherUrlBuilder.buildUrl(Double.parseDouble(widgetData.getLng()), Double.parseDouble(widgetData.getLat()));
        } catch (Exception e) {
            return false;
        }

        // The response listener receives this provider, the widget id and the context; the error
        // listener gets only the provider.
        StringRequest allWeatherRequest = new StringRequest(url, new WeatherResponseListener(this, appWidgetId, context),
                new Widget24ErrorListener(this));

        RequestManager.getInstance(context).getRequestQueue().add(allWeatherRequest);

        // Returns false even after queuing the request; the result arrives later through the
        // listeners.
        return false;
    }

    @Override
    protected final void renderWidget(Context context, int id) {
        super.renderWidget(context, id);

        List<WeekWeatherData> weekWeatherData = weekCache.get(id);
        // A null or empty cached list leaves the parent's render as the only update.
        if (weekWeatherData != null && weekWeatherData.size() != 0) {
            renderWidget(context, id, weekWeatherData);
        }
    }

    protected void renderWidget(Context context, int id, List<WeekWeatherData> weekWeatherData) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());

        CurrentWeather currentWeather = getCachedWeather(id);
        if (currentWeather != null && !TextUtils.isEmpty(currentWeather.getWcn())) {
            // For the 4×4 layout, both views get widget_bg unless the warning mentions poor air
            // quality or rain, in which case both are cleared. Other layouts show a condition
            // image on widget_two_bg and fall back to widget_bg on the stub. Air quality is
            // checked before rain, so a warning containing both gets the air-quality image.
            switch (getLayoutId()) {
                case R.layout.widget_44_layout:
                    if (currentWeather.getWarn().contains("空气质量不太好") || currentWeather.getWarn().contains("雨")) {
                        views.setInt(R.id.widget_two_bg, "setBackgroundResource", 0);
                        views.setInt(R.id.widget_two_stub, "setBackgroundResource", 0);
                    } else {
                        views.setInt(R.id.widget_two_bg, "setBackgroundResource", R.drawable.widget_bg);
                        views.setInt(R.id.widget_two_stub, "setBackgroundResource", R.drawable.widget_bg);
                    }
                    break;
                default:
                    if (currentWeather.getWarn().contains("空气质量不太好")) {
                        views.setInt(R.id.widget_two_bg, "setBackgroundResource", com.ixbevo.weather.R.drawable.bg_aqi_42);
                        views.setInt(R.id.widget_two_stub, "setBackgroundResource", 0);
                    } else if (currentWeather.getWarn().contains("雨")) {
                        views.setInt(R.id.widget_two_bg, "setBackgroundResource", com.ixbevo.weather.R.drawable.bg_rain42);
                        views.setInt(R.id.widget_two_stub, "setBackgroundResource", 0);
                    } else {
                        views.setInt(R.id.widget_two_bg, "setBackgroundResource", 0);
                        views.setInt(R.id.widget_two_stub, "setBackgroundResource", R.drawable.widget_bg);
                    }
                    break;
            }
        }

        int[] titles = new int[]{R.id.week_title_1, R.id.week_title_2, R.id.week_title_3, R.id.week_title_4, R.id.week_title_5};
        int[] weathers = new int[]{R.id.week_weather_1, R.id.week_weather_2, R.id.week_weather_3, R.id.week_weather_4, R.id.week_weather_5};
        int[] temps = new int[]{R.id.week_temp_1, R.id.week_temp_2, R.id.week_temp_3, R.id.week_temp_4, R.id.week_temp_5};
        String[] weeks = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        // Stops at five rows or at the end of the list, whichever comes first.
        for (int i = 0; i < 5 && i < weekWeatherData.size(); i++) {
            WeekWeatherData weekWeatherDatum = weekWeatherData.get(i);
            try {
                calendar.setTime(sdf.parse(weekWeatherDatum.getTime()));
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
                // weeks: Sunday gives 0, 周日. If the date does not parse, the title is left
                // untouched but the icon and temperatures are still set.
                views.setTextViewText(titles[i], weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
            } catch (ParseException e) {
                //ignore
            }
            // The afternoon weather code is used when CityPrefixProvider reports afternoon,
            // otherwise the morning one.
            views.setImageViewResource(weathers[i], WeatherIconResolver.getIconResId(context,
                    CityPrefixProvider.isAfternoon(context) ? weekWeatherDatum.getWcode_pm() : weekWeatherDatum.getWcode_am(), "w"));
            // Casting truncates toward zero: tmin 3.7 and tmax 12.2 show as 3/12°, and -2.5 shows
            // as -2.
            views.setTextViewText(temps[i], (int) weekWeatherDatum.getTmin() + "/" + (int) weekWeatherDatum.getTmax() + "°");
        }

        // A partial update adds the rows to the current weather that renderWidget(context, id) pushed.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.partiallyUpdateAppWidget(id, views);
    }
}
