package com.ixbevo.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixbevo.weather.data.RainData;

import java.util.ArrayList;

/**
 * The minute-level rain or snow of the next two hours: one bar per point of the series, scaled to
 * at least 1 mm/h, blue for rain and white for snow, with the first and last times under it.
 */
public class PageOneView extends View {

	public enum PageOneType {rain, snow, temp, aqi}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PageOneType pageType = PageOneType.rain;
	private ArrayList<RainData> rainData;

	public PageOneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageType(PageOneType pageType) {
		this.pageType = pageType;
		invalidate();
	}

	public void setRainData(ArrayList<RainData> rainData) {
		this.rainData = rainData;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (rainData == null || rainData.isEmpty()) return;
		float max = 1f;
		for (RainData point : rainData) max = Math.max(max, point.getValue());
		float text = getHeight() / 8f;
		float height = getHeight() - text * 1.5f;
		float step = (float) getWidth() / rainData.size();
		paint.setColor(pageType == PageOneType.snow ? Color.WHITE : 0xFF3FA9F5);
		for (int i = 0; i < rainData.size(); i++) {
			float top = height - rainData.get(i).getValue() / max * height;
			canvas.drawRect(step * i, top, step * (i + 1) - 1, height, paint);
		}
		paint.setColor(Color.WHITE);
		paint.setTextSize(text);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(rainData.get(0).getTime(), 0, getHeight() - text / 4, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(rainData.get(rainData.size() - 1).getTime(), getWidth(), getHeight() - text / 4, paint);
	}
}
