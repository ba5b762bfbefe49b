package com.ixbevo.weather.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The animated weather background behind the main screen. Its background is a
 * WeatherBackgroundDrawable, redrawn about 20 times a second while the view draws.
 */
public class WeatherAnimView extends ImageView {

	public WeatherAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the weather of the code for a place: night is told from the local solar time at the
	 * longitude (18:00 to 6:00). The animation alpha is kept.
	 */
	public void setWeather(double lat, double lng, int wcode) {
		double solarHour = ((System.currentTimeMillis() / 3600000.0 + lng / 15) % 24 + 24) % 24;
		WeatherBackgroundDrawable background = new WeatherBackgroundDrawable(WeatherBackgroundDrawable.kindOf(wcode),
				solarHour < 6 || solarHour >= 18);
		Drawable old = getBackground();
		if (old instanceof WeatherBackgroundDrawable) {
			background.setAnimAlpha(((WeatherBackgroundDrawable) old).getAnimAlpha());
		}
		setBackground(background);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getBackground() instanceof WeatherBackgroundDrawable) {
			postInvalidateDelayed(50);
		}
	}
}
