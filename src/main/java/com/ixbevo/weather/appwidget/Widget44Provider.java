/*
 * Gives the 4×4 widget the same fetching and forecast rows as Widget24Provider, with its own
 * layout. Because getLayoutId returns widget_44_layout, the parent's background switch takes its
 * 4×4 branch. After the parent has pushed its rows, this provider sends a second partial update.
 * That update sets the 4×4 backgrounds from the cached warning and places a rendered air-quality
 * chart bitmap in aqi_status.
 */
package com.ixbevo.weather.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.ixbevo.weather.data.CurrentWeather;
import com.ixbevo.weather.data.WeekWeatherData;
import com.qb.ad.sdk.R;

import java.util.List;

/**
 * 4×4单元桌面控件
 */
public class Widget44Provider extends Widget24Provider {

    @Override
    protected final int getLayoutId() {
        return R.layout.widget_44_layout;
    }

    @Override
    protected final void renderWidget(Context context, int id, List<WeekWeatherData> weekWeatherData) {
        // Runs the parent's rows and its partial update before this second RemoteViews is built.
        super.renderWidget(context, id, weekWeatherData);

        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // Unlike the parent, only a null check guards this block, so an empty wcn still picks a
        // background.
        CurrentWeather currentWeather = getCachedWeather(id);
        if (currentWeather != null) {
            // Air quality is checked before rain, so it wins when the warning mentions both. The
            // plain case restores widget_bg on the panels that the warning cases clear.
            if (currentWeather.getWarn().contains("空气质量不太好")) {
                views.setInt(R.id.widget_44_bg, "setBackgroundResource", com.ixbevo.weather.R.drawable.bg_aqi_44);
                views.setInt(R.id.widget_one_bg, "setBackgroundResource", 0);
                views.setInt(R.id.aqi_status, "setBackgroundResource", 0);
                views.setInt(R.id.widget_two_bg_stub, "setBackgroundResource", 0);
            } else if (currentWeather.getWarn().contains("雨")) {
                views.setInt(R.id.widget_44_bg, "setBackgroundResource", com.ixbevo.weather.R.drawable.bg_rain44);
                views.setInt(R.id.aqi_status, "setBackgroundResource", 0);
                views.setInt(R.id.widget_one_bg, "setBackgroundResource", 0);
                views.setInt(R.id.widget_two_bg_stub, "setBackgroundResource", 0);
            } else {
                views.setInt(R.id.widget_one_bg, "setBackgroundResource", R.drawable.widget_bg);
                views.setInt(R.id.widget_44_bg, "setBackgroundResource", 0);
                views.setInt(R.id.aqi_status, "setBackgroundResource", R.drawable.widget_bg);
                views.setInt(R.id.widget_two_bg_stub, "setBackgroundResource", R.drawable.widget_bg);
            }
        }

        // Sized from the whole screen: for 1080 by 2340 pixels at density 3 this gives 1080 - 60 =
        // 1020 by 780. That makes a bitmap of 1020 × 780 × 4 = 3,182,400 bytes in ARGB_8888.
        int width = (int) (metrics.widthPixels - 20 * metrics.density);
        int height = (int) (metrics.heightPixels / 3.0f);

        WidgetAqiView widgetAqiView = new WidgetAqiView(context);
        widgetAqiView.setData(weekWeatherData);
        // The view is never attached to a window, so it must be measured and laid out by hand.
        // Without this its width and height stay zero and its onDraw draws nothing.
        widgetAqiView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        widgetAqiView.layout(0, 0, width, height);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        widgetAqiView.draw(new Canvas(bitmap));
        views.setImageViewBitmap(R.id.aqi_status, bitmap);

        // A partial update adds these to what the parent pushed, instead of replacing it.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.partiallyUpdateAppWidget(id, views);
    }
}
