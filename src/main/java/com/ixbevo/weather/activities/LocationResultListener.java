/*
 * Receives the report screen's LocationLoader result and shows only the address in report_title;
 * the latitude and longitude are not used.
 */
package com.ixbevo.weather.activities;

import android.widget.TextView;

import com.ixbevo.weather.utils.LocationLoader;
import com.qb.ad.sdk.R;

/**
 * Shows the address the LocationLoader found as the report's place.
 */
final class LocationResultListener implements LocationLoader.OnLocationLoadedListener {
	final ReportActivity activity;

	LocationResultListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationLoaded(String lat, String lng, String addr) {
		((TextView) activity.findViewById(R.id.report_title)).setText(addr);
	}
}
