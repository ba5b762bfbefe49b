package com.ixbevo.weather.activities;

import com.qb.ad.sdk.R;

import java.util.Arrays;

/**
 * Fills the weather wheel with the report options and selects the first one.
 */
final class InitOffsetRunnable implements Runnable {
	final ReportActivity activity;

	InitOffsetRunnable(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.offsetWheel.setItems(Arrays.asList(activity.getResources().getStringArray(R.array.report_options)));
		activity.offsetWheel.setSelection(0);
	}
}
