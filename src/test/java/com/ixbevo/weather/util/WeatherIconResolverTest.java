/*
 * Checks how WeatherIconResolver turns a weather code and a style suffix into a drawable id. It
 * covers the "w" and "b" style variants, the night or day choice made by resolve's boolean, and a
 * result of 0 for a code with no icon.
 */
package com.ixbevo.weather.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.qb.ad.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherIconResolverTest {

	@Test
	public void picksStyleAndNightAndFallsBack() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(R.drawable.weather05w, WeatherIconResolver.getIconResId(context, "05", "w"));
		// The code written without its leading zero still finds weather05b.
		assertEquals(R.drawable.weather05b, WeatherIconResolver.getIconResId(context, "5", "b"));
		// With an empty style, true selects the night icon with the "n" suffix and false selects
		// the plain day icon.
		assertEquals(R.drawable.weather13n, WeatherIconResolver.resolve(context, "13", "", true));
		assertEquals(R.drawable.weather13, WeatherIconResolver.resolve(context, "13", "", false));
		// No night icon for overcast: the day icon is used.
		assertEquals(R.drawable.weather02, WeatherIconResolver.resolve(context, "02", "", true));
		// An unknown code has no icon; callers then show weather00.
		assertEquals(0, WeatherIconResolver.getIconResId(context, "99", "w"));
	}
}
