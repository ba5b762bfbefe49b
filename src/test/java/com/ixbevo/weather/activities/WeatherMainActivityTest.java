/*
 * Runs the main weather screen end to end under Robolectric, with the location service created and
 * the test server answering. It checks what the today, 24-hour and week panels show against the
 * server's own JSON, fetched again through WeatherUrlBuilder and TestSupport.fetch. The position
 * comes from system properties set by locateAt; startAt waits until lastUpdateTime and
 * Mlog.currentWeather show that loading has ended. Each started activity is kept so tearDown can
 * destroy it along with the service. Timed behaviour is driven with the main looper's clock, and
 * with real sleeps only where the screen compares wall time.
 */
package com.ixbevo.weather.activities;

import static com.ixbevo.weather.TestSupport.drawnTexts;
import static com.ixbevo.weather.TestSupport.fetch;
import static com.ixbevo.weather.TestSupport.swipe;
import static com.ixbevo.weather.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbevo.storage.PoiStore;
import com.ixbevo.weather.AppStart;
import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.TestSupport;
import com.ixbevo.weather.anim.WeatherBackgroundDrawable;
import com.ixbevo.weather.data.GLOBAL_DATA;
import com.ixbevo.weather.data.NowAlarm;
import com.ixbevo.weather.data.PoiInfo;
import com.ixbevo.weather.event.LocationEvent;
import com.ixbevo.weather.event.WeekSelectEvent;
import com.ixbevo.weather.service.LocationReportService;
import com.ixbevo.weather.util.WeatherIconResolver;
import com.ixbevo.weather.util.WeatherUrlBuilder;
import com.qb.ad.sdk.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The main screen as the app runs it: the location service running, the stand-in server answering. */
@RunWith(RobolectricTestRunner.class)
public class WeatherMainActivityTest {
	/** Beijing: no warnings at the stand-in; Shenzhen: two. */
	private static final String[] CALM = {"39.90", "116.40"}, WARNED = {"22.53", "114.06"};

	/**
	 * The seven day columns of the week summary in display order, starting from yesterday;
	 * checkWeekSummary pairs index i with day i of the server list.
	 */
	private static final int[] TITLES = {R.id.week_title_1, R.id.week_title_2, R.id.week_title_3, R.id.week_title_4,
			R.id.week_title_5, R.id.week_title_6, R.id.week_title_7};
	private static final int[] WINDS = {R.id.week_wind_title_1, R.id.week_wind_title_2, R.id.week_wind_title_3,
			R.id.week_wind_title_4, R.id.week_wind_title_5, R.id.week_wind_title_6, R.id.week_wind_title_7};
	private static final int[] DAY_ICONS = {R.id.week_day_weather_1, R.id.week_day_weather_2, R.id.week_day_weather_3,
			R.id.week_day_weather_4, R.id.week_day_weather_5, R.id.week_day_weather_6, R.id.week_day_weather_7};

	/**
	 * Each controller built by start(); tearDown destroys them all so they leave the bus.
	 */
	private final List<ActivityController<?>> started = new ArrayList<>();
	private ServiceController<LocationReportService> service;

	@Before
	public void setUp() {
		// A static: it outlives the screens of the test before.
		WeatherMainActivity.lastLocateTime = -1;
		TestSupport.startServer();
		// Only onCreate runs for the service; withoutPosition destroys it and builds a new one to
		// simulate a fix that arrives late.
		service = Robolectric.buildService(LocationReportService.class).create();
	}

	/** Activities leave the bus, which outlives the test, as they do when destroyed. */
	@After
	public void tearDown() {
		for (ActivityController<?> controller : started) {
			controller.pause().stop().destroy();
		}
		service.destroy();
		// The location and server overrides are system properties, which persist across tests
		// unless they are cleared.
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
		System.clearProperty("weather.server");
		TestSupport.clearMlog();
	}

	private static void locateAt(String[] place) {
		// Must be set before a screen, or a newly created service, needs a position.
		System.setProperty("location.lat", place[0]);
		System.setProperty("location.lng", place[1]);
	}

	/** Starts the main screen where the device stands and waits until its three panels have loaded. */
	private WeatherMainActivity start() {
		ActivityController<WeatherMainActivity> controller = Robolectric.buildActivity(WeatherMainActivity.class).setup();
		// Kept so that tearDown can destroy this screen as well.
		started.add(controller);
		return controller.get();
	}

	private WeatherMainActivity startAt(String[] place) {
		locateAt(place);
		WeatherMainActivity activity = start();
		// Loading counts as finished once the screen has stamped lastUpdateTime and the today
		// answer is stored in Mlog.currentWeather; waitFor polls both.
		TestSupport.waitFor(() -> activity.lastUpdateTime != -1 && Mlog.currentWeather != null);
		return activity;
	}

	private static int resOf(ImageView view) {
		// Compares the resource id that the shadow records for the drawable, since drawables carry
		// no id of their own.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheLocatedPlaceWithoutATap() throws Exception {
		WeatherMainActivity activity = startAt(CALM);
		GLOBAL_DATA data = GLOBAL_DATA.getInstance(activity);
		// The located position reaches GLOBAL_DATA as a number: the property string 39.90 reads
		// back as 39.90.
		assertEquals(39.90, data.getLat(), 1e-9);
		assertEquals(data.getLocatedCity(), text(activity.rootView, R.id.title_city));
		assertEquals(data.getLocatedAddr(), text(activity.rootView, R.id.title_location));
		// The update stamp is filled in after the today answer arrives, so the test first waits
		// for its 发布 suffix.
		TestSupport.waitFor(() -> text(activity.rootView, R.id.title_update_time).endsWith("发布"));
		String upTime = Mlog.currentWeather.getUpTime();
		// The label drops the first 11 characters of the server's up time and appends 发布.
		assertEquals(upTime.substring(11) + "发布", text(activity.rootView, R.id.title_update_time));
		assertTrue(text(activity.rootView, R.id.title_time).matches("\\d\\d:\\d\\d"));
		// This place has no warnings, so the icon stays gone.
		assertEquals(View.GONE, activity.findViewById(R.id.weather_warning).getVisibility());
		assertTrue(activity.findViewById(R.id.weather_anim).getBackground() instanceof WeatherBackgroundDrawable);

		// the three panels, as the screen joins them
		checkToday(panel(activity, R.id.weather_today), 39.90, 116.40);
		// Each check taps the panel's own views and compares them with a fresh fetch of the same
		// URL.
		check24Hours(panel(activity, R.id.weather_24h), 39.90, 116.40);
		// The week summary's data arrives separately, so it gets its own wait.
		TestSupport.waitFor(() -> summary(activity).weekData != null);
		checkWeekSummary(activity, 39.90, 116.40);
	}

	/** A pull: the spinner shows, then the layout tells its listener; the refresh ends with the panels' third answer. */
	private static SwipeRefreshLayout pull(WeatherMainActivity activity) {
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.refresh);
		// Reset so the wait below sees this refresh completing, not the load at start.
		activity.lastUpdateTime = -1;
		refresh.setRefreshing(true);
		// setRefreshing does not call the listener, so the test reads the private mListener field
		// and calls onRefresh, as a user pull would.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
		// The spinner must still be on right after the call, since the answers arrive
		// asynchronously.
		assertTrue(refresh.isRefreshing());
		TestSupport.waitFor(() -> activity.lastUpdateTime != -1);
		return refresh;
	}

	@Test
	public void pullAsksThePanelsAgainAndEndsWithTheirAnswers() {
		WeatherMainActivity activity = startAt(CALM);
		// Cleared so that the assertion after the pull proves the today panel loaded again.
		Mlog.currentWeather = null;
		assertFalse(pull(activity).isRefreshing());
		assertNotNull("the today panel has loaded again", Mlog.currentWeather);
	}

	@Test
	public void failedRequestsLeaveThePanelsAsTheyWereAndStillEndTheRefresh() {
		WeatherMainActivity activity = startAt(CALM);
		View today = panel(activity, R.id.weather_today), hours = panel(activity, R.id.weather_24h);
		TestSupport.waitFor(() -> summary(activity).weekData != null);
		View week = summary(activity).getView();
		// Takes one visible value from each panel, plus the texts the week graph draws, before the
		// server is made unreachable.
		List<String> before = Arrays.asList(text(today, R.id.temp), text(today, R.id.weather_desc),
				text(hours, R.id.weather_24h_desc), text(week, R.id.week_wind_title_3));
		List<String> graph = drawnTexts(week.findViewById(R.id.week_temp_graph));

		System.setProperty("weather.server", "http://127.0.0.1:1");
		assertFalse(pull(activity).isRefreshing());
		// All three requests fail; a single failure toast is expected, every panel keeps its old
		// texts, and the refresh still ends.
		assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
		assertEquals(before, Arrays.asList(text(today, R.id.temp), text(today, R.id.weather_desc),
				text(hours, R.id.weather_24h_desc), text(week, R.id.week_wind_title_3)));
		assertEquals(graph, drawnTexts(week.findViewById(R.id.week_temp_graph)));

		// a rain answer without its series still ends the refresh
		activity.lastUpdateTime = -1;
		// Feeds the 24-hour listener an empty reply directly; the missing series must not stop
		// lastUpdateTime from being set.
		new Fragment24ResponseListener((Fragment24Detail) activity.getSupportFragmentManager().findFragmentById(R.id.weather_24h), "")
				.onResponse(new JSONObject());
		assertTrue(activity.lastUpdateTime != -1);
	}

	@Test
	public void aNewScreenShowsTheLoadedWeatherAtOnce() {
		View today = panel(startAt(CALM), R.id.weather_today);
		List<String> shown = Arrays.asList(text(today, R.id.temp), text(today, R.id.weather_desc));
		System.setProperty("weather.server", "http://127.0.0.1:1");
		// Built while the server is unreachable, the new screen must still show the same today
		// values, from weather already loaded, without waiting.
		WeatherMainActivity again = start();
		today = panel(again, R.id.weather_today);
		assertEquals(shown, Arrays.asList(text(today, R.id.temp), text(today, R.id.weather_desc)));
		// The 24-hour panel falls back to its rain-forecast heading.
		assertEquals("2小时\"分钟级\"降水预报", text(panel(again, R.id.weather_24h), R.id.weather_24h_desc));
	}

	@Test
	public void todaySwipeShowsTheCommentsUntilFourSecondsPassOrAnotherSwipe() {
		View root = panel(startAt(CALM), R.id.weather_today);
		View weather = root.findViewById(R.id.weather_content);
		View comments = root.findViewById(R.id.comment_content);
		// A 200-pixel sideways swipe swaps the weather content for the comments; one second lets
		// the swap finish.
		swipe(root, 200, 0);
		idle(1000);
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(weather.getVisibility(), comments.getVisibility()));
		// Four more seconds bring the weather content back.
		idle(4000);
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(weather.getVisibility(), comments.getVisibility()));

		// A swipe the other way also shows the comments, and a second swipe before the four
		// seconds pass hides them early.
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
	public void withoutPositionAsksTheServiceAndLoadsOnceLocated() {
		// Without the service no fix arrives, so refreshLocation asks the user to wait, keeps the
		// spinner going and broadcasts ACTION_LOC_OPEN; only the last broadcast sent is checked.
		service.destroy();
		WeatherMainActivity activity = start();
		activity.refreshLocation();
		assertEquals("请稍等,未获取到位置信息", ShadowToast.getTextOfLatestToast());
		assertTrue(((SwipeRefreshLayout) activity.findViewById(R.id.refresh)).isRefreshing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.ixbevo.weather.ACTION_LOC_OPEN", sent.get(sent.size() - 1).getAction());

		// A new service with a position set lets the second refreshLocation load, set the title
		// and stop the spinner.
		locateAt(CALM);
		service = Robolectric.buildService(LocationReportService.class).create();
		activity.refreshLocation();
		TestSupport.waitFor(() -> activity.lastUpdateTime != -1);
		assertEquals(GLOBAL_DATA.getInstance(activity).getLocatedCity(), text(activity.rootView, R.id.title_city));
		assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.refresh)).isRefreshing());
	}

	@Test
	public void dayTapOpensThatDayWhoseDialsFollowTheHourAndSumGoesBack() throws Exception {
		WeatherMainActivity activity = startAt(CALM);
		Thread.sleep(650); // the screen ignores a switch within 600 ms of the last
		// A zero-length swipe on the fourth day title acts as a tap and replaces the summary with
		// that day's detail in the same container.
		TestSupport.swipe(activity.findViewById(R.id.week_title_4), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		FragmentWeekDetail detail = (FragmentWeekDetail) activity.getSupportFragmentManager().findFragmentById(R.id.weather_week_container);
		// weekStatus is set once the detail's data has loaded.
		TestSupport.waitFor(() -> detail.weekStatus != null);
		View view = detail.getView();
		// The expected values come from the hourly W_24h list, fetched again for the same place.
		JSONArray week = new JSONObject(fetch(WeatherUrlBuilder.buildWeekUrl(116.40, 39.90))).getJSONArray("W_24h");
		Calendar base = Calendar.getInstance();
		base.setTime(new SimpleDateFormat("yyyyMMddHH", Locale.CHINA).parse(week.getJSONObject(0).getString("time")));
		// The third title is the first entry's date plus two days, in M/dd format; the first two
		// titles read 昨天 and 今天.
		base.add(Calendar.DATE, 2);
		assertEquals(Arrays.asList("昨天", "今天", new SimpleDateFormat("M/dd", Locale.CHINA).format(base.getTime())),
				Arrays.asList(text(view, R.id.week_title_1), text(view, R.id.week_title_2), text(view, R.id.week_title_3)));
		// The tapped day's title is fully white and the others are white at half alpha,
		// 0x80FFFFFF.
		assertEquals(Color.WHITE, ((TextView) view.findViewById(R.id.week_title_4)).getCurrentTextColor());
		assertEquals(0x80FFFFFF, ((TextView) view.findViewById(R.id.week_title_2)).getCurrentTextColor());

		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Dial values come from the entry for the chosen day at the current hour: day index 3 at
		// hour 14 is entry 3 * 24 + 14 = 86.
		JSONObject item = week.getJSONObject(3 * 24 + hour);
		// The temperature is rounded to an integer with ° (21.5 gives 22°) and followed by its
		// tip; the drawn texts are compared in order.
		assertEquals(Arrays.asList(Math.round((float) item.getDouble("st")) + "°", item.getString("tip_st")),
				drawnTexts(view.findViewById(R.id.temp)));
		// Each status tab swaps which dial is shown; after the AQI tab the temperature dial is
		// gone.
		view.findViewById(R.id.status_aqi).performClick();
		assertEquals(View.GONE, view.findViewById(R.id.temp).getVisibility());
		assertEquals(Arrays.asList(String.valueOf(item.getInt("aqi")), item.getString("tip_aqi")),
				drawnTexts(view.findViewById(R.id.aqi)));
		view.findViewById(R.id.status_hum).performClick();
		assertEquals(Arrays.asList(item.getInt("hum") + "%", item.getString("tip_hum")),
				drawnTexts(view.findViewById(R.id.hum)));

		// Another place while the detail shows: today's hour on the wind dial.
		view.findViewById(R.id.status_wind).performClick();
		// Cleared so that the wait below sees the reload caused by the new place.
		detail.weekStatus = null;
		// A LocationEvent posted on the bus moves the screen to the warned city while the wind tab
		// is still active.
		Mlog.getBus().post(new LocationEvent(22.53, 114.06));
		TestSupport.waitFor(() -> detail.weekStatus != null);
		// After a place change the detail shows today, so the wind dial uses entry 24 + hour and
		// title 2 turns white.
		item = new JSONObject(fetch(WeatherUrlBuilder.buildWeekUrl(114.06, 22.53))).getJSONArray("W_24h").getJSONObject(24 + hour);
		assertEquals(Color.WHITE, ((TextView) view.findViewById(R.id.week_title_2)).getCurrentTextColor());
		// Wind speed is printed as a float followed by m/s, so 3 becomes 3.0m/s.
		assertEquals(Arrays.asList((float) item.getDouble("ws") + "m/s", item.getString("tip_wind")),
				drawnTexts(view.findViewById(R.id.wind)));

		// Waits past the 600 ms switch gate again before returning to the summary.
		Thread.sleep(650);
		view.findViewById(R.id.weather_week_sum).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.weather_week_container) instanceof FragmentWeekSummary);
	}

	@Test
	public void warningsOpenPagedWithIconsAndDots() {
		WeatherMainActivity activity = startAt(WARNED);
		ImageView icon = (ImageView) activity.findViewById(R.id.weather_warning);
		// The warning icon appears once the alarm request answers; for this place it shows the
		// warning_00_03 image.
		TestSupport.waitFor(() -> icon.getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.warning_00_03, resOf(icon));

		icon.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The intent the icon started is used to build the warning screen, which pages through the
		// two warnings.
		WarningActivity warnings = Robolectric.buildActivity(WarningActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) warnings.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		NowAlarm.WEntity second = activity.warningEntities.get(1);
		// Instantiating page 1 into a throwaway container returns its view for checking.
		View page = (View) pager.getAdapter().instantiateItem(new FrameLayout(warnings), 1);
		// Each page text is assembled from the W fields, and the image name is warning_ + w4 + _ +
		// w6.
		assertEquals(second.getW5() + second.getW7() + "预警", text(page, R.id.warning_hint));
		assertEquals(second.getW1() + second.getW2() + second.getW3(), text(page, R.id.warning_location));
		assertEquals(second.getW8(), text(page, R.id.warning_time));
		assertEquals(second.getW9(), text(page, R.id.warning_desc));
		assertEquals(warnings.getResources().getIdentifier("warning_" + second.getW4() + "_" + second.getW6(), "drawable",
				warnings.getPackageName()), resOf((ImageView) page.findViewById(R.id.warning_img)));

		LinearLayout dots = (LinearLayout) warnings.findViewById(R.id.warning_indicator);
		assertEquals(2, dots.getChildCount());
		// Moving to page 1 selects its dot and deselects the first one.
		pager.setCurrentItem(1);
		assertEquals(R.drawable.page_indicator_sel, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.page_indicator_nor, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// Share opens the picture preview on the warning screen.
		warnings.findViewById(R.id.title_share).performClick();
		assertTrue(warnings.findViewById(R.id.share_picture).isShown());
	}

	@Test
	public void warningRules() {
		Gson gson = new Gson();
		// Three warnings: the first two share w4 02 and w6 03 and differ only in w2; the third has
		// 07 and 01.
		List<NowAlarm.WEntity> list = new ArrayList<>(Arrays.asList(gson.fromJson(
				"[{w2:'',w4:'02',w6:'03'},{w2:'x',w4:'02',w6:'03'},{w2:'',w4:'07',w6:'01'}]", NowAlarm.WEntity[].class)));
		List<NowAlarm.WEntity> kept = WeatherMainActivity.filterDuplicateWarnings(list);
		// Of the pair, the one with the non-empty w2, x, is kept and stays first; the 07 warning
		// is kept after it.
		assertEquals(2, kept.size());
		assertEquals("x", kept.get(0).getW2());
		assertEquals("07", kept.get(1).getW4());
		List<NowAlarm.WEntity> twins = new ArrayList<>(Arrays.asList(gson.fromJson(
				"[{w2:'',w4:'02',w6:'03'},{w2:'',w4:'02',w6:'03'}]", NowAlarm.WEntity[].class)));
		assertEquals("one of two equal warnings stays", 1, WeatherMainActivity.filterDuplicateWarnings(twins).size());

		WeatherMainActivity activity = startAt(CALM);
		ImageView icon = (ImageView) activity.findViewById(R.id.weather_warning);
		// showWarnings picks the icon from w4 and w6, here warning_07_01.
		activity.showWarnings(kept.subList(1, 2));
		assertEquals(R.drawable.warning_07_01, resOf(icon));
		// An unknown code pair, 99 and 09, is expected to show warning_00_02.
		activity.showWarnings(Arrays.asList(gson.fromJson("{w4:'99',w6:'09'}", NowAlarm.WEntity.class)));
		assertEquals(R.drawable.warning_00_02, resOf(icon));
		// null hides the icon.
		activity.showWarnings(null);
		assertEquals(View.GONE, icon.getVisibility());
	}

	@Test
	public void drawerPicksASavedPlaceAndOpensMapAndSettings() {
		PoiInfo saved = new PoiInfo();
		saved.setCity("深圳市");
		saved.setAddress("福田区");
		saved.setLat(WARNED[0]);
		saved.setLng(WARNED[1]);
		// Stored before the screen starts, so the drawer lists it below the located place.
		PoiStore.getInstance(RuntimeEnvironment.getApplication()).add(saved);
		WeatherMainActivity activity = startAt(CALM);

		activity.findViewById(R.id.title_drawer).performClick();
		assertTrue(activity.slidingMenu.isMenuShowing());
		ListView list = (ListView) activity.findViewById(R.id.list_location);
		assertEquals(2, list.getAdapter().getCount());
		// Drawer rows fetch their weather asynchronously; the wait ends once row 1 shows a
		// temperature.
		TestSupport.waitFor(() -> text(list.getAdapter().getView(1, null, list), R.id.text_temp).length() > 0);
		assertEquals("深圳市", text(list.getAdapter().getView(1, null, list), R.id.text_area));
		// a place saved since, whose weather has not come yet, in a recycled row
		saved.setCity("上海市");
		// The same PoiInfo is added again with another city, which gives the list a third row.
		PoiStore.getInstance(RuntimeEnvironment.getApplication()).add(saved);
		activity.drawerView.updateData();
		// Row 2 is drawn into row 1's view, which already shows weather; the adapter must clear
		// the temperature and the icon rather than keep them.
		View row = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list);
		assertEquals("", text(row, R.id.text_temp));
		assertNull(((ImageView) row.findViewById(R.id.img_weather)).getDrawable());

		// Choosing the saved place closes the menu, records selPosition 1, puts its city and
		// address in the title and loads its weather, whose warnings bring up the icon.
		list.performItemClick(null, 1, 1);
		assertFalse(activity.slidingMenu.isMenuShowing());
		assertEquals(1, activity.drawerView.selPosition);
		assertEquals("深圳市", text(activity.rootView, R.id.title_city));
		assertEquals("福田区", text(activity.rootView, R.id.title_location));
		View icon = activity.findViewById(R.id.weather_warning);
		TestSupport.waitFor(() -> icon.getVisibility() == View.VISIBLE);

		activity.findViewById(R.id.add_address).performClick();
		assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.header_setup).performClick();
		assertEquals(A03_SettingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareSendsTheScreenToTheAppPickedInTheGrid() throws Exception {
		WeatherMainActivity activity = startAt(CALM);
		// Registers two share targets by title; index 1 in the grid is the second one.
		AppStart.shareApps("信息", "电子邮件");
		activity.findViewById(R.id.title_share).performClick();
		// share_more reveals the grid of apps.
		activity.findViewById(R.id.share_more).performClick();
		GridView grid = activity.findViewById(R.id.share_stub);
		assertEquals("电子邮件", text(grid.getAdapter().getView(1, null, grid), R.id.text_app_title));
		grid.performItemClick(null, 1, 1);
		// The app is started for a result, and its component is that of the second registered
		// target.
		Intent send = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(new ComponentName("com.share.app1", "com.share.app1.Send"), send.getComponent());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The screen image is shared as a JPEG content URI whose size column is above zero.
		assertEquals("image/jpeg", activity.getContentResolver().getType(uri));
		try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertTrue(c.getLong(c.getColumnIndex(OpenableColumns.SIZE)) > 0);
		}
		// An OK result closes the share panel.
		shadowOf(activity).receiveResult(send, Activity.RESULT_OK, null);
		assertFalse(activity.findViewById(R.id.share_main).isShown());
	}

	private static void tapGuide(WeatherMainActivity activity, String key) {
		// A tap on the guide overlay moves past the current step and must store that step's key as
		// true in the activity's own preferences.
		activity.findViewById(R.id.main_guide).performClick();
		assertTrue(key, activity.getPreferences(0).getBoolean(key, false));
	}

	private static void assertShown(WeatherMainActivity activity, int id) {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_guide).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
	}

	@Test
	public void guideWalksItsStepsOnceAndIsThenGone() throws Exception {
		WeatherMainActivity activity = startAt(CALM);
		// Half a second lets the screen settle after loading, before any scrolling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		NestedScrollView scroll = (NestedScrollView) activity.findViewById(R.id.scrollView);
		int hours24 = activity.getResources().getDimensionPixelSize(R.dimen.weather24_height);
		// The visible content height below the title bar, used to scroll from the 24-hour panel
		// down to the week panel.
		int content = activity.getWindow().getDecorView().getHeight() - activity.findViewById(R.id.title).getHeight();

		// A one-pixel scroll brings up the first guide steps, drawer and then share; after both
		// taps the overlay is gone.
		scroll.scrollTo(0, 1);
		assertShown(activity, R.id.guide_drawer_text);
		tapGuide(activity, "MAIN_GUIDE_DRAWER");
		assertShown(activity, R.id.guide_share_text);
		tapGuide(activity, "MAIN_GUIDE_SHARE");
		assertEquals(View.GONE, activity.findViewById(R.id.main_guide).getVisibility());

		// Scrolling past the 24-hour panel's height shows the rain step; scrolling a further
		// content height shows the week step and then the shake step.
		scroll.scrollTo(0, hours24 + 1);
		assertShown(activity, R.id.guide_24rain_text);
		tapGuide(activity, "MAIN_GUIDE_RAIN");
		scroll.scrollTo(0, hours24 + content);
		assertShown(activity, R.id.guide_week_detail_text);
		tapGuide(activity, "MAIN_GUIDE_WEEK");
		assertShown(activity, R.id.guide_shake_text);
		tapGuide(activity, "MAIN_GUIDE_SHAKE");

		// After waiting past the 600 ms gate, a WeekSelectEvent opens a day's detail, which shows
		// the hours step.
		Thread.sleep(650);
		Mlog.getBus().post(new WeekSelectEvent(1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertShown(activity, R.id.guide_hour_status_text);
		tapGuide(activity, "MAIN_GUIDE_HOURS");
		// Opening the drawer shows the add-address step, the last one.
		activity.findViewById(R.id.title_drawer).performClick();
		assertShown(activity, R.id.guide_add_address);
		tapGuide(activity, "SP_ADD_ADDRESS");
		assertFalse(activity.scrollHelper.isGuideShowing());

		// With every key stored, a new screen shows no guide and has no guide view at all.
		WeatherMainActivity again = start();
		assertFalse(again.scrollHelper.isGuideShowing());
		assertNull(again.findViewById(R.id.main_guide));
	}

	@Test
	public void backClosesTheMenuThenTheShareThenExitsOnASecondPress() {
		WeatherMainActivity activity = startAt(CALM);
		activity.findViewById(R.id.title_drawer).performClick();
		// The first back press closes the open menu.
		activity.onBackPressed();
		assertFalse(activity.slidingMenu.isMenuShowing());
		activity.findViewById(R.id.title_share).performClick();
		// The next press closes the share panel without exiting; the one after only shows
		// again_exit, and an immediate fourth press finishes.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	private static View panel(WeatherMainActivity activity, int id) {
		// Fragments are found by their container id, and their views are what the check helpers
		// inspect.
		return activity.getSupportFragmentManager().findFragmentById(id).getView();
	}

	private static FragmentWeekSummary summary(WeatherMainActivity activity) {
		return (FragmentWeekSummary) activity.getSupportFragmentManager().findFragmentById(R.id.weather_week_container);
	}

	private static void checkToday(View view, double lat, double lng) throws Exception {
		JSONObject now = new JSONObject(fetch(WeatherUrlBuilder.buildTodayUrl(lng, lat)));
		// The server sends temp as text. The screen shows its integer part without the sign, so
		// -3.7 shows 3, and the separate minus view is visible only for negative values.
		float temp = Float.parseFloat(now.getString("temp"));
		assertEquals(String.valueOf(Math.abs((int) temp)), text(view, R.id.temp));
		assertEquals(temp < 0 ? View.VISIBLE : View.GONE, view.findViewById(R.id.temp_sign).getVisibility());
		assertEquals(now.getString("wcn"), text(view, R.id.weather_desc));
		assertEquals(now.getString("aqi"), text(view, R.id.weather_aqi));
		// Wind is the direction and the force, each preceded by two spaces.
		assertEquals("  " + now.getString("wdirDesc") + "  " + now.getString("wind"), text(view, R.id.weather_wind));
		JSONArray wtxt = new JSONArray(now.getString("wtxt"));
		// The comment joins the texts of the first three wtxt entries with line breaks; wtxt is a
		// JSON array held as a string.
		assertEquals(wtxt.getJSONObject(0).getString("text") + "\n" + wtxt.getJSONObject(1).getString("text") + "\n"
				+ wtxt.getJSONObject(2).getString("text"), text(view, R.id.comment_text));
		// Sunrise is labelled before its time and sunset after.
		assertEquals("日出   " + now.getString("sunrise"), text(view, R.id.sunrise_time));
		assertEquals(now.getString("sunset") + "   日落", text(view, R.id.sunset_time));
	}

	private static void check24Hours(View view, double lat, double lng) throws Exception {
		// The rain message comes from the buildDailyAqiUrl answer and the hourly series from
		// build24hUrl, both built from lng and lat as strings.
		JSONObject rain = new JSONObject(fetch(WeatherUrlBuilder.buildDailyAqiUrl(lng + "", lat + "")));
		JSONObject first = new JSONObject(fetch(WeatherUrlBuilder.build24hUrl(lng + "", lat + ""))).getJSONArray("W_24h").getJSONObject(0);
		// Each tab shows its own view; the first label on the temperature view is the first hour's
		// temperature rounded, so 21.5 gives 22°.
		view.findViewById(R.id.weather_24h_temp).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.weather_24h_temp_view).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.weather_near).getVisibility());
		assertEquals(Math.round(Float.parseFloat(first.getString("temp"))) + "°",
				drawnTexts(view.findViewById(R.id.weather_24h_temp_view)).get(0));
		view.findViewById(R.id.weather_24h_aqi).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.weather_24h_aqi_view).getVisibility());
		assertEquals("24小时空气质量预报", text(view, R.id.weather_24h_desc));
		assertEquals(first.getString("aqi"), drawnTexts(view.findViewById(R.id.weather_24h_aqi_view)).get(0));
		// The near tab shows the rain message and turns its own label white.
		view.findViewById(R.id.weather_24h_near).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.weather_near).getVisibility());
		assertEquals(rain.getString("msg"), text(view, R.id.rain_desc));
		assertEquals(Color.WHITE, ((TextView) view.findViewById(R.id.weather_24h_near)).getCurrentTextColor());
	}

	private static void checkWeekSummary(WeatherMainActivity activity, double lat, double lng) throws Exception {
		// The week list starts with yesterday, matching the first title.
		JSONArray days = new JSONArray(fetch(WeatherUrlBuilder.buildUrl(lng, lat)));
		View view = summary(activity).getView();
		String[] weekNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		List<String> temps = new ArrayList<>(), lows = new ArrayList<>(), aqis = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			JSONObject day = days.getJSONObject(i);
			Calendar date = Calendar.getInstance();
			date.setTime(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(day.getString("time")));
			// After 昨天 and 今天 each title is a weekday name: DAY_OF_WEEK counts Sunday as 1, so
			// subtracting one indexes weekNames.
			assertEquals(i == 0 ? "昨天" : i == 1 ? "今天" : weekNames[date.get(Calendar.DAY_OF_WEEK) - 1], text(view, TITLES[i]));
			assertEquals(day.getString("wdirdesc") + "\n" + day.getString("wclass"), text(view, WINDS[i]));
			// Each day icon must be the resource that the resolver gives for that day's morning
			// code.
			assertEquals(WeatherIconResolver.resolve(activity, day.getString("wcode_am"), "", false),
					shadowOf(((ImageView) view.findViewById(DAY_ICONS[i])).getDrawable()).getCreatedFromResId());
			temps.add(Math.round((float) day.getDouble("tmax")) + "°");
			lows.add(Math.round((float) day.getDouble("tmin")) + "°");
			aqis.add(String.valueOf(day.getInt("aqi")));
		}
		// The temperature graph draws all seven highs and then the seven lows, each in day order.
		temps.addAll(lows);
		assertEquals(temps, drawnTexts(view.findViewById(R.id.week_temp_graph)));
		assertEquals(aqis, drawnTexts(view.findViewById(R.id.week_aqi_graph)));
	}

	private static void idle(long millis) {
		// Runs every main-looper task that falls due within the given time, moving the looper's
		// clock forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
