package com.ixbevo.weather.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixbevo.weather.activities.FragmentTodayDetail;

/**
 * AQI of the selected hour on a 0-500 dial, in its colour band.
 */
public class DialAqiView extends DialView {

	public DialAqiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(float aqi, String tip) {
		show(aqi / 500f, String.valueOf(Math.round(aqi)), tip, FragmentTodayDetail.aqiColor(aqi));
	}
}
