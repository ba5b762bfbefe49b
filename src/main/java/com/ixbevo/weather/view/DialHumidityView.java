package com.ixbevo.weather.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Relative humidity of the selected hour on a 0-100 % dial.
 */
public class DialHumidityView extends DialView {

	public DialHumidityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(float hum, String tip) {
		show(hum / 100f, Math.round(hum) + "%", tip, 0xFF3FA9F5);
	}
}
