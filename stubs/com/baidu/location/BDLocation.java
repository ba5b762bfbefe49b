// Stand-in for Baidu's location SDK: one fix, with its place named from the coordinates by standin.Places,
// or a failed one (TypeCriteriaException, no position) while the device's location is off.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.Places;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeCacheLocation = 65;
	public static final int TypeCriteriaException = 62;

	private final double latitude;
	private final double longitude;
	private final String time;
	private final int type;

	BDLocation(int type, double latitude, double longitude) {
		this.type = type;
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	public String getTime() {
		return time;
	}

	/** Network, as the stand-in locates; an error type for a failed fix. */
	public int getLocType() {
		return type;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return 40f;
	}

	public float getSpeed() {
		return 0f;
	}

	public int getSatelliteNumber() {
		return 0;
	}

	public float getDirection() {
		return 0f;
	}

	public int getOperators() {
		return 0;
	}

	public String getCity() {
		return Places.city(latitude, longitude);
	}

	public String getDistrict() {
		return Places.district(latitude, longitude);
	}

	public String getAddrStr() {
		return Places.address(latitude, longitude);
	}
}
