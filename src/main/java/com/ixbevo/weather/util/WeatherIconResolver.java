package com.ixbevo.weather.util;

import android.content.Context;

/**
 * Weather icons are drawables named "weather" + two-digit code + style ("", "w" white, "b"
 * black); night icons put "n" before the style and exist only for some codes. Ids of 0 mean no
 * icon.
 */
public class WeatherIconResolver {

	public static int getIconResId(Context context, String wcode, String style) {
		return resolve(context, wcode, style, false);
	}

	/** The night icon where there is one, else the day icon. */
	public static int resolve(Context context, String wcode, String style, boolean night) {
		if (wcode == null) {
			return 0;
		}
		String code = wcode.trim().length() == 1 ? "0" + wcode.trim() : wcode.trim();
		int id = 0;
		if (night) {
			id = drawable(context, "weather" + code + "n" + style);
		}
		if (id == 0) {
			id = drawable(context, "weather" + code + style);
		}
		return id;
	}

	private static int drawable(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** Drawable name of a warning: its type (w4) and level (w6), e.g. warning_02_03. */
	public static String getWarningIconName(String w4, String w6) {
		return "warning_" + w4 + "_" + w6;
	}
}
