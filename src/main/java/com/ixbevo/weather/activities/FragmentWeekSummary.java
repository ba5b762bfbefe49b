/*
 * Shows a seven-day forecast: a title, a day icon, a night icon and wind text for each day, plus
 * temperature and air-quality graphs. When the view is created, it redraws the cached weekData
 * list if one is held. Otherwise, if a shared location exists, it requests the forecast through
 * the Volley queue, and separate listener classes handle the response and the error. Between
 * onCreateView and onDestroyView the fragment is subscribed to the event bus, so each
 * LocationEvent triggers a fresh request. showWeekData fills the views by list index, so index 0
 * is treated as yesterday and index 1 as today.
 */
package com.ixbevo.weather.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.data.WeekWeatherData;
import com.ixbevo.weather.event.LocationEvent;
import com.ixbevo.weather.util.RequestManager;
import com.ixbevo.weather.util.SwipeTouchListener;
import com.ixbevo.weather.util.WeatherIconResolver;
import com.ixbevo.weather.util.WeatherUrlBuilder;
import com.ixbevo.weather.view.WeekAqiView;
import com.ixbevo.weather.view.WeekTempView;
import com.qb.ad.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FragmentWeekSummary extends Fragment {

	/**
	 * Gates the error logging in both parse-failure paths; while false, bad coordinates and bad
	 * dates are dropped without any log.
	 */
	boolean debug = false;
	private WeekTempView tempGraph;
	private WeekAqiView aqiGraph;

	/**
	 * Each of these four arrays holds one view per day slot; bindViews fills them in onCreateView
	 * and showWeekData indexes them by list position.
	 */
	private TextView[] dayTitles = new TextView[7];
	private ImageView[] dayWeatherIcons = new ImageView[7];
	private ImageView[] nightWeatherIcons = new ImageView[7];
	private TextView[] windTitles = new TextView[7];
	
	/**
	 * Parses each day's time string as four year digits, two month digits and two day digits; it
	 * is used only for slots 2 to 6.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	/**
	 * Ordered Sunday to Saturday, so Calendar.DAY_OF_WEEK minus one gives the index.
	 */
	private String[] weekNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	List<WeekWeatherData> weekData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_week_summary, container, false);
		tempGraph = (WeekTempView) view.findViewById(R.id.week_temp_graph);
		aqiGraph = (WeekAqiView) view.findViewById(R.id.week_aqi_graph);
		bindViews(view, dayTitles, new int[]{R.id.week_title_1, R.id.week_title_2, R.id.week_title_3, R.id.week_title_4, R.id.week_title_5, R.id.week_title_6, R.id.week_title_7});
		for (int i = 0; i < dayTitles.length; i++) {
			// Each title gets its own listener carrying its slot index, so a touch on a title
			// reports which day was picked.
			dayTitles[i].setOnTouchListener(new SwipeTouchListener(dayTitles[i], new WeekSummaryItemClickListener(this, i)));
		}
		view.findViewById(R.id.weather_week_detail).setOnClickListener(new WeekSummaryEventListener(this));
		bindViews(view, dayWeatherIcons, new int[]{R.id.week_day_weather_1, R.id.week_day_weather_2, R.id.week_day_weather_3, R.id.week_day_weather_4,
				R.id.week_day_weather_5, R.id.week_day_weather_6, R.id.week_day_weather_7});
		bindViews(view, nightWeatherIcons, new int[]{R.id.week_night_weather_1, R.id.week_night_weather_2, R.id.week_night_weather_3, R.id.week_night_weather_4,
				R.id.week_night_weather_5, R.id.week_night_weather_6, R.id.week_night_weather_7});
		bindViews(view, windTitles, new int[]{R.id.week_wind_title_1, R.id.week_wind_title_2, R.id.week_wind_title_3, R.id.week_wind_title_4,
				R.id.week_wind_title_5, R.id.week_wind_title_6, R.id.week_wind_title_7});
		// Reuses data already held by the fragment when the view is rebuilt, instead of requesting
		// it again.
		if (weekData != null)
			showWeekData(weekData);
		else if (Mlog.location != null)
			fetchWeather(Mlog.location.getLng(), Mlog.location.getLat());
		// Registered after the views are bound, because onRefresh draws into them; onDestroyView
		// undoes this registration.
		Mlog.getBus().register(this);
		return view;
	}

	@com.squareup.otto.Subscribe
	public void onRefresh(LocationEvent event) {
		fetchWeather(event.getLongitude(), event.getLatitude());
	}

	@Override
	public void onDestroyView() {
		Mlog.getBus().unregister(this);
		super.onDestroyView();
	}

	/**
	 * Always walks exactly seven slots, so both arrays must hold at least seven entries; an id not
	 * found in the layout leaves null in its slot.
	 */
	private static <T extends View> void bindViews (View view, T[] container, int[] ids) {
		for (int i = 0; i < 7; i++) {
			container[i] = (T) view.findViewById(ids[i]);
		}
	}

	private void fetchWeather(String lng, String lat) {
		// The text coordinates are parsed first; any parse failure, including null input, ends the
		// call without a network request.
		double nlat = 0, nlng = 0;
		try {
			nlat = Double.valueOf(lat);
			nlng = Double.valueOf(lng);
		} catch (Exception e) {
			if (debug) Log.e("FragmentWeekSummary", "");
			return;
		}
		fetchWeather(nlng, nlat);
	}
	
	private void fetchWeather(double nlng, double nlat) {
		String url = null;
		if (!TextUtils.isEmpty(null)) {
			WeatherUrlBuilder.getInstance();
			url = WeatherUrlBuilder.build();
		} else {
			// Both coordinates equal to -1 mean no position was supplied, so no request is made.
			if (nlat == -1 && nlng == -1) {
				Log.e("FragmentWeekSummary", "未传入位置信息");
				return ;
			}
			WeatherUrlBuilder.getInstance();
			url = WeatherUrlBuilder.buildUrl(nlng, nlat);
		}
		// The response listener receives the url as well as the fragment; the request runs on the
		// shared queue obtained through the activity.
		StringRequest textRequest = new StringRequest(url, new WeekSummaryResponseListener(this, url), new WeekSummaryErrorListener(this));
		RequestManager.getInstance(getActivity()).getRequestQueue().add(textRequest);
	}

	final void showWeekData(List<WeekWeatherData> weekData) {
		// Null or empty data leaves the views as they were.
		if (weekData == null || weekData.size() == 0)
			return;
		int size = weekData.size();
		// Each list entry fills the slot with the same index, so the list must have at most seven
		// entries to fit the bound views.
		for (int i = 0; i < size; i++){
			WeekWeatherData weatherData = weekData.get(i);
			// The last argument selects the day set (false) or the night set (true) for the
			// morning and afternoon codes.
			int dayIcon = WeatherIconResolver.resolve(getContext(), weatherData.getWcode_am(), "", false);
			int nightIcon = WeatherIconResolver.resolve(getContext(), weatherData.getWcode_pm(), "", true);
			dayWeatherIcons[i].setImageResource(dayIcon);
			nightWeatherIcons[i].setImageResource(nightIcon);
			windTitles[i].setText(weatherData.getWdirdesc() + "\n" + weatherData.getWclass());
			// Only the first slot, the day labelled yesterday, has its icons dimmed.
			if (i == 0) {
				ViewCompat.setAlpha(dayWeatherIcons[0], 0.23529412f);
				ViewCompat.setAlpha(nightWeatherIcons[0], 0.23529412f);
			}
			setDayLabel(i, weatherData.getTime());
		}
		// The graphs get the whole list after the per-day views are filled.
		tempGraph.setData(weekData);
		aqiGraph.setData(weekData);
	}

	/**
	 * Slot 0 reads "昨天" (yesterday) and slot 1 reads "今天" (today) whatever the time value; every
	 * other slot shows the weekday of its parsed date.
	 */
	private void setDayLabel(int i, String timeValue) {
		if (i == 0)
			dayTitles[0].setText("昨天");
		else if (i == 1)
			dayTitles[1].setText("今天");
		else {
			try {
				Date parsed = dateFormat.parse(timeValue);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(parsed);
				// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Sunday date gives 1
				// and index 0, the first name.
				int day = calendar.get(Calendar.DAY_OF_WEEK);
				dayTitles[i].setText(weekNames[day - 1]);
			} catch (Exception e) {
				// A time that does not parse leaves that title's text unchanged.
				if (debug) Log.e("FragmentWeekSummary", "日期格式不对！->" + timeValue, e);
			}
		}
	}
}
