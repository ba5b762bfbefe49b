package com.ixbevo.weather.activities;

import static com.ixbevo.weather.TestSupport.drawnTexts;
import static com.ixbevo.weather.TestSupport.fetch;
import static com.ixbevo.weather.TestSupport.swipe;
import static com.ixbevo.weather.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.TestSupport;
import com.ixbevo.weather.data.CurrentWeather;
import com.ixbevo.weather.event.DataRefreshedEvent;
import com.ixbevo.weather.event.LocationEvent;
import com.ixbevo.weather.util.WeatherIconResolver;
import com.ixbevo.weather.util.WeatherUrlBuilder;
import com.qb.ad.sdk.R;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The four main-screen panels hosted as the main screen hosts them, loading from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainPanelsTest {

	private static final int TODAY = 1, HOURS = 2, WEEK = 3;
	private static final double[][] PLACES = {{39.90, 116.40}, {22.54, 114.06}};
	private static final int[] TITLES = {R.id.week_title_1, R.id.week_title_2, R.id.week_title_3, R.id.week_title_4,
			R.id.week_title_5, R.id.week_title_6, R.id.week_title_7};
	private static final int[] WINDS = {R.id.week_wind_title_1, R.id.week_wind_title_2, R.id.week_wind_title_3,
			R.id.week_wind_title_4, R.id.week_wind_title_5, R.id.week_wind_title_6, R.id.week_wind_title_7};
	private static final int[] DAY_ICONS = {R.id.week_day_weather_1, R.id.week_day_weather_2, R.id.week_day_weather_3,
			R.id.week_day_weather_4, R.id.week_day_weather_5, R.id.week_day_weather_6, R.id.week_day_weather_7};

	public static class Recorder {
		int refreshed;

		@Subscribe
		public void onRefreshed(DataRefreshedEvent event) {
			refreshed++;
		}
	}

	private final Recorder recorder = new Recorder();
	private ActivityController<FragmentActivity> controller;
	private FragmentActivity activity;
	private FragmentTodayDetail today = new FragmentTodayDetail();
	private Fragment24Detail hours = new Fragment24Detail();
	private FragmentWeekSummary summary = new FragmentWeekSummary();

	@Before
	public void setUp() {
		TestSupport.startServer();
		Mlog.getBus().register(recorder);
		controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		activity = controller.get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		for (int id : new int[]{TODAY, HOURS, WEEK}) {
			FrameLayout container = new FrameLayout(activity);
			container.setId(id);
			root.addView(container);
		}
		activity.setContentView(root);
		activity.getSupportFragmentManager().beginTransaction()
				.add(TODAY, today).add(HOURS, hours).add(WEEK, summary).commitNow();
	}

	@After
	public void tearDown() {
		controller.destroy();
		Mlog.getBus().unregister(recorder);
		TestSupport.clearMlog();
		System.clearProperty("weather.server");
	}

	@Test
	public void panelsShowTheServersWeatherForEachPlace() throws Exception {
		// The 24-hour panel redraws only once some current weather exists (Fragment24Detail.updateViews).
		Mlog.currentWeather = new CurrentWeather();
		for (double[] place : PLACES) {
			load(place[0], place[1]);
			checkToday(place[0], place[1]);
			check24Hours(place[0], place[1]);
			checkWeekSummary(place[0], place[1]);
		}
	}

	@Test
	public void swipeShowsTheCommentsUntilFourSecondsPassOrAnotherSwipe() {
		View root = today.getView();
		View weather = root.findViewById(R.id.weather_content);
		View comments = root.findViewById(R.id.comment_content);
		swipe(root, 200, 0);
		idle(1000);
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(weather.getVisibility(), comments.getVisibility()));
		idle(4000);
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(weather.getVisibility(), comments.getVisibility()));

		swipe(root, -200, 0);
		idle(1000);
		assertEquals(View.VISIBLE, comments.getVisibility());
		swipe(root, 200, 0);
		idle(1000);
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(weather.getVisibility(), comments.getVisibility()));
		// An up or down drag is the scrolling's, not the panel's.
		swipe(root, 10, 200);
		idle(1000);
		assertEquals(View.VISIBLE, weather.getVisibility());
	}

	@Test
	public void failedRequestsLeaveThePanelsAsTheyWereAndStillEndTheRefresh() throws Exception {
		load(PLACES[0][0], PLACES[0][1]);
		View todayView = today.getView(), hoursView = hours.getView(), weekView = summary.getView();
		List<String> before = Arrays.asList(text(todayView, R.id.temp), text(todayView, R.id.weather_desc),
				text(hoursView, R.id.weather_24h_desc), text(weekView, WINDS[2]));
		List<String> graph = drawnTexts(weekView.findViewById(R.id.week_temp_graph));

		System.setProperty("weather.server", "http://127.0.0.1:1");
		recorder.refreshed = 0;
		Mlog.getBus().post(new LocationEvent(PLACES[1][0], PLACES[1][1]));
		TestSupport.waitFor(() -> recorder.refreshed == 3);
		idle(500);

		assertEquals(3, recorder.refreshed);
		assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
		assertEquals(before, Arrays.asList(text(todayView, R.id.temp), text(todayView, R.id.weather_desc),
				text(hoursView, R.id.weather_24h_desc), text(weekView, WINDS[2])));
		assertEquals(graph, drawnTexts(weekView.findViewById(R.id.week_temp_graph)));
	}

	private void load(double lat, double lng) {
		recorder.refreshed = 0;
		summary.weekData = null;
		Mlog.getBus().post(new LocationEvent(lat, lng));
		TestSupport.waitFor(() -> recorder.refreshed == 3 && summary.weekData != null);
	}

	private void checkToday(double lat, double lng) throws Exception {
		JSONObject now = new JSONObject(fetch(WeatherUrlBuilder.buildTodayUrl(lng, lat)));
		View view = today.getView();
		float temp = Float.parseFloat(now.getString("temp"));
		assertEquals(String.valueOf(Math.abs((int) temp)), text(view, R.id.temp));
		assertEquals(temp < 0 ? View.VISIBLE : View.GONE, view.findViewById(R.id.temp_sign).getVisibility());
		assertEquals(now.getString("wcn"), text(view, R.id.weather_desc));
		assertEquals(now.getString("aqi"), text(view, R.id.weather_aqi));
		assertEquals("  " + now.getString("wdirDesc") + "  " + now.getString("wind"), text(view, R.id.weather_wind));
		JSONArray wtxt = new JSONArray(now.getString("wtxt"));
		assertEquals(wtxt.getJSONObject(0).getString("text") + "\n" + wtxt.getJSONObject(1).getString("text") + "\n"
				+ wtxt.getJSONObject(2).getString("text"), text(view, R.id.comment_text));
		assertEquals("日出   " + now.getString("sunrise"), text(view, R.id.sunrise_time));
		assertEquals(now.getString("sunset") + "   日落", text(view, R.id.sunset_time));
	}

	private void check24Hours(double lat, double lng) throws Exception {
		JSONObject rain = new JSONObject(fetch(WeatherUrlBuilder.buildDailyAqiUrl(lng + "", lat + "")));
		JSONObject first = new JSONObject(fetch(WeatherUrlBuilder.build24hUrl(lng + "", lat + ""))).getJSONArray("W_24h").getJSONObject(0);
		JSONArray series = rain.getJSONArray("series");
		View view = hours.getView();
		// The page is chosen from the data: rain or snow when some falls, else by the first hour's AQI.
		int page = series.length() > 0 ? R.id.weather_near
				: Float.parseFloat(first.getString("aqi")) >= 100 ? R.id.weather_24h_aqi_view : R.id.weather_24h_temp_view;
		assertEquals(View.VISIBLE, view.findViewById(page).getVisibility());

		view.findViewById(R.id.weather_24h_temp).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.weather_24h_temp_view).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.weather_near).getVisibility());
		assertEquals(Math.round(Float.parseFloat(first.getString("temp"))) + "°",
				drawnTexts(view.findViewById(R.id.weather_24h_temp_view)).get(0));
		view.findViewById(R.id.weather_24h_aqi).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.weather_24h_aqi_view).getVisibility());
		assertEquals("24小时空气质量预报", text(view, R.id.weather_24h_desc));
		assertEquals(first.getString("aqi"), drawnTexts(view.findViewById(R.id.weather_24h_aqi_view)).get(0));
		view.findViewById(R.id.weather_24h_near).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.weather_near).getVisibility());
		assertEquals(rain.getString("msg"), text(view, R.id.rain_desc));
		assertEquals(Color.WHITE, ((TextView) view.findViewById(R.id.weather_24h_near)).getCurrentTextColor());
		if (series.length() > 0) {
			assertEquals(series.getJSONObject(0).getString("time"), drawnTexts(view.findViewById(R.id.weather_view)).get(0));
		}
	}

	private void checkWeekSummary(double lat, double lng) throws Exception {
		JSONArray days = new JSONArray(fetch(WeatherUrlBuilder.buildUrl(lng, lat)));
		View view = summary.getView();
		String[] weekNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		List<String> temps = new ArrayList<>(), lows = new ArrayList<>(), aqis = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			JSONObject day = days.getJSONObject(i);
			Calendar date = Calendar.getInstance();
			date.setTime(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(day.getString("time")));
			assertEquals(i == 0 ? "昨天" : i == 1 ? "今天" : weekNames[date.get(Calendar.DAY_OF_WEEK) - 1], text(view, TITLES[i]));
			assertEquals(day.getString("wdirdesc") + "\n" + day.getString("wclass"), text(view, WINDS[i]));
			assertEquals(WeatherIconResolver.resolve(activity, day.getString("wcode_am"), "", false),
					shadowOf(((ImageView) view.findViewById(DAY_ICONS[i])).getDrawable()).getCreatedFromResId());
			temps.add(Math.round((float) day.getDouble("tmax")) + "°");
			lows.add(Math.round((float) day.getDouble("tmin")) + "°");
			aqis.add(String.valueOf(day.getInt("aqi")));
		}
		temps.addAll(lows);
		assertEquals(temps, drawnTexts(view.findViewById(R.id.week_temp_graph)));
		assertEquals(aqis, drawnTexts(view.findViewById(R.id.week_aqi_graph)));
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
