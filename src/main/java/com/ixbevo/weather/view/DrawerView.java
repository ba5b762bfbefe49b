package com.ixbevo.weather.view;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixbevo.storage.PoiStore;
import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.activities.A03_SettingActivity;
import com.ixbevo.weather.activities.MapActivity;
import com.ixbevo.weather.activities.WeatherMainActivity;
import com.ixbevo.weather.adapter.PoiWeatherAdapter;
import com.ixbevo.weather.adapter.ViewFinder;
import com.ixbevo.weather.data.CurrentWeather;
import com.ixbevo.weather.data.GLOBAL_DATA;
import com.ixbevo.weather.data.PoiInfo;
import com.ixbevo.weather.event.PositionChangedEvent;
import com.ixbevo.weather.util.RequestManager;
import com.ixbevo.weather.util.WeatherUrlBuilder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.qb.ad.sdk.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The sliding menu of the main screen: the located place (row 0) and the saved places with their
 * current weather. A tap selects a place and posts PositionChangedEvent; the buttons open the map
 * to add a place and the settings.
 */
public class DrawerView implements AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = "DrawerView";

	private final WeatherMainActivity activity;
	private final View drawer;
	private final PoiWeatherAdapter adapter;
	private final ArrayList<PoiInfo> places = new ArrayList<PoiInfo>();
	private final HashMap<String, CurrentWeather> weatherMap = new HashMap<String, CurrentWeather>();
	private SlidingMenu slidingMenu;

	/** Row of the shown place; 0 is the located place. */
	public int selPosition;

	public DrawerView(WeatherMainActivity activity) {
		this.activity = activity;
		drawer = activity.getLayoutInflater().inflate(R.layout.a04_left_drawer, null);
		adapter = new PoiWeatherAdapter(activity, null);
		ListView list = (ListView) ViewFinder.find(drawer, R.id.list_location);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		ViewFinder.find(drawer, R.id.add_address).setOnClickListener(this);
		ViewFinder.find(drawer, R.id.header_setup).setOnClickListener(this);
		updateData();
	}

	/** The menu goes over the screen, below the guide overlay so the add-address step shows on it. */
	public SlidingMenu initSlidingMenu() {
		slidingMenu = new SlidingMenu(activity, drawer, activity.getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset));
		ViewGroup root = (ViewGroup) activity.findViewById(R.id.rootView);
		root.addView(slidingMenu, root.indexOfChild(activity.findViewById(R.id.guide)));
		return slidingMenu;
	}

	/** The saved place shown, or null for the located place (GLOBAL_DATA). */
	public PoiInfo getCurrentInfo() {
		return selPosition == 0 ? null : places.get(selPosition);
	}

	/** Reads the located place and the saved places again; the selection stays on its row. */
	public void updateData() {
		places.clear();
		places.add(locatedPlace());
		places.addAll(PoiStore.getInstance(activity).getPois());
		if (selPosition >= places.size()) {
			selPosition = 0;
		}
		adapter.setPois(places);
		adapter.setSelectedIndex(selPosition);
		showPlace(places.get(selPosition));
	}

	/** The place the animation and the week panels are for, once it has coordinates. */
	private static void showPlace(PoiInfo info) {
		Mlog.currentPoi = info.getLat() == null ? null : info;
		Mlog.location = Mlog.currentPoi;
	}

	/** The located place as a row; without a fix it has no coordinates. */
	private PoiInfo locatedPlace() {
		GLOBAL_DATA data = GLOBAL_DATA.getInstance(activity);
		PoiInfo info = new PoiInfo();
		info.setCity(data.getLocatedCity());
		info.setAddress(data.getLocatedAddr());
		try {
			info.setLat(data.getLat() + "");
			info.setLng(data.getLng() + "");
		} catch (Exception e) {
			// no fix yet
		}
		return info;
	}

	/** Loads the current weather of every place that has coordinates. */
	public void requestData() {
		updateData();
		for (final PoiInfo info : places) {
			if (info.getLat() == null) {
				continue;
			}
			String url = WeatherUrlBuilder.getInstance().buildWeatherUrl(info.getLng(), info.getLat());
			JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						CurrentWeather weather = new CurrentWeather();
						weather.fromJson(response);
						weatherMap.put("w" + info.get_id(), weather);
						adapter.setWeatherMap(weatherMap);
					} catch (Exception e) {
						Log.w(TAG, "weather of " + info.getAddress(), e);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.w(TAG, "weather of " + info.getAddress(), error);
				}
			});
			request.setTag(this);
			RequestManager.getInstance(activity).getRequestQueue().add(request);
		}
	}

	/** Drops the weather requests still running. */
	public void destroyView() {
		RequestManager.getInstance(activity).getRequestQueue().cancelAll(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selPosition = position;
		adapter.setSelectedIndex(position);
		PoiInfo info = places.get(position);
		showPlace(info);
		slidingMenu.showContent();
		if (info.getLat() != null) {
			Mlog.getBus().post(new PositionChangedEvent(Double.valueOf(info.getLat()), Double.valueOf(info.getLng()),
					TextUtils.isEmpty(info.getCity()) ? info.getName() : info.getCity(), info.getAddress()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_address:
				slidingMenu.showContent();
				activity.startActivity(new Intent(activity, MapActivity.class));
				break;
			case R.id.header_setup:
				activity.startActivity(new Intent(activity, A03_SettingActivity.class));
				break;
		}
	}
}
