package com.ixbevo.weather.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Felt temperature of the selected hour on a -20 to 40 degree dial.
 */
public class DialTemperatureView extends DialView {

	public DialTemperatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTemperature(float st, String tip) {
		show((st + 20f) / 60f, Math.round(st) + "°", tip, 0xFFFB8045);
	}
}
