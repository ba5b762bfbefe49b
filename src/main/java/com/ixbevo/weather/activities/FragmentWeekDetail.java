/*
 * Shows a seven-day, hour-by-hour panel: a row of day tabs, an hour scrubber (HourStatusView) and
 * four dials, of which only the dial for the selected measure (AQI, humidity, temperature or wind)
 * is visible. Loaded data is kept in weekStatus, which outlives the view, so a recreated view
 * reuses it without a new request. With no cached data, the first load uses Mlog.location, and
 * each LocationEvent from the Otto bus queues a Volley string request whose listener gets this
 * fragment. Moving the scrubber calls onHourChange, which updates the visible dial and highlights
 * the day tab that the hour falls in, counted from baseTime.
 */
package com.ixbevo.weather.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.event.LocationEvent;
import com.ixbevo.weather.util.DateUtils;
import com.ixbevo.weather.util.RequestManager;
import com.ixbevo.weather.util.WeatherUrlBuilder;
import com.ixbevo.weather.data.W_24h;
import com.ixbevo.weather.data.WeekHourStatus;
import com.ixbevo.weather.view.DialAqiView;
import com.ixbevo.weather.view.DialHumidityView;
import com.ixbevo.weather.view.DialTemperatureView;
import com.ixbevo.weather.view.DialWindView;
import com.ixbevo.weather.view.HourStatusView;
import com.qb.ad.sdk.R;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FragmentWeekDetail extends Fragment implements View.OnClickListener, HourStatusView.OnHourChangeListener{

	boolean debug = false;
	/**
	 * Index 0 is labeled yesterday and index 1 today; the later ones get dates.
	 */
	TextView[] dayViews  = new TextView[7];
	
	private SimpleDateFormat anotherFormat1 = new SimpleDateFormat("yyyyMMddHH", Locale.CHINA);
	private SimpleDateFormat anotherFormat2 = new SimpleDateFormat("M/dd", Locale.CHINA);
	
	/**
	 * Day tab to select on the next view creation when cached data exists; -1 means none, and the
	 * today tab is selected instead.
	 */
	int pendingDay = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Mlog.getBus().register(this);
		View rootView = inflater.inflate(R.layout.fragment_week_detail, container, false);
		
		int[] ids = new int[]{R.id.week_title_1, R.id.week_title_2, R.id.week_title_3, R.id.week_title_4,
				R.id.week_title_5, R.id.week_title_6, R.id.week_title_7};
		fillViews(rootView, dayViews, ids);
		for (int i=0; i<dayViews.length; ++i) {
			dayViews[i].setOnClickListener(new WeekHourClickListener(this, i));
		}
		
		rootView.findViewById(R.id.weather_week_sum).setOnClickListener(new WeekDetailEventListener(this));

		hourStatus = (HourStatusView) rootView.findViewById(R.id.hourStatus);
		
		aqiDial = (DialAqiView) rootView.findViewById(R.id.aqi);
		humidityDial = (DialHumidityView) rootView.findViewById(R.id.hum);
		tempDial = (DialTemperatureView) rootView.findViewById(R.id.temp);
		windDial = (DialWindView) rootView.findViewById(R.id.wind);
		
		humStatus = (TextView) rootView.findViewById(R.id.status_hum);
		tempStatus = (TextView) rootView.findViewById(R.id.status_temp);
		aqiStatus = (TextView) rootView.findViewById(R.id.status_aqi);
		windStatus = (TextView) rootView.findViewById(R.id.status_wind);
		humStatus.setOnClickListener(this);
		tempStatus.setOnClickListener(this);
		aqiStatus.setOnClickListener(this);
		windStatus.setOnClickListener(this);

		hourStatus.setOnHourChangeListener(this);

		// Starts on the temperature measure, before any data is shown.
		onClick(tempStatus);

		//data and UI
		if(weekStatus!=null){
			//refresh UI
			if(weekStatus.getW_24h()!=null && weekStatus.getW_24h().size()>0){
				// The first hourly entry's time, in yyyyMMddHH form, anchors both the day labels
				// and the day index worked out in onHourChange.
				baseTime = ((W_24h) weekStatus.getW_24h().get(0)).getTime();
				updateDayLabels(baseTime);
			}
			applyStatus(weekStatus);
			if(pendingDay!=-1){
				// A pending day is used once and then cleared, so later recreations go back to the
				// today tab.
				dayViews[pendingDay].performClick();
				pendingDay = -1;
			}else{
				dayViews[1].performClick();
			}
		}else{
			//first load
			if(Mlog.location != null){
				loadWeekFromStrings(Mlog.location.getLng(), Mlog.location.getLat());
			}
		}
		return rootView;
	}

	private void setHourToNow() {
		if (getActivity() != null) {
			Calendar c = Calendar.getInstance();
			
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			
			// The 24-hour offset moves the scrubber past the first day, which the labels call
			// yesterday, e.g. 14:30 gives 38.5.
			float hours = 24 + hour + minute / 60f;
			hourStatus.setHour(hours);
		}
	}
	
	/**
	 * Only records the day; it takes effect when the view is next created with cached data.
	 */
	public final void selectDay(int day) {
		pendingDay = day;
	}
	
	HourStatusView hourStatus;
	private DialAqiView aqiDial;
	private DialHumidityView humidityDial;
	private DialTemperatureView tempDial;
	private DialWindView windDial;
	
	private TextView humStatus;
	private TextView tempStatus;
	private TextView aqiStatus;
	private TextView windStatus;
	WeekHourStatus weekStatus;
	
	/**
	 * Dropping the cache makes the next onCreateView load again from Mlog.location instead of
	 * reusing old data.
	 */
	public final void resetSelection(){
		weekStatus = null;
	}

	@Override
	public void onDestroyView() {
		Mlog.getBus().unregister(this);
		super.onDestroyView();
	}

	@com.squareup.otto.Subscribe
	public void onRefresh(LocationEvent event) {
		loadWeek(event.getLongitude(), event.getLatitude());
	}
	
	String baseTime;
	
	/**
	 * Starts from the base date and steps one day per tab; from the third tab on, labels read as
	 * the month without padding and a two-digit day. If parsing fails, every label stays as it
	 * was.
	 */
	void updateDayLabels(String baseTime){
		try {
			int i = 0;
			Date d = anotherFormat1.parse(baseTime);
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			for (; i < dayViews.length; i++) {
				if(i==0){
					dayViews[0].setText("昨天");
				}else if(i==1){
					dayViews[1].setText("今天");
				}else{
					String label = anotherFormat2.format(c.getTime());
					dayViews[i].setText(label);
				}
				c.add(Calendar.DATE, 1);
			}
		} catch (ParseException e) {
			if(debug)Log.e("---", "parse date error->"+baseTime, e);
		}	
	}
	
	/**
	 * Both strings must parse as doubles; otherwise nothing is requested.
	 */
	private void loadWeekFromStrings(String lng, String lat){
		double longitude = 0, latitude = 0;
		try {
			longitude = Double.valueOf(lat);
			latitude = Double.valueOf(lng);
		} catch (Exception exc) {
			if(debug)Log.e("FragmentWeekDetail", "");
			return;
		}
		
		loadWeek(latitude, longitude);
	}

	private void loadWeek(double lng, double lat){
		String url;
		if(!TextUtils.isEmpty(null)){
			WeatherUrlBuilder.getInstance();
			url = WeatherUrlBuilder.buildWeekDefaultUrl();
		
		}else{
			// Both coordinates at -1.0 are treated as no location, and no request is sent.
			if(lat==-1.0 && lng==-1.0 ){
				return;
			}
			WeatherUrlBuilder.getInstance();
			url = WeatherUrlBuilder.buildWeekUrl(lng, lat);
		}
		
		if(debug) Log.d("FragmentWeekDetail", "url="+url);
		StringRequest req = new StringRequest(url, new WeekHourResponseListener(this), new WeekDetailErrorListener(this));
		RequestManager.getInstance(getActivity()).getRequestQueue().add(req);
	}

	/**
	 * Stores the data for reuse by later views, then puts the scrubber at the current hour.
	 */
	void applyStatus(WeekHourStatus status){
		 weekStatus = status;
		 hourStatus.setData(status);
		 setHourToNow();
	}

	@Override
	public void onHourChange(int hour, W_24h item) {
		HourStatusView.SHOW_TYPE type = hourStatus.getShowType();
		switch (type) {
		case AQI:
			float aqi = item.getAqi();
			aqiDial.setProgress(aqi, item.getTip_aqi());
			break;
		case HUM:
			humidityDial.setProgress(item.getHum(), item.getTip_hum());
			break;
		case TEMP:
			tempDial.setTemperature(item.getSt(), item.getTip_st());
			break;
		case WIND:
			windDial.setProgress(item.getWdir(), item.getWs(), item.getTip_wind());
			break;
		default:
			break;
		}
		
		// Day index is the number of days between the base date and the item's date, with the last
		// two characters (the hour) cut off so both match yyyyMMdd. If that fails, day stays 0 and
		// the yesterday tab is highlighted; an index above 6 highlights no tab.
		int day = 0;
		try {
			String s1 = baseTime.substring(0, baseTime.length()-2);
			String s2 = item.getTime().substring(0, item.getTime().length()-2);
			day = DateUtils.daysBetween(s1, s2, anotherFormat3);
		} catch (Exception e) {
			if(debug) Log.e("FragmentWeekDetail", "parse date failed!");
		}
		for(int i=0; i<dayViews.length; i++){
			if(i==day){
				dayViews[i].setBackgroundResource(R.drawable.bottom_line);
				dayViews[i].setTextColor(Color.WHITE);		
			}else{
				dayViews[i].setBackgroundResource(0);
				dayViews[i].setTextColor(0x80FFFFFF);		
			}
		}
	}

	/**
	 * Day-only pattern used by DateUtils.daysBetween on times with the hour removed.
	 */
	private SimpleDateFormat anotherFormat3 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.status_aqi:
			selectShowType(HourStatusView.SHOW_TYPE.AQI);
			break;
		case R.id.status_hum:
			selectShowType(HourStatusView.SHOW_TYPE.HUM);
			break;
		case R.id.status_temp:
			selectShowType(HourStatusView.SHOW_TYPE.TEMP);
			break;
		case R.id.status_wind:
			selectShowType(HourStatusView.SHOW_TYPE.WIND);
			break;
		default:
			break;
		}
	}
	
	private void selectShowType(HourStatusView.SHOW_TYPE type) {
		// Indexes follow the order of the arrays below (AQI, humidity, wind, temperature), which
		// is why TEMP maps to 3 and WIND to 2.
		int index;
		switch (type) {
		case AQI:
			index = 0;
			break;
		case HUM:
			index = 1;
			break;
		case TEMP:
			index = 3;
			break;
		case WIND:
			index = 2;
			break;
		default:
			return;
		}

		TextView[] tabs = {aqiStatus, humStatus, windStatus, tempStatus};
		View[] dials = {aqiDial, humidityDial, windDial, tempDial};
		
		// The chosen dial is shown and its tab goes white; every other dial is hidden and its tab
		// dimmed to about 30% opacity.
		for (int i=0; i<tabs.length; ++i) {
			if (i == index) {
				dials[i].setVisibility(View.VISIBLE);
				tabs[i].setTextColor(Color.WHITE);
			} else {
				dials[i].setVisibility(View.GONE);
				tabs[i].setTextColor(0x4CFFFFFF);
			}
		}
		
		hourStatus.setShowType(type);
	}

	/**
	 * Always reads exactly seven ids, so both arrays need at least seven entries.
	 */
	private static <T extends View> void fillViews(View root, T[] views, int[] ids) {
		int N = 7;
		for (int i=0; i<N; ++i) {
			T v = (T) root.findViewById(ids[i]);
			views[i] = v;
		}
	}

}
