/*
 * Draws up to seven days of AQI as vertical bars, one per column a seventh of the view wide,
 * scaled so the list's highest AQI reaches the full bar height. Each bar takes its colour from
 * FragmentTodayDetail.aqiColor, and its rounded value is drawn in white above it; setData stores
 * the list and invalidates so that onDraw runs again.
 */
package com.ixbevo.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixbevo.weather.activities.FragmentTodayDetail;
import com.ixbevo.weather.data.WeekWeatherData;

import java.util.List;

/**
 * The week's AQI as one bar per day column, in its colour band, with the value over it.
 */
public class WeekAqiView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<WeekWeatherData> days;

	public WeekAqiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<WeekWeatherData> days) {
		this.days = days;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (days == null || days.isEmpty()) return;
		// Starting at 1 keeps the division below finite when every AQI is 0.
		float max = 1f;
		for (WeekWeatherData day : days) max = Math.max(max, day.getAqi());
		float text = getHeight() / 5f;
		float column = getWidth() / 7f;
		// Leaves one and a half text heights for the labels: at 200 px high the text is 40, bars
		// reach 140, so the tallest top sits at 60 with its label baseline at 50.
		float height = getHeight() - text * 1.5f;
		paint.setTextSize(text);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < days.size() && i < 7; i++) {
			float aqi = days.get(i).getAqi();
			float x = column * (i + 0.5f);
			float top = getHeight() - aqi / max * height;
			paint.setColor(FragmentTodayDetail.aqiColor(aqi));
			// The bar is a third of its column wide, centred on x.
			canvas.drawRect(x - column / 6, top, x + column / 6, getHeight(), paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(String.valueOf(Math.round(aqi)), x, top - text / 4, paint);
		}
	}
}
