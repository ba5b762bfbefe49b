/*
 * Lets the user report the weather seen at a place and send it as a form POST. The place comes
 * from a PoiInfo sent under the "ACTION_REPORT_WEATHER" extra, read in onCreate and again in
 * onNewIntent. When no place is given, the position and address held by GLOBAL_DATA are used for
 * both the title and the request. A grid of warning names and a wheel are wired to separate
 * listener classes. submitReport sends whatever weatherType and alarmType hold at the moment the
 * submit button is pressed.
 */
package com.ixbevo.weather.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixbevo.weather.BaseActivity;
import com.ixbevo.weather.adapter.WarningTextAdapter;
import com.ixbevo.weather.util.CommonUtils;
import com.ixbevo.weather.util.FormPostRequest;
import com.ixbevo.weather.utils.LocationLoader;
import com.ixbevo.weather.util.RequestManager;
import com.ixbevo.weather.util.WeatherUrlBuilder;
import com.ixbevo.weather.data.GLOBAL_DATA;
import com.ixbevo.weather.data.PoiInfo;
import com.ixbevo.weather.view.InnerGridView;
import com.ixbevo.weather.view.WheelView;
import com.qb.ad.sdk.R;
import com.tencent.android.tpush.XGPushConfig;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifTextView;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Place chosen for this report; while it is null, the title and the request fall back to the
	 * located position and address from GLOBAL_DATA.
	 */
	private PoiInfo poiInfo;
	LocationLoader locationLoader;
	
	private TextView titleView;
	private InnerGridView warningGrid;
	int[] alarmCodes = {0, 1, 2, 3, 13, 18, 53, 29};
	private int alarmCode_idx = 0;
	/**
	 * -1 marks that no alarm is chosen, and submitReport then sends "0" as the alarm value.
	 */
	int alarmType = -1;
	
	WarningTextAdapter warningAdapter;
	
	WheelView offsetWheel;
	int weatherType;
	private String[] warningTypeNames = new String[] {"\u9ad8\u6e29", "\u5bd2\u6f6e", "\u5927\u98ce", "\u66b4\u96e8", "\u66b4\u96ea",
			"\u51b0\u96f9", "\u79ef\u6c34", "\u9053\u8def\u7ed3\u51b0", "\u80fd\u89c1\u5ea6\u4f4e"};
	
	GifTextView gifView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		
		parseIntent(getIntent());
		
		initViews();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// parseIntent overwrites poiInfo even when the new intent carries no place, so poiInfo can
		// turn null here; the title then keeps its old text while later submits use the located
		// position.
		parseIntent(intent);
		if (null != poiInfo && null != titleView) {
			titleView.setText(poiInfo.getAddress());
		}
	}

	private void parseIntent(Intent intent) {
		if (null != intent) {
			poiInfo = (PoiInfo) intent.getSerializableExtra("ACTION_REPORT_WEATHER");
		}
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.report_title);
		
		GLOBAL_DATA globalData = GLOBAL_DATA.getInstance(this);
		
		if (null != poiInfo) {
			titleView.setText(poiInfo.getAddress());
		} else if (!TextUtils.isEmpty(globalData.getLocatedAddr())) {
			titleView.setText(globalData.getLocatedAddr());
		}
		
		findViewById(R.id.layout_left).setOnClickListener(this);
		findViewById(R.id.report_loc).setOnClickListener(this);
		
		warningGrid = (InnerGridView) findViewById(R.id.report_warning);
		warningAdapter = new WarningTextAdapter(this, warningTypeNames);
		warningGrid.setOnItemClickListener(new ReportGridClickListener(this));
		warningGrid.setAdapter(warningAdapter);
		
		findViewById(R.id.report_submit).setOnClickListener(this);
		
		offsetWheel = (WheelView) findViewById(R.id.wheel);
    	offsetWheel.setOffset(2);
    	// Posting defers InitOffsetRunnable to the view's message queue, so it runs after onCreate
    	// has returned rather than during setup.
    	offsetWheel.post(new InitOffsetRunnable(this));
    	gifView = (GifTextView) findViewById(R.id.report_gif);
    	offsetWheel.setOnWheelViewListener(new OffsetChangeListener(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_left:
			finish();
			break;
			
		case R.id.report_loc:
			Intent intent = new Intent(this, MapActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The same key carries a boolean here, while parseIntent reads it back as a PoiInfo.
			intent.putExtra("ACTION_REPORT_WEATHER", true);
			startActivity(intent);
			break;
			
		case R.id.report_submit:
			// Without a network the request is never built and the user only sees a message.
			if (CommonUtils.isNetworkConnected(this)) {
				submitReport();
			} else {
				showMessage(getString(R.string.network_not_connected));
			}
			
			break;
			
		default:
			break;
		}
	}
	
	private void submitReport() {
		GLOBAL_DATA globalData = GLOBAL_DATA.getInstance(this);
		String token = XGPushConfig.getToken(this);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		if (null != poiInfo) {
			// Coordinates become strings by concatenation, so a longitude of 116.4 is sent as
			// "116.4".
			params.put("lon", poiInfo.getLng() + "");
			params.put("lat", poiInfo.getLat() + "");
		} else {
			params.put("lon", globalData.getLng() + "");
			params.put("lat", globalData.getLat() + "");
		}
		
		// The address goes with the coordinates: the picked place's, else the located one.
		params.put("add", null != poiInfo ? poiInfo.getAddress() : globalData.getLocatedAddr());
		// weatherType is 0 if nothing has set it before submit.
		params.put("weather", weatherType + "");
		if (-1 != alarmType) {
			params.put("alarm", alarmType + "");
		} else {
			params.put("alarm", "0");
		}
		
		WeatherUrlBuilder.getInstance();
		String url = WeatherUrlBuilder.getReportUrl();
		SubmitSuccessListener successListener = new SubmitSuccessListener(this);
		SubmitErrorListener errorListener = new SubmitErrorListener(this);
		FormPostRequest request = 
				new FormPostRequest(
				url, 
				successListener, 
				errorListener,
				params);
		RequestManager.getInstance(getApplicationContext()).getRequestQueue().add(request);
	}

	final void startLocating(String lat, String lng, String addr) {
		// Each call replaces any previous loader held in locationLoader.
		locationLoader = new LocationLoader(this, lat, lng, addr);
		locationLoader.start();
		locationLoader.setListener(new LocationResultListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		poiInfo = null;
	}
}
