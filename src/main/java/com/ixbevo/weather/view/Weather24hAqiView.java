/*
 * Bar chart of hourly AQI. updateData parses each hour's aqi text into the aqis array, and onDraw
 * scales the bars against the largest value and colours each one by its AQI band.
 */
package com.ixbevo.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixbevo.weather.activities.FragmentTodayDetail;
import com.ixbevo.weather.data.CurrentWeather;

import java.util.List;

/**
 * The next 24 hours' AQI as bars in their colour bands, with the value at every third hour.
 */
public class Weather24hAqiView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float[] aqis;

	public Weather24hAqiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void updateData(List<CurrentWeather> hours) {
		aqis = new float[hours.size()];
		for (int i = 0; i < aqis.length; i++) {
			// Text that is not a number becomes NaN, and onDraw leaves an empty slot for that
			// hour.
			aqis[i] = DialView.number(hours.get(i).getAqi());
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (aqis == null || aqis.length == 0) return;
		// Starting at 1 avoids dividing by zero when every value is 0 or missing.
		float max = 1f;
		for (float aqi : aqis) if (aqi > max) max = aqi;
		float text = getHeight() / 10f;
		float height = getHeight() - text * 2;
		float step = (float) getWidth() / aqis.length;
		paint.setTextSize(text);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < aqis.length; i++) {
			if (Float.isNaN(aqis[i])) continue;
			// Example: a height of 200 gives text 20 and a usable height of 160. With a maximum of
			// 150, an AQI of 75 puts the top at 200 - 80 = 120. The tallest bar stops 40 px below
			// the top, leaving room for its label.
			float top = getHeight() - aqis[i] / max * height;
			paint.setColor(FragmentTodayDetail.aqiColor(aqis[i]));
			canvas.drawRect(step * i + 1, top, step * (i + 1) - 1, getHeight(), paint);
			// Labels go on slots 0, 3, 6 and so on, skipping any missing hour.
			if (i % 3 == 0) {
				paint.setColor(Color.WHITE);
				canvas.drawText(String.valueOf(Math.round(aqis[i])), step * (i + 0.5f), top - text / 4, paint);
			}
		}
	}
}
