package com.ixbevo.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * What the four week-detail dials share: an arc filled to a fraction of its range, the value in the
 * middle and the tip text under it.
 */
abstract class DialView extends View {

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float fraction;
	private String value = "";
	private String tip;
	private int color = Color.WHITE;

	DialView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void show(float fraction, String value, String tip, int color) {
		this.fraction = Math.max(0f, Math.min(1f, fraction));
		this.value = value;
		this.tip = tip;
		this.color = color;
		invalidate();
	}

	/** A number from the server's text, or NaN when it holds none. */
	static float number(String text) {
		try {
			return Float.parseFloat(text);
		} catch (Exception e) {
			return Float.NaN;
		}
	}

	float radius() {
		return Math.min(getWidth(), getHeight()) * 0.4f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = radius();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r / 6);
		paint.setColor(0x33FFFFFF);
		canvas.drawArc(oval, 135, 270, false, paint);
		paint.setColor(color);
		canvas.drawArc(oval, 135, 270 * fraction, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		paint.setTextSize(r / 2);
		canvas.drawText(value, cx, cy + r / 6, paint);
		if (tip != null) {
			paint.setTextSize(r / 4);
			canvas.drawText(tip, cx, cy + r * 0.6f, paint);
		}
	}
}
