package com.ixbevo.weather.event;

/**
 * Mlog.currentWeather was replaced by a new load.
 */
public class CurrentWeatherUpdatedEvent {
}
