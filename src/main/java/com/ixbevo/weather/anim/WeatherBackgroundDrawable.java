package com.ixbevo.weather.anim;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Main screen background: a gradient coloured by the kind of weather and the time of day, with
 * moving marks (sun or moon, clouds, rain, snow, fog, dust) drawn over it at the animation alpha.
 */
public class WeatherBackgroundDrawable extends Drawable {
	static final int CLEAR = 0, CLOUD = 1, RAIN = 2, SNOW = 3, FOG = 4, DUST = 5;
	/** Top and bottom colour of each kind by day; night uses NIGHT for every kind but fog and dust. */
	private static final int[][] DAY = {{0xFF3A8FD9, 0xFF9CCBF0}, {0xFF6F8499, 0xFFA9B6C2}, {0xFF3E4C5C, 0xFF6F7F8F},
			{0xFF8FA3B8, 0xFFDDE6EE}, {0xFF8C8C84, 0xFFC4C2B8}, {0xFF9A7B4F, 0xFFD2B48C}};
	private static final int[] NIGHT = {0xFF0B1A33, 0xFF24406B};

	final int kind;
	final boolean night;
	private int animAlpha = 255;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WeatherBackgroundDrawable(int kind, boolean night) {
		this.kind = kind;
		this.night = night;
	}

	/** Kind of weather for a weather code (00 clear ... 53 haze); unknown codes count as clear. */
	static int kindOf(int wcode) {
		if (wcode == 1 || wcode == 2) return CLOUD;
		if (wcode == 6 || (wcode >= 13 && wcode <= 17) || (wcode >= 26 && wcode <= 28)) return SNOW;
		if ((wcode >= 3 && wcode <= 12) || wcode == 19 || (wcode >= 21 && wcode <= 25)) return RAIN;
		if (wcode == 18 || wcode == 53) return FOG;
		if (wcode == 20 || (wcode >= 29 && wcode <= 31)) return DUST;
		return CLEAR;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		int[] colors = night && kind != FOG && kind != DUST ? NIGHT : DAY[kind];
		paint.setShader(new LinearGradient(0, b.top, 0, b.bottom, colors[0], colors[1], Shader.TileMode.CLAMP));
		canvas.drawRect(b, paint);
		paint.setShader(null);
		drawAnim(canvas);
	}

	/** Draws only the moving marks of the current frame within the bounds. */
	public void drawAnim(Canvas canvas) {
		Rect b = getBounds();
		if (b.isEmpty()) return;
		long t = SystemClock.uptimeMillis();
		paint.setColor(kind == DUST ? 0xFFF3E2C0 : 0xFFFFFFFF);
		paint.setAlpha(animAlpha * (kind == CLEAR || kind == SNOW ? 220 : 150) / 255);
		paint.setStrokeWidth(3);
		if (kind == CLEAR) {
			float r = b.width() / 8f * (1 + 0.05f * (float) Math.sin(t / 600.0));
			canvas.drawCircle(b.right - b.width() / 5f, b.top + b.width() / 5f, r, paint);
			return;
		}
		int count = kind == CLOUD || kind == FOG ? 5 : 40;
		for (int i = 0; i < count; i++) {
			float x = b.left + (i * 37 % 100) / 100f * b.width();
			float y = b.top + (i * 61 % 100) / 100f * b.height();
			if (kind == RAIN) {
				y = b.top + (y - b.top + t * 0.8f) % b.height();
				canvas.drawLine(x, y, x - 6, y + 30, paint);
			} else if (kind == SNOW) {
				y = b.top + (y - b.top + t * 0.08f) % b.height();
				canvas.drawCircle(x, y, 5, paint);
			} else if (kind == DUST) {
				x = b.left + (x - b.left + t * 0.3f) % b.width();
				canvas.drawCircle(x, y, 2, paint);
			} else {
				x = b.left + (x - b.left + t * 0.02f) % b.width();
				canvas.drawOval(x - b.width() / 4f, y - 30, x + b.width() / 4f, y + 30, paint);
			}
		}
	}

	public int getAnimAlpha() {
		return animAlpha;
	}

	public void setAnimAlpha(int animAlpha) {
		this.animAlpha = animAlpha;
		invalidateSelf();
	}

	@Override
	public void setAlpha(int alpha) {
		setAnimAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}
}
