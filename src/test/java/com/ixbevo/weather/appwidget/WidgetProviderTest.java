/*
 * Robolectric tests for the weather widget providers, run the way a launcher would drive them.
 * Each test adds a widget through the shadow AppWidgetManager, which sends the first update. It
 * then waits until the provider's static weatherCache holds an entry for the new id. Setup fixes
 * the located place in GLOBAL_DATA, clears the providers' static cache and update times, and
 * listens on the Volley queue so tests can count the URLs queued and finished. Taps, alarms and
 * broadcasts go to the providers, and the main looper is idled so their view updates land before
 * assertions read the inflated views.
 */
package com.ixbevo.weather.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.ixbevo.storage.PoiStore;
import com.ixbevo.storage.WidgetDataStore;
import com.ixbevo.weather.TestSupport;
import com.ixbevo.weather.data.CurrentWeather;
import com.ixbevo.weather.data.GLOBAL_DATA;
import com.ixbevo.weather.data.PoiInfo;
import com.ixbevo.weather.data.WidgetData;
import com.ixbevo.weather.util.RequestManager;
import com.qb.ad.sdk.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The home-screen widgets as a launcher hosts them: Robolectric binds the widget, inflates the
 * RemoteViews the providers send, and delivers the broadcasts of taps and alarms to the providers.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    /**
     * Weekday names indexed from Sunday as 0; the five-day test finds the first title's index and
     * expects title i to be WEEKS[(first + i) % 7], so a first title at index 6 is followed by
     * index 0.
     */
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private Application app;
    private ShadowAppWidgetManager widgets;
    private RequestQueue queue;
    /**
     * Synchronized lists, because the Volley listener and the test's waits can run on different
     * threads; both lists grow until a test clears them.
     */
    private final List<String> queued = Collections.synchronizedList(new ArrayList<>());
    private final List<String> finished = Collections.synchronizedList(new ArrayList<>());
    /**
     * Records each request URL once when it is queued and once when it finishes; every other event
     * is ignored, so the tear-down wait can compare the two counts.
     */
    private final RequestQueue.RequestEventListener requests = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
            queued.add(request.getUrl());
        } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
            finished.add(request.getUrl());
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // The located place every widget starts with; the first test expects its request to carry
        // lng=116.4 and lat=39.9 and its view to show the city.
        GLOBAL_DATA located = GLOBAL_DATA.getInstance(app);
        located.setLat("39.9");
        located.setLng("116.4");
        located.setCity("北京");
        located.setAddr("东城区");
        // These static maps outlive a test instance, so they are cleared to keep one test's
        // entries from ending the next test's waits early.
        WidgetSimpleOneProvider.weatherCache.clear();
        WidgetSimpleOneProvider.updateTimes.clear();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        queue = RequestManager.getInstance(app).getRequestQueue();
        // Added per test and removed in tearDown, so listeners of finished tests do not pile up on
        // the queue RequestManager hands out.
        queue.addRequestEventListener(requests);
    }

    @After
    public void tearDown() {
        // No answer of this test may arrive in the next one.
        TestSupport.waitFor(() -> finished.size() >= queued.size());
        queue.removeRequestEventListener(requests);
    }

    /** Places the widget (the host sends the first update) and waits for its weather. */
    private int addWidget(Class<? extends AppWidgetProvider> provider, int layout) {
        // Creating the widget makes the host send the first update; the wait ends only once the
        // provider has stored weather for this id, which needs the cleared cache from setUp.
        int id = widgets.createWidget(provider, layout);
        TestSupport.waitFor(() -> WidgetSimpleOneProvider.weatherCache.get(id) != null);
        return id;
    }

    /** A system broadcast to the provider, which the system makes anew for each. */
    private void send(AppWidgetProvider provider, Intent intent) {
        // The component is set explicitly so the intent names this provider class, as a system
        // broadcast would; idling then runs any work the provider posted to the main looper.
        provider.onReceive(app, intent.setComponent(new ComponentName(app, provider.getClass())));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id, int viewId) {
        return widgets.getViewFor(id).findViewById(viewId);
    }

    private String text(int id, int viewId) {
        return ((TextView) view(id, viewId)).getText().toString();
    }

    private void tap(int id, int viewId) {
        // The click fires the pending intent the provider set on this view; idling delivers the
        // resulting broadcast and the redraw.
        view(id, viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a CurrentWeather through its own fromJson, as the provider's parsed answers are.
     */
    private static CurrentWeather weather(String json) throws Exception {
        CurrentWeather weather = new CurrentWeather();
        weather.fromJson(new JSONObject(json));
        return weather;
    }

    /**
     * Values a server answer is unlikely to match, such as AQI 999, so a test can tell the cached
     * drawing from a fresh one; warn is empty, so the AQI line is the one drawn.
     */
    private static final String CACHED = "{\"temp\":\"-7.5\",\"aqi\":\"999\",\"tip_aqi\":\"测试\",\"wcn\":\"晴\","
            + "\"warn\":\"\",\"hum\":\"湿度 1%\",\"wind\":\"9级\",\"wcode\":\"00\"}";

    @Test
    public void newWidgetFetchesForTheLocatedPlaceAndShowsIt() {
        // The time is read before and after the fetch, so the check also passes when the minute
        // rolls over while waiting.
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        int id = addWidget(WidgetSimpleOneProvider.class, R.layout.widget_one_layout);
        assertTrue(queued.get(0), queued.get(0).contains("/weather?lng=116.4&lat=39.9"));
        CurrentWeather shown = WidgetSimpleOneProvider.weatherCache.get(id);
        assertEquals("北京", text(id, R.id.widget_location));
        assertTrue(text(id, R.id.widget_time), Arrays.asList(now, new SimpleDateFormat("HH:mm").format(new Date()))
                .contains(text(id, R.id.widget_time)));
        assertEquals(new SimpleDateFormat("MM月dd日 EE").format(new Date()), text(id, R.id.widget_date));
        String aqi = text(id, R.id.widiget_aqi);
        // With an empty warning the AQI line starts with "AQI <aqi> · <tip>"; otherwise it shows
        // the warning text alone.
        assertTrue(aqi, shown.getWarn().isEmpty() ? aqi.startsWith("AQI " + shown.getAqi() + " · " + shown.getTip_aqi())
                : aqi.equals(shown.getWarn()));
        assertNotNull(((ImageView) view(id, R.id.widiget_temp)).getDrawable());
        assertNotNull(((ImageView) view(id, R.id.widget_weather)).getDrawable());
    }

    @Test
    public void updateDrawsTheCacheAndFetchesOnlyWhenItIsTwoHoursOld() throws Exception {
        int id = addWidget(WidgetSimpleOneProvider.class, R.layout.widget_one_layout);
        CurrentWeather cached = weather(CACHED);
        WidgetSimpleOneProvider.weatherCache.put(id, cached);
        // 7190000 ms is 1 h 59 min 50 s, just under the two-hour age of 7200000 ms, so this update
        // draws the cache and queues nothing; the second update sets exactly two hours and expects
        // one request.
        WidgetSimpleOneProvider.updateTimes.put(id, System.currentTimeMillis() - 7190000L);
        queued.clear();
        finished.clear();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
        send(new WidgetSimpleOneProvider(), update);
        assertTrue(text(id, R.id.widiget_aqi).startsWith("AQI 999 · 测试"));
        assertEquals("湿度 1%", text(id, R.id.widiget_shidu));
        assertEquals(Collections.emptyList(), queued);

        WidgetSimpleOneProvider.updateTimes.put(id, System.currentTimeMillis() - 7200000L);
        send(new WidgetSimpleOneProvider(), update);
        assertEquals(queued.toString(), 1, queued.size());
        // A successful fetch puts a new object in the cache, so reference inequality marks its
        // arrival.
        TestSupport.waitFor(() -> WidgetSimpleOneProvider.weatherCache.get(id) != cached);
        assertFalse(text(id, R.id.widiget_aqi).startsWith("AQI 999"));
    }

    @Test
    public void refreshTapFetchesEvenWithAFreshCache() throws Exception {
        int id = addWidget(WidgetSimpleOneProvider.class, R.layout.widget_one_layout);
        CurrentWeather cached = weather(CACHED);
        WidgetSimpleOneProvider.weatherCache.put(id, cached);
        // An update time of now makes the cache fresh; the refresh tap must still queue exactly
        // one request.
        WidgetSimpleOneProvider.updateTimes.put(id, System.currentTimeMillis());
        queued.clear();
        tap(id, R.id.widget_time_layout);
        assertEquals(queued.toString(), 1, queued.size());
        TestSupport.waitFor(() -> WidgetSimpleOneProvider.weatherCache.get(id) != cached);
    }

    @Test
    public void minuteAlarmRedrawsTheTime() {
        int id = addWidget(WidgetSimpleOneProvider.class, R.layout.widget_one_layout);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm tick = alarms.peekNextScheduledAlarm();
        // The tick repeats every 60000 ms and its trigger time divides evenly by 60000, so it
        // fires on a whole minute.
        assertEquals(60000L, tick.getIntervalMs());
        assertEquals(0L, tick.getTriggerAtMs() % 60000L);
        // The shown minute has passed.
        ((TextView) view(id, R.id.widget_time)).setText("");
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        queued.clear();
        try {
            // Sending the alarm's PendingIntent delivers the tick broadcast; its checked exception
            // is rethrown as a test failure.
            tick.operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Arrays.asList(now, new SimpleDateFormat("HH:mm").format(new Date())).contains(text(id, R.id.widget_time)));
        // The weather is young: the tick does not fetch.
        assertEquals(Collections.emptyList(), queued);
    }

    /**
     * Builds a saved place whose name is the same as its city.
     */
    private static PoiInfo place(String city, String address, String lat, String lng) {
        PoiInfo poi = new PoiInfo();
        poi.setCity(city);
        poi.setName(city);
        poi.setAddress(address);
        poi.setLat(lat);
        poi.setLng(lng);
        return poi;
    }

    @Test
    public void placeTapOffersThreePlacesAndPickingOneFetchesForIt() {
        PoiStore saved = PoiStore.getInstance(app);
        // Three saved places, yet the picker is expected to show the located place first and then
        // only the first two saved ones; each row reads city, a space, then address.
        saved.add(place("上海市", "黄浦区", "31.23", "121.47"));
        saved.add(place("广州市", "天河区", "23.13", "113.32"));
        saved.add(place("深圳市", "南山区", "22.54", "113.95"));
        int id = addWidget(WidgetSimpleOneProvider.class, R.layout.widget_one_layout);
        tap(id, R.id.widget_location);
        assertEquals(View.VISIBLE, view(id, R.id.widget_city_header).getVisibility());
        assertEquals(View.GONE, view(id, R.id.widget_parent).getVisibility());
        assertEquals("北京 东城区", text(id, R.id.widget_location_one));
        assertEquals("上海市 黄浦区", text(id, R.id.widget_location_two));
        assertEquals("广州市 天河区", text(id, R.id.widget_location_three));

        queued.clear();
        tap(id, R.id.widget_location_two);
        // Picking a row stores its coordinates under the widget id, and the next request uses
        // them, with lng before lat.
        WidgetData stored = WidgetDataStore.getInstance(app).getWidgetData(id);
        assertEquals("31.23", stored.getLat());
        assertEquals("121.47", stored.getLng());
        assertEquals(View.GONE, view(id, R.id.widget_city_header).getVisibility());
        assertEquals(View.VISIBLE, view(id, R.id.widget_parent).getVisibility());
        assertTrue(queued.toString(), queued.get(0).contains("/weather?lng=121.47&lat=31.23"));
        TestSupport.waitFor(() -> text(id, R.id.widget_location).equals("上海市"));

        // A second widget's picker leaves the first widget's place tap to the first widget.
        int second = addWidget(WidgetSimpleOneProvider.class, R.layout.widget_one_layout);
        // The second widget's picker is opened first; the first widget's place tap must still open
        // its own picker, and both stay open.
        tap(second, R.id.widget_location);
        tap(id, R.id.widget_location);
        assertEquals(View.VISIBLE, view(id, R.id.widget_city_header).getVisibility());
        assertEquals(View.VISIBLE, view(second, R.id.widget_city_header).getVisibility());
    }

    @Test
    public void deletingTheWidgetDropsItsPlaceAndWeather() {
        int id = addWidget(WidgetSimpleOneProvider.class, R.layout.widget_one_layout);
        WidgetData data = new WidgetData();
        data.setWidgetId(id);
        data.setCity("上海市");
        data.setLat("31.23");
        data.setLng("121.47");
        // Stored place data lets the test check that deletion removes it from WidgetDataStore as
        // well as from the weather cache.
        WidgetDataStore.getInstance(app).addWidgetData(data);
        send(new WidgetSimpleOneProvider(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertFalse(WidgetDataStore.getInstance(app).hasWidgetData(id));
        assertNull(WidgetSimpleOneProvider.weatherCache.get(id));
        // After this deletion no scheduled alarm may remain, so the minute tick is expected to be
        // cancelled.
        assertEquals("the minute alarm is cancelled", 0,
                shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void widget24ShowsFiveDays() {
        int id = addWidget(Widget24Provider.class, R.layout.widget_24_layout);
        // The fifth temperature is the last day filled, so waiting for it covers all five cells.
        TestSupport.waitFor(() -> text(id, R.id.week_temp_5).length() > 0);
        int[] titles = {R.id.week_title_1, R.id.week_title_2, R.id.week_title_3, R.id.week_title_4, R.id.week_title_5};
        int[] icons = {R.id.week_weather_1, R.id.week_weather_2, R.id.week_weather_3, R.id.week_weather_4, R.id.week_weather_5};
        int[] temps = {R.id.week_temp_1, R.id.week_temp_2, R.id.week_temp_3, R.id.week_temp_4, R.id.week_temp_5};
        int first = Arrays.asList(WEEKS).indexOf(text(id, titles[0]));
        for (int i = 0; i < 5; i++) {
            assertEquals(WEEKS[(first + i) % 7], text(id, titles[i]));
            assertNotNull(((ImageView) view(id, icons[i])).getDrawable());
            // Each day reads as two whole numbers with optional minus signs and a degree sign,
            // such as "-3/5°".
            assertTrue(text(id, temps[i]), text(id, temps[i]).matches("-?\\d+/-?\\d+°"));
        }
        // The current weather is drawn too.
        assertEquals("北京", text(id, R.id.widget_location));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void widget44DrawsTheAqiChart() {
        int id = addWidget(Widget44Provider.class, R.layout.widget_44_layout);
        TestSupport.waitFor(() -> ((ImageView) view(id, R.id.aqi_status)).getDrawable() != null);
        Bitmap chart = ((BitmapDrawable) ((ImageView) view(id, R.id.aqi_status)).getDrawable()).getBitmap();
        int drawn = 0;
        // Samples every second pixel in both directions, a quarter of the bitmap, and counts those
        // whose alpha byte (bits 24 to 31, taken by the unsigned shift) is above zero; more than
        // 100 means a chart was drawn.
        for (int x = 0; x < chart.getWidth(); x += 2) {
            for (int y = 0; y < chart.getHeight(); y += 2) {
                drawn += chart.getPixel(x, y) >>> 24 > 0 ? 1 : 0;
            }
        }
        assertTrue("pixels drawn: " + drawn, drawn > 100);
        assertTrue(text(id, R.id.week_temp_5).length() > 0);
        // The launcher draws the widget anew, from what the providers sent, e.g. on rotation.
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertTrue(text(id, R.id.week_temp_5).length() > 0);
        assertEquals("北京", text(id, R.id.widget_location));
        assertNotNull(((ImageView) view(id, R.id.aqi_status)).getDrawable());
    }

    @Test
    public void unreachableServerLeavesTheCachedView() {
        int id = addWidget(WidgetSimpleOneProvider.class, R.layout.widget_one_layout);
        CurrentWeather cached = WidgetSimpleOneProvider.weatherCache.get(id);
        String aqi = text(id, R.id.widiget_aqi);
        // Port 1 on loopback has no listener, so the refresh fails; the finished URL asserted
        // below shows the request used this server, and the finally block restores the default for
        // later tests.
        System.setProperty("weather.server", "http://127.0.0.1:1");
        try {
            finished.clear();
            queued.clear();
            tap(id, R.id.widget_time_layout);
            // Volley reports a failed request as finished too, so this wait also ends on the
            // connection error.
            TestSupport.waitFor(() -> !finished.isEmpty());
        } finally {
            System.clearProperty("weather.server");
        }
        assertTrue(finished.get(0), finished.get(0).startsWith("http://127.0.0.1:1/weather"));
        // The failure must leave the very same cached object, not a cleared or replaced one.
        assertSame(cached, WidgetSimpleOneProvider.weatherCache.get(id));
        // the refresh icon has been reset, and the launcher draws the widget anew
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertEquals(aqi, text(id, R.id.widiget_aqi));
        assertEquals("北京", text(id, R.id.widget_location));
    }
}
