/*
 * Captures List<WeekWeatherData> as a runtime type for Gson list parsing.
 */
package com.ixbevo.weather.activities;

import com.google.gson.reflect.TypeToken;
import com.ixbevo.weather.data.WeekWeatherData;

import java.util.List;

public final class WeekWeatherListTypeToken extends TypeToken<List<WeekWeatherData>> {
}
