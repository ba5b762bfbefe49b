package com.ixbevo.weather.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixbevo.weather.TestSupport;
import com.ixbevo.weather.data.GLOBAL_DATA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class LocationReportServiceTest {

	/**
	 * System properties are shared across the whole process, so clearing them keeps later tests
	 * from seeing this position.
	 */
	@After
	public void tearDown() {
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
	}

	@Test
	public void locatesStoresReportsAndAnnounces() {
		TestSupport.startServer();
		System.setProperty("location.lat", "31.23");
		System.setProperty("location.lng", "121.47");
		Context app = RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous receiver increment a count held by the enclosing
		// method.
		int[] refreshes = {0};
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshes[0]++;
			}
		}, new IntentFilter("LOCATION_REFRESH_ACTION"));

		Robolectric.buildService(LocationReportService.class,
				new Intent(app, LocationReportService.class).setAction(LocationReportService.ACTION_LOC_OPEN)).create().startCommand(0, 1);
		// The server's string puts longitude first, "121.47,31.23", the reverse of the order the
		// properties are set in.
		TestSupport.waitFor(() -> "121.47,31.23".equals(WeatherServer.lastLocation()));
		GLOBAL_DATA data = GLOBAL_DATA.getInstance(app);
		assertEquals(31.23, data.getLat(), 1e-9);
		assertEquals(121.47, data.getLng(), 1e-9);
		// A second broadcast, as well as none, fails this.
		assertEquals(1, refreshes[0]);
	}
}
