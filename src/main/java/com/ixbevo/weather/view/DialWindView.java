package com.ixbevo.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Wind speed of the selected hour on a 0-20 m/s dial, with a dot on the ring at the direction the
 * wind comes from (0 degrees at the top, clockwise).
 */
public class DialWindView extends DialView {

	private float direction;

	public DialWindView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(float wdir, float ws, String tip) {
		direction = wdir;
		show(ws / 20f, ws + "m/s", tip, 0xFF8FD100);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = radius();
		double angle = Math.toRadians(direction);
		canvas.drawCircle(getWidth() / 2f + (float) (r * Math.sin(angle)),
				getHeight() / 2f - (float) (r * Math.cos(angle)), r / 8, paint);
	}
}
