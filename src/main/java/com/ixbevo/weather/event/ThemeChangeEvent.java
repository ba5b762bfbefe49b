package com.ixbevo.weather.event;

/**
 * The weather animation theme was changed.
 */
public class ThemeChangeEvent {
}
