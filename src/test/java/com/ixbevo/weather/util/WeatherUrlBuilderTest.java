package com.ixbevo.weather.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class WeatherUrlBuilderTest {

	@After
	public void clearSetting() {
		System.clearProperty("weather.server");
	}

	@Test
	public void serverComesFromTheSettingAndLongitudeGoesFirst() {
		System.setProperty("weather.server", "http://10.0.2.2:9000");
		assertEquals("http://10.0.2.2:9000/today?lng=116.4&lat=39.9", WeatherUrlBuilder.buildTodayUrl(116.4, 39.9));
		assertEquals("http://10.0.2.2:9000/weather?lng=116.4&lat=39.9",
				WeatherUrlBuilder.buildWeatherUrl("116.4", "39.9"));
		assertEquals("http://10.0.2.2:9000/hours24?lng=116.4&lat=39.9", WeatherUrlBuilder.build24hUrl("116.4", "39.9"));
	}

	@Test
	public void withoutTheSettingTheServerIsThisMachineOnTheWeatherPort() {
		assertEquals("http://127.0.0.1:" + System.getProperty("weather.port", "8765") + "/version",
				WeatherUrlBuilder.getInstance().getVersionUrl());
	}
}
