package com.ixbevo.weather.event;

/**
 * One of the main screen's loads finished (successfully or not).
 */
public class DataRefreshedEvent {
}
