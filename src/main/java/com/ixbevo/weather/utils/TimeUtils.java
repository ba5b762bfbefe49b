package com.ixbevo.weather.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Clock texts of the main screen title.
 */
public class TimeUtils {

	/** "HH:mm", e.g. 7 and 5 give "07:05". */
	public static String formatClock(int hour, int minute) {
		return String.format(Locale.US, "%02d:%02d", hour, minute);
	}

	/**
	 * The server's update time (yyyy-MM-dd HH:mm) as "HH:mm发布"; null when it is missing or cannot
	 * be read.
	 */
	public static String formatUpTime(String upTime) {
		if (upTime == null) {
			return null;
		}
		try {
			SimpleDateFormat clock = new SimpleDateFormat("HH:mm", Locale.US);
			return clock.format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(upTime)) + "发布";
		} catch (ParseException e) {
			return null;
		}
	}
}
