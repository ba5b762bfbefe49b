/*
 * Line chart of hourly temperature. updateData parses each hour's temp text, and onDraw places the
 * points between the lowest and highest values, joins them, and labels every third hour.
 */
package com.ixbevo.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixbevo.weather.data.CurrentWeather;

import java.util.List;

/**
 * The next 24 hours' temperature as a line, with the value at every third hour.
 */
public class Weather24hTempView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float[] temps;

	public Weather24hTempView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void updateData(List<CurrentWeather> hours) {
		temps = new float[hours.size()];
		for (int i = 0; i < temps.length; i++) {
			temps[i] = DialView.number(hours.get(i).getTemp());
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (temps == null || temps.length == 0) return;
		// Missing hours are left out of min and max; if every hour is missing, the drawing loop
		// below skips them all.
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (float t : temps) {
			if (Float.isNaN(t)) continue;
			min = Math.min(min, t);
			max = Math.max(max, t);
		}
		// When all values are equal, range is 1 and every point sits on the top line.
		float range = max > min ? max - min : 1f;
		float text = getHeight() / 10f;
		// Example: a height of 100 gives text 10, top 20 and a usable height of 70. For
		// temperatures from 10 to 20, 20 is drawn at y 20, 15 at y 55 and 10 at y 90.
		float top = text * 2, height = getHeight() - text * 3;
		float step = (float) getWidth() / temps.length;
		paint.setTextSize(text);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(text / 6);
		// A NaN lastX means no earlier point yet. Because missing hours are skipped without
		// resetting it, the line bridges straight across a gap.
		float lastX = Float.NaN, lastY = 0;
		for (int i = 0; i < temps.length; i++) {
			if (Float.isNaN(temps[i])) continue;
			float x = step * (i + 0.5f);
			float y = top + (max - temps[i]) / range * height;
			paint.setColor(0xFFFB8045);
			if (!Float.isNaN(lastX)) canvas.drawLine(lastX, lastY, x, y, paint);
			if (i % 3 == 0) {
				paint.setColor(Color.WHITE);
				// The label sits half a text height above its point.
				canvas.drawText(Math.round(temps[i]) + "°", x, y - text / 2, paint);
			}
			lastX = x;
			lastY = y;
		}
	}
}
