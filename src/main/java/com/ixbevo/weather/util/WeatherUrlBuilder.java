package com.ixbevo.weather.util;

/**
 * Addresses of the weather server. The server is the system property weather.server, by default
 * http://127.0.0.1: plus the system property weather.port (8765). Coordinates go longitude first.
 */
public class WeatherUrlBuilder {

	private static WeatherUrlBuilder instance;

	public static synchronized WeatherUrlBuilder getInstance() {
		if (instance == null) {
			instance = new WeatherUrlBuilder();
		}
		return instance;
	}

	static String server() {
		return System.getProperty("weather.server",
				"http://127.0.0.1:" + System.getProperty("weather.port", "8765"));
	}

	private static String url(String path, Object lng, Object lat) {
		return server() + path + "?lng=" + lng + "&lat=" + lat;
	}

	/** Current weather. */
	public static String buildWeatherUrl(String lng, String lat) {
		return url("/weather", lng, lat);
	}

	/** Today's panel. */
	public static String buildTodayUrl(double lng, double lat) {
		return url("/today", lng, lat);
	}

	/** Day list of the week (week summary, the 2x4 and 4x4 widgets). */
	public static String buildUrl(double lng, double lat) {
		return url("/week", lng, lat);
	}

	/** Day list of the week, no place given. */
	public static String build() {
		return server() + "/week";
	}

	/** Hours of the week (week detail). */
	public static String buildWeekUrl(double lng, double lat) {
		return url("/weekhours", lng, lat);
	}

	/** Hours of the week, no place given. */
	public static String buildWeekDefaultUrl() {
		return server() + "/weekhours";
	}

	/** Next 24 hours. */
	public static String build24hUrl(String lng, String lat) {
		return url("/hours24", lng, lat);
	}

	/** Rain of the coming hours. */
	public static String buildDailyAqiUrl(String lng, String lat) {
		return url("/rain", lng, lat);
	}

	public String getVersionUrl() {
		return server() + "/version";
	}

	/** Push settings; the caller appends "?s<type>=<0/1>". */
	public static String getSettingsUrl() {
		return server() + "/pushsetting";
	}

	/** Weather report, form POST. */
	public static String getReportUrl() {
		return server() + "/report";
	}

	/** Location report of the location service. */
	public static String getLocationUrl() {
		return server() + "/location";
	}
}
