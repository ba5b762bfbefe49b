// Stand-in for Baidu's search SDK: one place found.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String address;
	public String city;
	public LatLng location;
	public String postCode;
	public String phoneNum;
}
