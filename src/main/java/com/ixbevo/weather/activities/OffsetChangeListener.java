package com.ixbevo.weather.activities;

import com.ixbevo.weather.view.WheelView;
import com.qb.ad.sdk.R;

/**
 * The wheel's selection picks the weather type: its weather code from alarmCodes (same order as the
 * report options) and its picture behind the gif view.
 */
final class OffsetChangeListener implements WheelView.OnWheelViewListener {
	private static final int[] PICTURES = {R.drawable.gif_sun, R.drawable.gif_sun, R.drawable.gif_fog, R.drawable.gif_rain,
			R.drawable.gif_snow, R.drawable.gif_fog, R.drawable.gif_haze, R.drawable.gif_sandstorm};
	final ReportActivity activity;

	OffsetChangeListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelected(int selectedIndex, String item) {
		activity.weatherType = activity.alarmCodes[selectedIndex];
		activity.gifView.setBackgroundResource(PICTURES[selectedIndex]);
	}
}
