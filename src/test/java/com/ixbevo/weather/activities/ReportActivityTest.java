/*
 * Checks the weather report screen. It shows the place passed in, or the device address from
 * GLOBAL_DATA when none is passed, lets the user pick a weather type on the wheel and at most one
 * warning in the grid, and posts them. A listener on the shared request queue records each queued
 * request, so tests can read the sent form body even when the server is unreachable.
 */
package com.ixbevo.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ixbevo.weather.TestSupport;
import com.ixbevo.weather.data.GLOBAL_DATA;
import com.ixbevo.weather.data.PoiInfo;
import com.ixbevo.weather.util.RequestManager;
import com.ixbevo.weather.view.WheelView;
import com.qb.ad.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
	private final List<Request<?>> sent = new ArrayList<>();
	/**
	 * Only queue events are kept, so sent holds requests in the order they were submitted.
	 */
	private final RequestQueue.RequestEventListener capture = (request, event) -> {
		if (event == RequestQueue.RequestEvent.REQUEST_QUEUED)
			sent.add(request);
	};

	@Before
	public void setUp() {
		TestSupport.startServer();
		GLOBAL_DATA data = GLOBAL_DATA.getInstance(RuntimeEnvironment.getApplication());
		data.setLat("39.9087");
		data.setLng("116.3975");
		data.setAddr("北京市城中区人民路1号");
		// The queue is reached through the application-wide RequestManager, so the listener is
		// added per test and removed in tearDown, which stops it from recording later tests'
		// requests.
		RequestManager.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().addRequestEventListener(capture);
	}

	@After
	public void tearDown() {
		RequestManager.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().removeRequestEventListener(capture);
		System.clearProperty("weather.server");
	}

	private static ReportActivity open(PoiInfo poi) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("ACTION_REPORT_WEATHER", poi);
		ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private String body() throws Exception {
		// The body of the first recorded request, decoded as UTF-8 so its form fields can be
		// searched.
		return new String(sent.get(0).getBody(), StandardCharsets.UTF_8);
	}

	@Test
	public void reportsThePickedPlaceWithWeatherAndWarning() throws Exception {
		PoiInfo poi = new PoiInfo();
		poi.setAddress("上海市城中区人民路9号");
		poi.setLat("31.2304");
		poi.setLng("121.4737");
		ReportActivity activity = open(poi);
		assertEquals(poi.getAddress(), ((TextView) activity.findViewById(R.id.report_title)).getText().toString());

		// Changing the place opens the map in report mode.
		activity.findViewById(R.id.report_loc).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertTrue(map.getBooleanExtra("ACTION_REPORT_WEATHER", false));

		WheelView wheel = activity.findViewById(R.id.wheel);
		// The test treats the wheel as five item rows high and scrolls a third of an item past
		// item 3; after 500 ms the wheel settles back on item 3, which becomes weatherType.
		int itemHeight = wheel.getHeight() / 5;
		wheel.scrollTo(0, itemHeight * 3 + itemHeight / 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("the wheel settles on rain", 3, activity.weatherType);

		GridView grid = activity.findViewById(R.id.report_warning);
		// Tapping the same warning twice leaves no choice, so alarmType returns to -1.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 0, 0);
		assertEquals("a second tap clears the choice", -1, activity.alarmType);
		// Position 4 is sent as alarm=5, one more than its grid position.
		grid.performItemClick(null, 4, 4);

		activity.findViewById(R.id.report_submit).performClick();
		TestSupport.waitFor(activity::isFinishing);
		assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
		String body = body();
		// The coordinates sent are the picked place's, in the lon and lat fields.
		assertTrue(body, body.contains("lon=121.4737") && body.contains("lat=31.2304"));
		assertTrue(body, body.contains("weather=3") && body.contains("alarm=5"));
	}

	@Test
	public void aFailedSubmitSaysSoAndStays() throws Exception {
		System.setProperty("weather.server", "http://127.0.0.1:1");
		// With no place passed, the title and the sent coordinates come from GLOBAL_DATA, and
		// alarm=0 means no warning was chosen.
		ReportActivity activity = open(null);
		assertEquals("北京市城中区人民路1号", ((TextView) activity.findViewById(R.id.report_title)).getText().toString());
		activity.findViewById(R.id.report_submit).performClick();
		TestSupport.waitFor(() -> "上报失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// A failed submit keeps the screen open for another try.
		assertFalse(activity.isFinishing());
		String body = body();
		assertTrue(body, body.contains("lon=116.3975") && body.contains("lat=39.9087") && body.contains("alarm=0"));
	}

	@Test
	public void withoutNetworkNothingIsSent() {
		ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(manager).setActiveNetworkInfo(null);
		ReportActivity activity = open(null);
		activity.findViewById(R.id.report_submit).performClick();
		assertEquals(activity.getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
		// The network check runs before anything is queued, so no request reaches the listener.
		assertTrue(sent.isEmpty());
	}
}
