package com.ixbevo.weather.util;

import android.content.Context;

import java.util.Calendar;

public class CityPrefixProvider {

	/** Put before the located city where the front screen shows "©Skylark" while loading. */
	public static String getPrefix() {
		return "©";
	}

	/** From noon on the day's afternoon (pm) weather applies. */
	public static boolean isAfternoon(Context context) {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12;
	}
}
