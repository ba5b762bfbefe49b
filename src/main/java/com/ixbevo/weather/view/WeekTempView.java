/*
 * Draws each day's highest temperature as an orange line and lowest as a blue line, with a dot and
 * a rounded "°" label at every point, over up to seven columns. Both lines share one vertical
 * scale running from the list's lowest minimum at the bottom to its highest maximum at the top.
 */
package com.ixbevo.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixbevo.weather.data.WeekWeatherData;

import java.util.List;

/**
 * The week's highest and lowest temperatures as two lines, one point per day column, each point
 * with its value.
 */
public class WeekTempView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<WeekWeatherData> days;

	public WeekTempView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<WeekWeatherData> days) {
		this.days = days;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (days == null || days.isEmpty()) return;
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (WeekWeatherData day : days) {
			min = Math.min(min, day.getTmin());
			max = Math.max(max, day.getTmax());
		}
		// With all temperatures equal the range is 1, so the division stays finite and every point
		// lands on top.
		float range = max > min ? max - min : 1f;
		float text = getHeight() / 8f;
		// At 160 px high: text 20, the plot starts at 40 and is 80 tall, so the maximum maps to y
		// 40 and the minimum to y 120.
		float top = text * 2, height = getHeight() - text * 4;
		float column = getWidth() / 7f;
		paint.setTextSize(text);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(text / 6);
		for (int line = 0; line < 2; line++) {
			paint.setColor(line == 0 ? 0xFFFB8045 : 0xFF3FA9F5);
			float lastX = 0, lastY = 0;
			for (int i = 0; i < days.size() && i < 7; i++) {
				float t = line == 0 ? days.get(i).getTmax() : days.get(i).getTmin();
				float x = column * (i + 0.5f);
				float y = top + (max - t) / range * height;
				if (i > 0) canvas.drawLine(lastX, lastY, x, y, paint);
				canvas.drawCircle(x, y, text / 4, paint);
				// Labels are white; the line colour is put back below so the next segment and dot
				// keep it.
				paint.setColor(Color.WHITE);
				// Maximum labels go above their point, minimum labels below it.
				canvas.drawText(Math.round(t) + "°", x, line == 0 ? y - text / 2 : y + text * 1.3f, paint);
				paint.setColor(line == 0 ? 0xFFFB8045 : 0xFF3FA9F5);
				lastX = x;
				lastY = y;
			}
		}
	}
}
