/*
 * Splash screen that starts LocationReportService with an open action, then posts
 * GalleryRedirectTask to run 1500 ms later. openGallery starts the gallery and finishes the splash
 * so Back does not return to it.
 */
package com.ixbevo.weather.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ixbevo.weather.BaseActivity;
import com.ixbevo.weather.service.LocationReportService;
import com.qb.ad.sdk.R;

public class StartActivity extends BaseActivity {
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startlayout);
		
		Intent locationReportService = new Intent(this, LocationReportService.class);
		locationReportService.setAction("com.ixbevo.weather.ACTION_LOC_OPEN");
		startService(locationReportService);
		
		final Runnable redirectTask = new GalleryRedirectTask(this);
		handler.postDelayed(redirectTask, 1500);
	}
	
	@Override
	protected void onDestroy() {
		// A null token removes every pending callback, so the delayed redirect cannot fire after
		// the splash is destroyed.
		handler.removeCallbacksAndMessages(null);
		
		super.onDestroy();
	}

	final void openGallery() {
		startActivity(new Intent(StartActivity.this, GalleryImageActivity.class));
		finish();
	}
}
