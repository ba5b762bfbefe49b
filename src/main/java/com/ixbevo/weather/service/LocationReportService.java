package com.ixbevo.weather.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.data.GLOBAL_DATA;
import com.ixbevo.weather.util.FormPostRequest;
import com.ixbevo.weather.util.RequestManager;
import com.ixbevo.weather.util.WeatherUrlBuilder;
import com.tencent.android.tpush.XGPushConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Locates on ACTION_LOC_OPEN, sent as a start command by the splash or as a broadcast by the main
 * screen. Each successful fix is kept in GLOBAL_DATA, reported with the push token to the server, and
 * announced with the LOCATION_REFRESH_ACTION broadcast.
 */
public class LocationReportService extends Service {
	private static final String TAG = "LocationReportService";
	static final String ACTION_LOC_OPEN = "com.ixbevo.weather.ACTION_LOC_OPEN";

	private LocationClient locationClient;

	private final BroadcastReceiver locOpenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			locationClient.start();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// One fix per request; a failed fix (an error type) has no position and is not kept.
				locationClient.stop();
				if (hasPosition(location))
					onLocated(location);
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		registerReceiver(locOpenReceiver, new IntentFilter(ACTION_LOC_OPEN));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_LOC_OPEN.equals(intent.getAction())) {
			locationClient.start();
		}
		return START_STICKY;
	}

	/** Whether the fix has a position: GPS, network, offline or cached; the error types have none. */
	public static boolean hasPosition(BDLocation location) {
		return location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation
				|| location.getLocType() == BDLocation.TypeOffLineLocation || location.getLocType() == BDLocation.TypeCacheLocation;
	}

	final void onLocated(BDLocation location) {
		GLOBAL_DATA data = GLOBAL_DATA.getInstance(getApplicationContext());
		data.setLat(location.getLatitude() + "");
		data.setLng(location.getLongitude() + "");
		if (!TextUtils.isEmpty(location.getCity())) {
			data.setCity(location.getCity());
			data.setAddr(location.getAddrStr());
		}
		// as the front screen's locator: filled only while it is empty
		if (TextUtils.isEmpty(Mlog.cityName)) {
			Mlog.cityName = location.getCity();
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", XGPushConfig.getToken(this));
		params.put("lat", location.getLatitude() + "");
		params.put("lon", location.getLongitude() + "");
		RequestManager.getInstance(this).getRequestQueue().add(new FormPostRequest(WeatherUrlBuilder.getLocationUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "location reported: " + response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.w(TAG, "location report failed", error);
			}
		}, params));

		Intent refresh = new Intent("LOCATION_REFRESH_ACTION");
		refresh.setPackage(getPackageName());
		sendBroadcast(refresh);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(locOpenReceiver);
		locationClient.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
