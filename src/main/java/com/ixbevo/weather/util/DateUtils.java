package com.ixbevo.weather.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtils {

	/** Whole days from start to end, both parsed with format; negative when end is earlier. */
	public static int daysBetween(String start, String end, SimpleDateFormat format) throws ParseException {
		long diff = format.parse(end).getTime() - format.parse(start).getTime();
		return (int) Math.round(diff / (24 * 3600 * 1000d));
	}
}
