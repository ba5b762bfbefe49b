/*
 * Home-screen widget that shows time, date, temperature, weather icon and an air-quality or
 * warning line for one chosen location, and lets the user pick that location from the located
 * position plus saved places. onUpdate, and the date/time branch of onReceive, draw each widget
 * through refreshWidget and arm a repeating one-minute alarm whose ACTION_TIME_TICK broadcasts
 * return to onReceive. refreshWidget draws from the static per-widget weatherCache through
 * renderWidget, then fetchWeather queues a Volley request when the cache is missing, stale or a
 * refresh is forced. Taps send ACTION_REFRESH or ACTION_LOCATION_CHAGE back to this class:
 * position 0 draws the picker through bindLocationViews, and positions 1 to 3 store the chosen
 * place in WidgetDataStore and redraw through showDefaultView. Each intent this class builds
 * carries the widget id in WIDGET_ID_STR, and onReceive stops after super.onReceive when it finds
 * no non-zero id.
 */
package com.ixbevo.weather.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.ixbevo.storage.PoiStore;
import com.ixbevo.storage.WidgetDataStore;
import com.ixbevo.weather.util.RequestManager;
import com.ixbevo.weather.util.WeatherIconResolver;
import com.ixbevo.weather.util.WeatherUrlBuilder;
import com.ixbevo.weather.data.CurrentWeather;
import com.ixbevo.weather.data.GLOBAL_DATA;
import com.ixbevo.weather.data.PoiInfo;
import com.ixbevo.weather.data.WidgetData;
import com.qb.ad.sdk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Instance fields are lazy caches for one provider object, while the two static maps are shared by
 * every instance and keyed by app widget id.
 */
public class WidgetSimpleOneProvider extends AppWidgetProvider {
    private SimpleDateFormat timeFormat;
    /**
     * Reused by renderTemperatureBitmap for every temperature this instance draws, and created on
     * first use.
     */
    private TextView tempView;
    private SimpleDateFormat dateFormat;
    static long lastTick;
    /**
     * Latest weather per widget id. Whether an entry exists decides if renderWidget draws the full
     * layout or the bare one; showDefaultView and the delete branch of onReceive remove entries.
     */
    final static HashMap<Integer, CurrentWeather> weatherCache = new HashMap<>();
    /**
     * Epoch milliseconds of each widget's cached weather, read by fetchWeather for the two-hour
     * age check; it is unboxed there whenever weatherCache has an entry for the id.
     */
    final static HashMap<Integer, Long> updateTimes = new HashMap<>();
    /**
     * Bound to the main looper, so the delayed icon reset from setRefreshing runs on the main
     * thread.
     */
    private Handler handler;
    /**
     * globalData, requestManager, widgetDataStore and poiStore are taken from their getInstance
     * methods the first time a method here needs them.
     */
    private GLOBAL_DATA globalData;
    private RequestManager requestManager;
    /**
     * Whole trimmed warning texts that colour the AQI line; any other warning is drawn white.
     */
    private static final HashMap<String, Integer> warnColors = new HashMap<>();
    private WidgetDataStore widgetDataStore;
    private PoiStore poiStore;

    static {
        // A key must equal the entire trimmed warning: the cold-weather advice maps to blue and
        // the hot-weather advice to yellow.
        warnColors.put("有点冷,记得添衣", R.color.widget_wran_blue);
        warnColors.put("有点热,不要烦躁", R.color.widget_wran_yellow);
    }

    public WidgetSimpleOneProvider() {
        // The date pattern gives month and day with their Chinese markers plus the weekday name in
        // the default locale; the time pattern is 24-hour, so 21:07 shows as 21:07.
        this.dateFormat = new SimpleDateFormat("MM月dd日 EE");
        this.timeFormat = new SimpleDateFormat("HH:mm");
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Layout of every RemoteViews built here; renderWidget also switches on it, so an override
     * changes both the views and the background rules.
     */
    protected int getLayoutId() {
        return R.layout.widget_one_layout;
    }

    /**
     * Cancels each removed widget's minute alarm, armed by onUpdate. AlarmManager only cancels a
     * PendingIntent equal to the one armed: same action, class, data and request code, with extras
     * ignored. 134217728 is PendingIntent.FLAG_UPDATE_CURRENT.
     */
    public void onDeleted(final Context context, final int[] array) {
        super.onDeleted(context, array);
        // Runs once per removed id. The stored place and the cached weather are cleared in
        // onReceive's APPWIDGET_DELETED branch, not here.
        for (final int n : array) {
            final Intent intent = new Intent("com.ixbevo.weatherist.ACTION_TIME_TICK");
            intent.putExtra("WIDGET_ID_STR", n);
            intent.putExtra("appWidgetId", n);
            intent.setClass(context, (Class) this.getClass());
            intent.setData(widgetUri(n));
            final PendingIntent broadcast = PendingIntent.getBroadcast(context, n, intent, 134217728);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(broadcast);
        }
    }

    public void onDisabled(final Context context) {
        super.onDisabled(context);
    }

    public void onEnabled(final Context context) {
        super.onEnabled(context);
    }

    public void onReceive(final Context context, final Intent intent) {
        // super.onReceive runs first, so the standard widget broadcasts still reach onUpdate,
        // onDeleted, onEnabled and onDisabled before the id-based handling below.
        super.onReceive(context, intent);
        // WIDGET_ID_STR wins and appWidgetId is the fallback; a broadcast that carries only an id
        // array, as the standard update does, ends here after super.onReceive.
        int int1 = intent.getIntExtra("WIDGET_ID_STR", 0);
        final int int2 = intent.getIntExtra("appWidgetId", 0);
        if (int1 == 0) {
            int1 = int2;
        }
        if (int1 == 0) {
            return;
        }
        // Minute tick: redraw from the cache, with a refetch only if the cache is stale.
        if ("com.ixbevo.weatherist.ACTION_TIME_TICK".equals(intent.getAction())) {
            this.refreshWidget(context, int1);
        } else if (!"android.intent.action.DATE_CHANGED".equals(intent.getAction()) && !"android.intent.action.TIME_SET".equals(intent.getAction())) {
            if ("com.ixbevo.weatherist.ACTION_REFRESH".equals(intent.getAction())) {
                // Tap on the clock area: the fetch is forced whatever the cache age.
                this.fetchWeather(context, true, int1);
            } else if ("com.ixbevo.weatherist.ACTION_LOCATION_CHAGE".equals(intent.getAction())) {
                // Position 0, also the value when the extra is absent, opens the picker; 1 to 3
                // are 1-based indexes into getLocationList, so 1 is the located position.
                final int int3 = intent.getIntExtra("WIDGET_LOCATION_POS", 0);
                final String stringExtra = intent.getStringExtra("WIDGET_ID_SELECTION_NAME");
                intent.getSerializableExtra("WIDGET_DATA");
                // The place is rebuilt below from getLocationList rather than taken from the
                // WIDGET_DATA extra.
                intent.removeExtra("WIDGET_DATA");
                intent.removeExtra("WIDGET_LOCATION_POS");
                switch (int3) {
                    case 1:
                    case 2:
                    case 3: {
                        final ArrayList<PoiInfo> locationList = this.getLocationList(context);
                        // The list is empty only when globalData is null and no places are saved;
                        // the widget then falls back to the normal view.
                        if (locationList.size() <= 0) {
                            this.showDefaultView(context, int1);
                            break;
                        } else {
                            // Example: position 2 reads index 1, the first saved place after the
                            // located position.
                            final PoiInfo poiInfo = locationList.get(int3 - 1);
                            final WidgetData widgetData = new WidgetData();
                            widgetData.setCity(poiInfo.getCity());
                            widgetData.setAddress(poiInfo.getAddress());
                            widgetData.setLat(poiInfo.getLat());
                            widgetData.setLng(poiInfo.getLng());
                            widgetData.setComment(poiInfo.getComment());
                            widgetData.setWidgetId(int1);
                            widgetData.setName(poiInfo.getName());
                            // The stored record is what loadWidgetData and renderWidget read next,
                            // so the new place takes effect in the fetch that showDefaultView
                            // starts.
                            if (WidgetDataStore.getInstance(context).hasWidgetData(int1)) {
                                WidgetDataStore.getInstance(context).updateWidgetData(widgetData, int1);
                            } else {
                                WidgetDataStore.getInstance(context).addWidgetData(widgetData);
                            }
                            this.showDefaultView(context, int1);
                            break;
                        }
                    }
                    case 0: {
                        // stringExtra is the address of the current selection and decides which
                        // slot bindLocationViews highlights.
                        this.bindLocationViews(context, int1, stringExtra);
                        break;
                    }
                }
            } else if ("android.appwidget.action.APPWIDGET_DELETED".equals(intent.getAction())) {
                // Clears everything kept for the removed id in order: stored place, cached
                // weather, then the subclass hook.
                if (WidgetDataStore.getInstance(context).hasWidgetData(int1)) {
                    WidgetDataStore.getInstance(context).deleteWidgetData(String.valueOf(int1));
                }
                WidgetSimpleOneProvider.weatherCache.remove(int1);
                this.onWidgetRemoved(int1);
            } else {
                "android.appwidget.action.APPWIDGET_UPDATE_OPTIONS".equals(intent.getAction());
            }
        } else {
            // Redraws at once, then re-arms the minute alarm from the current clock, because the
            // wall time may have jumped.
            this.refreshWidget(context, int1);
            final long currentTimeMillis = System.currentTimeMillis();
            Intent intent2 = new Intent("com.ixbevo.weatherist.ACTION_TIME_TICK");
            intent2.putExtra("WIDGET_ID_STR", int1);
            intent2.setClass(context, (Class) this.getClass());
            // Type 1 below is AlarmManager.RTC: trigger times are wall-clock milliseconds, and the
            // alarm does not wake a sleeping device.
            final PendingIntent broadcast = PendingIntent.getBroadcast(context, int1, intent2, 134217728);
            // Tick once a minute, aligned to the start of the next minute
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(1, currentTimeMillis + 60000L - currentTimeMillis % 60000L, 60000L, broadcast);
        }
    }

    /**
     * Empty hook, run after the APPWIDGET_DELETED branch has cleared this widget's data, where an
     * overriding class can drop its own per-widget state.
     */
    protected void onWidgetRemoved(int n) {
    }

    protected void showDefaultView(final Context context, final int mAppWidgetId) {
        // With the cached weather gone, the next renderWidget draws the bare layout until
        // weatherCache has an entry again.
        WidgetSimpleOneProvider.weatherCache.remove(mAppWidgetId);
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), this.getLayoutId());
        // 8 and 0 are View.GONE and View.VISIBLE: the picker header is hidden and the main content
        // shown.
        remoteViews.setViewVisibility(R.id.widget_city_header, 8);
        remoteViews.setViewVisibility(R.id.widget_parent, 0);
        remoteViews.setInt(R.id.widget_one_bg, "setBackgroundResource", R.drawable.widget_bg);
        Intent mRefreshIntent = new Intent("com.ixbevo.weatherist.ACTION_REFRESH");
        mRefreshIntent.putExtra("WIDGET_ID_STR", mAppWidgetId);
        mRefreshIntent.setClass(context, this.getClass());
        // updateAppWidget replaces the whole view, so this tap target on widget_time is the only
        // click handler set until the next render.
        remoteViews.setOnClickPendingIntent(R.id.widget_time, PendingIntent.getBroadcast(context, mAppWidgetId, mRefreshIntent, 134217728));
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(mAppWidgetId, remoteViews);
        // The cache entry was removed above, so this always queues a request for the stored
        // location.
        fetchWeather(context, true, mAppWidgetId);
    }

    private ArrayList<PoiInfo> getLocationList(Context mContext) {
        if (this.poiStore == null) {
            this.poiStore = PoiStore.getInstance(mContext);
        }
        ArrayList<PoiInfo> pois = new ArrayList<>();
        if (this.globalData == null) {
            this.globalData = GLOBAL_DATA.getInstance(mContext);
        }
        // The located position always comes first, followed by the saved places
        if (this.globalData != null) {
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.setAddress(this.globalData.getLocatedAddr());
            poiInfo.setCity(this.globalData.getLocatedCity());
            poiInfo.setName(this.globalData.getLocatedCity());
            // Coordinates become strings by concatenation, the form PoiInfo and WidgetData hold.
            poiInfo.setLat(this.globalData.getLat() + "");
            poiInfo.setLng(this.globalData.getLng() + "");
            pois.add(poiInfo);
        }
        // Saved places follow in the order PoiStore returns them; only the first three entries
        // overall reach the picker.
        pois.addAll(this.poiStore.getPois());
        return pois;
    }

    /**
     * Draws the location picker with up to three slots; with an empty list nothing is drawn. All
     * slots send the same action, so they need distinct request codes (id, id + 999, id + 1000),
     * and the widget's data URI keeps them apart from other widgets' intents. Otherwise
     * FLAG_UPDATE_CURRENT would overwrite an earlier slot's extras.
     */
    private void bindLocationViews(final Context context, final int mAppWidgetId, String stringExtra) {
        final ArrayList<PoiInfo> locationList = this.getLocationList(context);
        if (locationList.size() > 0) {
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), this.getLayoutId());
            // Shows the picker header and hides the main content, the reverse of showDefaultView.
            remoteViews.setViewVisibility(R.id.widget_city_header, 0);
            remoteViews.setViewVisibility(R.id.widget_parent, 8);
            // Slot one is the list's first entry; slots two and three stay unbound when the list
            // is shorter.
            final PoiInfo poiInfo = locationList.get(0);
            PoiInfo poiInfo2;
            if (locationList.size() > 1) {
                poiInfo2 = locationList.get(1);
            } else {
                poiInfo2 = null;
            }
            PoiInfo poiInfo3;
            if (locationList.size() > 2) {
                poiInfo3 = locationList.get(2);
            } else {
                poiInfo3 = null;
            }
            remoteViews.setTextViewText(R.id.widget_location_one, poiInfo.getCity());
            WidgetData mWidgetData = new WidgetData();
            final Intent refreshIntent = new Intent("com.ixbevo.weatherist.ACTION_LOCATION_CHAGE");
            // Positions 1, 2 and 3 match the 1-based index that onReceive uses to look the place
            // up again.
            refreshIntent.putExtra("WIDGET_LOCATION_POS", 1);
            refreshIntent.putExtra("WIDGET_ID_STR", mAppWidgetId);
            refreshIntent.putExtra("appWidgetId", mAppWidgetId);
            refreshIntent.setClass(context, this.getClass());
            refreshIntent.setData(widgetUri(mAppWidgetId));
            mWidgetData.setLat(poiInfo.getLat() + "");
            mWidgetData.setLng(poiInfo.getLng() + "");
            mWidgetData.setCity(poiInfo.getCity());
            mWidgetData.setComment(poiInfo.getComment());
            mWidgetData.setAddress(poiInfo.getAddress());
            mWidgetData.setWidgetId(mAppWidgetId);
            refreshIntent.putExtra("WIDGET_DATA", mWidgetData);
            refreshIntent.putExtra("WIDGET_ID_SELECTION_NAME", poiInfo.getAddress());
            remoteViews.setTextViewText(R.id.widget_location_one, buildLocationLabel(poiInfo));
            remoteViews.setOnClickPendingIntent(R.id.widget_location_one, PendingIntent.getBroadcast(context, mAppWidgetId, refreshIntent, 134217728));
            final Intent refreshIntent2 = new Intent("com.ixbevo.weatherist.ACTION_LOCATION_CHAGE");
            refreshIntent2.putExtra("WIDGET_LOCATION_POS", 2);
            refreshIntent2.putExtra("WIDGET_ID_STR", mAppWidgetId);
            refreshIntent2.setClass(context, this.getClass());
            refreshIntent2.setData(widgetUri(mAppWidgetId));
            if (poiInfo2 != null) {
                refreshIntent2.putExtra("WIDGET_ID_SELECTION_NAME", poiInfo2.getAddress());
                remoteViews.setTextViewText(R.id.widget_location_two, buildLocationLabel(poiInfo2));
                mWidgetData = new WidgetData();
                mWidgetData.setLat(poiInfo2.getLat() + "");
                mWidgetData.setLng(poiInfo2.getLng() + "");
                mWidgetData.setCity(poiInfo2.getCity());
                mWidgetData.setComment(poiInfo2.getComment());
                mWidgetData.setAddress(poiInfo2.getAddress());
                mWidgetData.setWidgetId(mAppWidgetId);
                refreshIntent2.putExtra("appWidgetId", mAppWidgetId);
                refreshIntent2.putExtra("WIDGET_DATA", mWidgetData);
                remoteViews.setOnClickPendingIntent(R.id.widget_location_two, PendingIntent.getBroadcast(context, mAppWidgetId + 999, refreshIntent2, 134217728));
            }
            if (poiInfo3 != null) {
                final Intent refreshIntent3 = new Intent("com.ixbevo.weatherist.ACTION_LOCATION_CHAGE");
                refreshIntent3.putExtra("WIDGET_LOCATION_POS", 3);
                refreshIntent3.putExtra("WIDGET_ID_STR", mAppWidgetId);
                refreshIntent3.setClass(context, this.getClass());
                refreshIntent3.setData(widgetUri(mAppWidgetId));
                refreshIntent3.putExtra("WIDGET_ID_SELECTION_NAME", poiInfo3.getAddress());
                remoteViews.setTextViewText(R.id.widget_location_three, buildLocationLabel(poiInfo3));
                mWidgetData.setLat(poiInfo3.getLat() + "");
                mWidgetData.setLng(poiInfo3.getLng() + "");
                mWidgetData.setCity(poiInfo3.getCity());
                mWidgetData.setComment(poiInfo3.getComment());
                mWidgetData.setAddress(poiInfo3.getAddress());
                mWidgetData.setWidgetId(mAppWidgetId);
                refreshIntent3.putExtra("WIDGET_DATA", mWidgetData);
                refreshIntent3.putExtra("appWidgetId", mAppWidgetId);
                remoteViews.setOnClickPendingIntent(R.id.widget_location_three, PendingIntent.getBroadcast(context, mAppWidgetId + 1000, refreshIntent3, 134217728));
            }
            // With no current selection, slot one is marked. Otherwise the slot whose address
            // equals stringExtra is marked and the other two made transparent; if none matches, no
            // background changes.
            if (TextUtils.isEmpty(stringExtra)) {
                remoteViews.setInt(R.id.widget_location_one, "setBackgroundColor", context.getResources().getColor(R.color.widget_location_selected));
            } else if (poiInfo.getAddress().equals(stringExtra)) {
                remoteViews.setInt(R.id.widget_location_one, "setBackgroundResource", R.drawable.widget_bg_selected);
                remoteViews.setInt(R.id.widget_location_two, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
                remoteViews.setInt(R.id.widget_location_three, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
            } else if (poiInfo2 != null && poiInfo2.getAddress().equals(stringExtra)) {
                remoteViews.setInt(R.id.widget_location_two, "setBackgroundColor", context.getResources().getColor(R.color.widget_location_selected));
                remoteViews.setInt(R.id.widget_location_three, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
                remoteViews.setInt(R.id.widget_location_one, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
            } else if (poiInfo3 != null && poiInfo3.getAddress().equals(stringExtra)) {
                remoteViews.setInt(R.id.widget_location_one, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
                remoteViews.setInt(R.id.widget_location_two, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
                remoteViews.setInt(R.id.widget_location_three, "setBackgroundColor", context.getResources().getColor(R.color.widget_location_selected));
            }
            final AppWidgetManager instance = AppWidgetManager.getInstance(context);
            // Full update, so the picker replaces whatever the widget showed before.
            instance.updateAppWidget(mAppWidgetId, remoteViews);
        }
    }

    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] array) {
        super.onUpdate(context, appWidgetManager, array);
        // Each id is drawn first, then its minute alarm is armed.
        for (final int mAppWidgetId : array) {
            this.refreshWidget(context, mAppWidgetId);
            final Intent mRefreshIntent = new Intent("com.ixbevo.weatherist.ACTION_TIME_TICK");
            mRefreshIntent.setClass(context, this.getClass());
            mRefreshIntent.putExtra("WIDGET_ID_STR", mAppWidgetId);
            mRefreshIntent.putExtra("appWidgetId", mAppWidgetId);
            // Action, class, data URI and request code must match onDeleted, which cancels this
            // alarm by rebuilding the same PendingIntent.
            mRefreshIntent.setData(widgetUri(mAppWidgetId));
            final PendingIntent broadcast = PendingIntent.getBroadcast(context, mAppWidgetId, mRefreshIntent, 134217728);
            // Example: a clock of 125,000 ms gives 125,000 % 60,000 = 5,000, so the first tick is
            // at 180,000, the next minute boundary, then every 60,000 ms. Setting an alarm with an
            // equal PendingIntent replaces the earlier one, so a repeated onUpdate does not stack
            // alarms.
            final long currentTimeMillis = System.currentTimeMillis();
            // Tick once a minute, aligned to the start of the next minute
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(1, currentTimeMillis + 60000L - currentTimeMillis % 60000L, 60000L, broadcast);
        }
    }

    /**
     * Loads globalData before renderWidget, which reads it for the city fallback, then lets
     * fetchWeather decide whether to request.
     */
    private void refreshWidget(final Context context, final int n) {
        if (this.globalData == null) {
            this.globalData = GLOBAL_DATA.getInstance(context);
        }
        if (this.requestManager == null) {
            this.requestManager = RequestManager.getInstance(context);
        }
        this.renderWidget(context, n);
        this.fetchWeather(context, false, n);
    }

    /**
     * Requests fresh weather unless a cached result younger than two hours exists
     * and no refresh is forced. Returns true when the cached result was kept.
     */
    protected boolean fetchWeather(Context context, boolean forceRefresh, int appWidgetId) {
        boolean downloaded = false;
        final CurrentWeather currentWeather = WidgetSimpleOneProvider.weatherCache.get(appWidgetId);
        // 0 when nothing is cached; otherwise the time read from updateTimes, which then must hold
        // this id.
        long lastUpdate = (currentWeather == null) ? 0L : WidgetSimpleOneProvider.updateTimes.get(appWidgetId);
        // Example: weather cached 90 minutes ago is 5,400,000 ms old, under 7,200,000, so an
        // unforced call keeps it and returns true; from exactly two hours on, a request goes out.
        if (currentWeather == null || System.currentTimeMillis() - lastUpdate >= 7200000L || forceRefresh) {
            // The icon switches to its loading image before the request is queued.
            this.setRefreshing(context, appWidgetId, true);
            if (this.globalData == null) {
                this.globalData = GLOBAL_DATA.getInstance(context);
            }
            if (this.requestManager == null) {
                this.requestManager = RequestManager.getInstance(context);
            }
            // The location is the widget's stored place or, without one, the located position.
            final WidgetData loadWidgetData = this.loadWidgetData(context, appWidgetId);
            WeatherUrlBuilder.getInstance();
            // Longitude is passed before latitude, and the query suffix is appended to whatever
            // URL the builder returns.
            String url = WeatherUrlBuilder.buildWeatherUrl(loadWidgetData.getLng(), loadWidgetData.getLat()) + "?s=1";
            // The response listener gets this provider, the widget id and the context. The request
            // runs asynchronously on the shared queue, so a false return says only that one was
            // queued, not how it ended.
            JsonObjectRequest weatherGetRequest = new JsonObjectRequest(url, null, new WeatherResponseListener(this, appWidgetId, context), new WeatherErrorListener(this));
            this.requestManager.getRequestQueue().add(weatherGetRequest);
            downloaded = false;
        } else {
            downloaded = true;
        }
        return downloaded;
    }

    /**
     * Swaps only the refresh icon, by a partial update that keeps the rest of the widget:
     * refresh_p while loading, refresh when idle. Turning it on also
     * schedules the reset on the main thread 3 s later, whether or not the request has finished.
     */
    void setRefreshing(Context context, int mAppWidgetId, boolean isRefreshing) {
        // A new RemoteViews of the same layout carries only the icon change.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());
        remoteViews.setImageViewResource(R.id.widget_refresh, isRefreshing ? R.drawable.refresh_p : R.drawable.refresh);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(mAppWidgetId, remoteViews);
        // Each call with true posts its own reset, and the task keeps this provider and the
        // context until it runs.
        if (isRefreshing) {
            // Reset the refresh indicator after a short delay
            handler.postDelayed(new DelayedRefreshTask(this, context, mAppWidgetId), 3000L);
        }
    }

    protected final WidgetData loadWidgetData(final Context context, final int n) {
        WidgetData loadWidgetData;
        if (this.widgetDataStore == null) {
            this.widgetDataStore = WidgetDataStore.getInstance(context);
        }
        // Without a stored place, returns a new WidgetData that carries only the located lat, lng
        // and city and is not saved.
        if (this.widgetDataStore.hasWidgetData(n)) {
            loadWidgetData = this.widgetDataStore.getWidgetData(n);
        } else {
            if (this.globalData == null) {
                this.globalData = GLOBAL_DATA.getInstance(context);
            }
            (loadWidgetData = new WidgetData()).setLat(this.globalData.getLat() + "");
            loadWidgetData.setLng(this.globalData.getLng() + "");
            loadWidgetData.setCity(this.globalData.getLocatedCity());
        }
        return loadWidgetData;
    }

    protected void renderWidget(Context mContext, int mAppWidgetId) {
        Intent mRefreshIntent;
        RemoteViews mRemoteViews;
        AppWidgetManager mAppWidgetManager;
        // Without cached weather, only the background and a refresh tap are drawn. Both paths end
        // in a full updateAppWidget, so any view not set in the path falls back to its layout
        // default. renderWidget is called only from refreshWidget, which sets globalData first;
        // the city fallback below needs it.
        if (weatherCache.get(mAppWidgetId) == null) {
            mRemoteViews = new RemoteViews(mContext.getPackageName(), this.getLayoutId());
            mRemoteViews.setInt(R.id.widget_one_bg, "setBackgroundResource", R.drawable.widget_bg);
            mRefreshIntent = new Intent("com.ixbevo.weatherist.ACTION_REFRESH");
            mRefreshIntent.setClass(mContext, this.getClass());
            mRefreshIntent.putExtra("WIDGET_ID_STR", mAppWidgetId);
            mRefreshIntent.putExtra("appWidgetId", mAppWidgetId);
            mRemoteViews.setOnClickPendingIntent(R.id.widget_time_layout, PendingIntent.getBroadcast(mContext, mAppWidgetId, mRefreshIntent, 134217728));
            mAppWidgetManager = AppWidgetManager.getInstance(mContext);
            mAppWidgetManager.updateAppWidget(mAppWidgetId, mRemoteViews);
        } else {
            final CurrentWeather currentWeather = WidgetSimpleOneProvider.weatherCache.get(mAppWidgetId);
            mRemoteViews = new RemoteViews(mContext.getPackageName(), this.getLayoutId());
            final String temp = currentWeather.getTemp();
            // Keeps the text before the first '.', for example "23.6" gives "23"; the temperature
            // must contain a decimal point.
            final Bitmap renderTemperatureBitmap = this.renderTemperatureBitmap(mContext, temp.substring(0, temp.indexOf(".")));
            mRemoteViews.setImageViewBitmap(R.id.widiget_temp, renderTemperatureBitmap);
            // Example: AQI 45 with a one-character tip gives 4 + 2 + 3 + 1 = 10 characters, padded
            // with two ideographic spaces to 12.
            final StringBuilder sbAQI = new StringBuilder().append("AQI ").append(currentWeather.getAqi()).append(" · ").append(currentWeather.getTip_aqi());
            // Pad with ideographic spaces to a fixed width
            if (sbAQI.length() < 12) {
                for (int i = sbAQI.length(); i < 12; ++i) {
                    sbAQI.append("　");
                }
            }
            // The warning sets the background only when wcn is non-empty, with the rule set chosen
            // by layout. This class's own layout takes the default branch, where poor air quality
            // is checked before rain, so a warning naming both gets the air-quality image.
            if (!TextUtils.isEmpty(currentWeather.getWcn())) {
                switch (this.getLayoutId()) {
                    case R.layout.widget_24_layout:
                        // In the widget_24 layout, either warning clears the background (resource
                        // 0) instead of choosing an image.
                        if (currentWeather.getWarn().contains("空气质量不太好") || currentWeather.getWarn().contains("雨")) {
                            mRemoteViews.setInt(R.id.widget_one_bg, "setBackgroundResource", 0);
                            break;
                        } else {
                            mRemoteViews.setInt(R.id.widget_one_bg, "setBackgroundResource", R.drawable.widget_bg);
                            break;
                        }
                    // The widget_44 layout keeps the background its layout defines.
                    case R.layout.widget_44_layout:
                        break;
                    default:
                        if (currentWeather.getWarn().contains("空气质量不太好")) {
                            mRemoteViews.setInt(R.id.widget_one_bg, "setBackgroundResource", com.ixbevo.weather.R.drawable.bg_aqi_41);
                            break;
                        } else if (currentWeather.getWarn().contains("雨")) {
                            mRemoteViews.setInt(R.id.widget_one_bg, "setBackgroundResource", com.ixbevo.weather.R.drawable.bg_rain41);
                            break;
                        } else {
                            mRemoteViews.setInt(R.id.widget_one_bg, "setBackgroundResource", R.drawable.widget_bg);
                            break;
                        }
                }
            } else {
                mRemoteViews.setInt(R.id.widget_one_bg, "setBackgroundResource", R.drawable.widget_bg);
            }
            // With no warning, the padded AQI line is drawn white and humidity and wind are shown.
            // A warning replaces the AQI text, hides humidity and wind, and is coloured from
            // warnColors when its trimmed text is a key.
            if (TextUtils.isEmpty(currentWeather.getWarn())) {
                mRemoteViews.setTextViewText(R.id.widiget_aqi, sbAQI.toString());
                mRemoteViews.setViewVisibility(R.id.widiget_shidu, 0);
                mRemoteViews.setViewVisibility(R.id.widiget_wind, 0);
                mRemoteViews.setTextViewText(R.id.widiget_shidu, currentWeather.getHum());
                mRemoteViews.setTextViewText(R.id.widiget_wind, currentWeather.getWind());
                mRemoteViews.setTextColor(R.id.widiget_aqi, mContext.getResources().getColor(R.color.white));
            } else {
                if (WidgetSimpleOneProvider.warnColors.get(currentWeather.getWarn().trim()) == null) {
                    mRemoteViews.setTextColor(R.id.widiget_aqi, mContext.getResources().getColor(R.color.white));
                } else {
                    mRemoteViews.setTextColor(R.id.widiget_aqi, mContext.getResources().getColor(WidgetSimpleOneProvider.warnColors.get(currentWeather.getWarn().trim())));
                }
                mRemoteViews.setTextViewText(R.id.widiget_aqi, currentWeather.getWarn());
                mRemoteViews.setViewVisibility(R.id.widiget_shidu, 8);
                mRemoteViews.setViewVisibility(R.id.widiget_wind, 8);
                mRemoteViews.setTextViewText(R.id.widiget_shidu, currentWeather.getHum());
                mRemoteViews.setTextViewText(R.id.widiget_wind, currentWeather.getWind());
            }
            // Time and date are read from the clock at draw time, which is why the minute tick
            // redraws.
            final Date mCurTime = new Date(System.currentTimeMillis());
            String mTime = this.timeFormat.format(mCurTime);
            String mDate = this.dateFormat.format(mCurTime);
            mRemoteViews.setTextViewText(R.id.widget_time, mTime);
            mRemoteViews.setTextViewText(R.id.widget_date, mDate);
            mRefreshIntent = new Intent("com.ixbevo.weatherist.ACTION_REFRESH");
            mRefreshIntent.setClass(mContext, this.getClass());
            mRefreshIntent.putExtra("WIDGET_ID_STR", mAppWidgetId);
            mRemoteViews.setOnClickPendingIntent(R.id.widget_time_layout, PendingIntent.getBroadcast(mContext, mAppWidgetId + 999, mRefreshIntent, 134217728));
            // Null when no place is stored; the city then falls back to the located city.
            final WidgetData widgetData = WidgetDataStore.getInstance(mContext).getWidgetData(mAppWidgetId);
            // No WIDGET_LOCATION_POS is set, so onReceive reads position 0 and opens the picker,
            // with the stored address marking the current slot. id + 1001 keeps this apart from
            // the picker's slot intents, and the data URI from other widgets' intents.
            Intent locationIntent = new Intent("com.ixbevo.weatherist.ACTION_LOCATION_CHAGE");
            locationIntent.putExtra("WIDGET_ID_STR", mAppWidgetId);
            if (widgetData != null) {
                locationIntent.putExtra("WIDGET_ID_SELECTION_NAME", widgetData.getAddress());
            }
            locationIntent.setClass(mContext, this.getClass());
            locationIntent.setData(widgetUri(mAppWidgetId));
            PendingIntent broadcast = PendingIntent.getBroadcast(mContext, mAppWidgetId + 1001, locationIntent, 134217728);
            String mCity;
            if (widgetData == null || TextUtils.isEmpty(widgetData.getCity())) {
                mCity = this.globalData.getLocatedCity();
            } else {
                mCity = widgetData.getCity();
            }
            // A city longer than four characters is cut: a five-character name shows its first
            // four followed by "...".
            if (!TextUtils.isEmpty(mCity) && mCity.length() > 4) {
                mCity = mCity.substring(0, 4) + "...";
            }
            mRemoteViews.setTextViewText(R.id.widget_location, mCity);
            mRemoteViews.setOnClickPendingIntent(R.id.widget_location, broadcast);
            mRemoteViews.setImageViewResource(R.id.widget_weather, WeatherIconResolver.getIconResId(mContext, currentWeather.getWcode(), ""));
            mAppWidgetManager = AppWidgetManager.getInstance(mContext);
            mAppWidgetManager.updateAppWidget(mAppWidgetId, mRemoteViews);
        }
    }

    /**
     * Draws the temperature text into a bitmap so that it can be shown in RemoteViews
     * at a fixed size.
     */
    private Bitmap renderTemperatureBitmap(Context context, String temp) {
        // Null is returned for an empty temperature string.
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(temp)) {
            if (tempView == null) {
                // Built once: 60 in unit 1 (COMPLEX_UNIT_DIP), white text, wrap-content size.
                tempView = new TextView(context);
                tempView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                tempView.setTextSize(1, 60);
                tempView.setTextColor(context.getResources().getColor(R.color.white));
            }
            tempView.setText(temp + "°");
            // Both specs are UNSPECIFIED with size 0, so the view measures to its natural text
            // size and the bitmap matches it exactly; "23" is drawn as "23°".
            tempView.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, 0), android.view.View.MeasureSpec.makeMeasureSpec(0, 0));
            tempView.layout(0, 0, tempView.getMeasuredWidth(), tempView.getMeasuredHeight());
            // A new ARGB_8888 bitmap is created on each call, sized to the measured view, and the
            // view draws into it.
            Bitmap b = Bitmap.createBitmap(tempView.getMeasuredWidth(), tempView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(b);
            tempView.draw(canvas);
            bitmap = b;
        }
        return bitmap;
    }

    /**
     * Builds "city (comment) address", or "city address" when there is no comment, with the name
     * part at 12 dp and the address at 10 dp. Example: city A, comment home and address B give "A
     * (home) B", with spans over 0 to 9 and 9 to the end.
     */
    private static CharSequence buildLocationLabel(PoiInfo poiInfo) {
        final String col1 = poiInfo.getCity();
        String name;
        if (!TextUtils.isEmpty(poiInfo.getComment()))
            name = col1 + " (" + poiInfo.getComment() + ") ";
        else
            name = col1 + " ";
        final String col2 = poiInfo.getAddress();
        final SpannableString ss = new SpannableString(name + col2);
        ss.setSpan(new AbsoluteSizeSpan(12, true), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(10, true), name.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * The data URI that keeps one widget's intents apart from another's; the minute alarm is
     * armed and cancelled with it.
     */
    private static Uri widgetUri(int appWidgetId) {
        return Uri.parse("widgetid://" + appWidgetId);
    }

    /**
     * Null when the widget has no cached weather.
     */
    public static CurrentWeather getCachedWeather(int appWidgetId) {
        return weatherCache.get(appWidgetId);
    }
}
