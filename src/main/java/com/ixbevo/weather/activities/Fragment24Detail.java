/*
 * Shows a three-tab 24-hour panel (air quality, felt temperature, and near-term rain or snow) over
 * the shared weather data in Mlog.currentWeather. The current tab lives in pageType: onClick sets
 * it, and updateViews then switches visibility, titles and tab highlighting to match. The fragment
 * is on the Otto bus from onCreateView until onDestroyView. A LocationEvent resets the tab to air
 * quality and queues two Volley requests, one for hourly data and one for daily AQI, each with
 * handlers built around this fragment. rainDesc and weatherDesc are the inputs isSnowing reads
 * when the rain tab is chosen.
 */
package com.ixbevo.weather.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.adapter.ViewFinder;
import com.ixbevo.weather.event.LocationEvent;
import com.ixbevo.weather.util.RequestManager;
import com.ixbevo.weather.util.WeatherUrlBuilder;
import com.ixbevo.weather.view.PageOneView;
import com.ixbevo.weather.view.Weather24hAqiView;
import com.ixbevo.weather.view.Weather24hTempView;
import com.qb.ad.sdk.R;
import com.android.volley.toolbox.JsonObjectRequest;

public class Fragment24Detail extends Fragment implements View.OnClickListener{

	boolean loaded = false;
	boolean debug = false;
	String rainDesc;
	String weatherDesc;
	/**
	 * Mode picked by the tabs; rain and snow share the precipitation tab and differ only in the
	 * type passed to PageOneView.
	 */
	PageOneView.PageOneType pageType = PageOneView.PageOneType.rain;
	boolean hasData = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_24_detail, container, false);
		
		ViewFinder.find(rootView, R.id.weather_24h_aqi).setOnClickListener(this);
		ViewFinder.find(rootView, R.id.weather_24h_temp).setOnClickListener(this);
		ViewFinder.find(rootView, R.id.weather_24h_near).setOnClickListener(this);

		Mlog.getBus().register(this);
		return rootView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// getView() is set from here on, so weather already loaded is shown at once.
		updateViews();
	}
	@Override
	public void onDestroyView() {
		Mlog.getBus().unregister(this);
		super.onDestroyView();
	}
	/**
	 * Can run before data arrives or after the view is gone, so it returns early instead of
	 * failing; callers may invoke it at any time.
	 */
	final void updateViews(){
		// Does nothing until weather data and the view exist.
		if(Mlog.currentWeather == null || getView() == null) return;

		 View rootView=getView();
		 TextView title = (TextView) ViewFinder.find(rootView, R.id.weather_24h_desc);
 		 TextView desc = (TextView) ViewFinder.find(rootView, R.id.rain_desc);
 		 View  sum = ViewFinder.find(rootView, R.id.weather_near);
 		 PageOneView pageOne = (PageOneView) ViewFinder.find(rootView, R.id.weather_view);

		 Weather24hAqiView aqiView = (Weather24hAqiView) ViewFinder.find(getView(), R.id.weather_24h_aqi_view);
		 Weather24hTempView tempView = (Weather24hTempView) ViewFinder.find(getView(), R.id.weather_24h_temp_view);
		 TextView selected = (TextView) ViewFinder.find(rootView, R.id.weather_24h_near);

		 // Only the precipitation mode shows the summary section and pushes the mode into
		 // PageOneView; the other two modes switch between the AQI and temperature views and leave
		 // rainDesc unused.
		 if(pageType==PageOneView.PageOneType.rain || pageType==PageOneView.PageOneType.snow){
			 desc.setText(rainDesc);
			 selected.setText("降水");
			 title.setText("2小时\"分钟级\"降水预报");
			 sum.setVisibility(View.VISIBLE);
			 aqiView.setVisibility(View.GONE);
			 tempView.setVisibility(View.GONE);
			 pageOne.setPageType(pageType);
		 }else if(pageType == PageOneView.PageOneType.temp){
			 sum.setVisibility(View.GONE);
			 aqiView.setVisibility(View.GONE);
			 tempView.setVisibility(View.VISIBLE);
			 title.setText("24小时体感温度预报");
		 }else{
			 sum.setVisibility(View.GONE);
			 aqiView.setVisibility(View.VISIBLE);
			 tempView.setVisibility(View.GONE);
			 title.setText("24小时空气质量预报");
		 }

		 // Passing null makes highlightTab work out the tab from pageType, so the highlight
		 // follows updates that did not come from a click.
		 highlightTab(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weather_24h_aqi:
			pageType = PageOneView.PageOneType.aqi;
			highlightTab((TextView) v);
			updateViews();
			break;
		case R.id.weather_24h_temp:
			pageType = PageOneView.PageOneType.temp;
			highlightTab((TextView) v);
			updateViews();
			break;
		case R.id.weather_24h_near:
			// The same tab switches between snow and rain each time it is pressed, going by the
			// latest descriptions, e.g. rainDesc containing the snow character gives the snow
			// type.
			pageType = isSnowing()? PageOneView.PageOneType.snow : PageOneView.PageOneType.rain;
			highlightTab((TextView) v);
			updateViews();
			break;
		default:
			break;
		}
	}

	/**
	 * Exactly one of the three tabs ends up white on the button background; the others get the
	 * unselected color and their background cleared with resource id 0. Needs a live view and
	 * attached activity, since both getView and getActivity are dereferenced.
	 */
	private void highlightTab(TextView select){
		View rootView=getView();
		if(select == null){
			// rain and snow both fall to the default branch, so either one lights the
			// precipitation tab.
			switch (pageType) {
			case aqi:
				select = (TextView) ViewFinder.find(rootView, R.id.weather_24h_aqi);
				break;
			case temp:
				select = (TextView) ViewFinder.find(rootView, R.id.weather_24h_temp);
				break;
			default:
				select = (TextView) ViewFinder.find(rootView, R.id.weather_24h_near);
				break;
			}
		}

		TextView[] views = new TextView[]{
		(TextView) ViewFinder.find(rootView, R.id.weather_24h_aqi),
		(TextView) ViewFinder.find(rootView, R.id.weather_24h_temp),
		(TextView) ViewFinder.find(rootView, R.id.weather_24h_near)
		};

		int defaultColor = getActivity().getResources().getColor(R.color.btn_text_not_selected);

		for (int i=0; i<3; ++i) {
			TextView atv = views[i];
			if (atv == select) {
				atv.setTextColor(Color.WHITE);
				atv.setBackgroundResource(R.drawable.button);
			} else {
				atv.setTextColor(defaultColor);
				atv.setBackgroundResource(0);
			}
		}

	}

	@com.squareup.otto.Subscribe
	public void onRefresh(LocationEvent event) {
		// Each new location brings the panel back to the air-quality tab before the requests are
		// queued.
		pageType = PageOneView.PageOneType.aqi;
		loadHourly(event.getLongitude(), event.getLatitude());
		loadDailyAqi(event.getLongitude(), event.getLatitude());
	}
	private void loadHourly(double lng, double lat) {
		WeatherUrlBuilder.getInstance();
		// Coordinates go in as decimal strings through concatenation, longitude first, e.g. 116.4
		// becomes "116.4".
		String url = WeatherUrlBuilder.build24hUrl(lng+"", lat+"");
		JsonObjectRequest req = new JsonObjectRequest(url, null, new WeatherResponseHandler(this, url), new Fragment24ErrorListener(this));
		RequestManager.getInstance(getActivity()).getRequestQueue().add(req);
	}

	private void loadDailyAqi(double lng, double lat) {
		WeatherUrlBuilder.getInstance();
		String url = WeatherUrlBuilder.buildDailyAqiUrl(lng+"", lat+"");
		JsonObjectRequest req = new JsonObjectRequest(url, null, new Fragment24ResponseListener(this, url), new Fragment24ErrorListener(this));
		RequestManager.getInstance(getActivity()).getRequestQueue().add(req);
	}

	final boolean isSnowing() {
		// Either description can mark snow; a null description just counts as not snowing.
		return (weatherDesc!=null && weatherDesc.contains("雪")) || (rainDesc!=null && rainDesc.contains("雪"));
	}

}
